package com.drametix.fragment.chatmodule.interfaces;

import com.drametix.fragment.chatmodule.vo.ChatMessage;

/**
 * Listener called when an item in the list view is clicked or long clicked.
 */
public interface OnItemLongClickListener {

    /**
     * Return true when the long click has been handled.
     */
    public boolean onItemLongClicked(int position);
    /**
     * Gets both the position and the message at that position.
     */
    public boolean onItemClick(int position, ChatMessage msg);

}
