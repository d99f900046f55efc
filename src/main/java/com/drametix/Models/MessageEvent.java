/*
 * Wraps a single message string in an immutable object so it can be passed around as one value.
 */
package com.drametix.Models;

public class MessageEvent {

    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
