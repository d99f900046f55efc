package com.drametix.fragment.chatmodule.interfaces;

/**
 * Listener called when the list view is scrolled to the last message.
 */
public interface OnBottomReachedListener {

    /**
     * Receives the adapter position of the message that reached the bottom of the list.
     */
    public void onBottomReached(int position);

}
