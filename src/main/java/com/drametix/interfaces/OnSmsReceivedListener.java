/*
 * A single callback that hands two message strings to whoever implements it.
 */
package com.drametix.interfaces;

public interface OnSmsReceivedListener {
    void onSmsReceived(String msg1o, String msg2o);
}
