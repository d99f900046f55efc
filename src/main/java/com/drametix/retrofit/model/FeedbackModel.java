package com.drametix.retrofit.model;

/**
 * Answer of /androidfeedback/: message is "Thanks" when the feedback was taken.
 */
public class FeedbackModel {
    private String message;

    public String getMessage() {
        return message;
    }
}
