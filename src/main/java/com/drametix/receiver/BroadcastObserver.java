/*
 * An Observable whose triggerObservers marks it as changed and then notifies its registered
 * observers.
 */
package com.drametix.receiver;

import java.util.Observable;

public class BroadcastObserver extends Observable{

	public void triggerObservers() 
	{
		// notifyObservers does nothing unless setChanged was called first, so this order is
		// required.
		setChanged();
		notifyObservers();
	}
}
