package com.drametix.retrofit.model;

/**
 * Answer of /androidfeedback/: a message ("Thanks" when the feedback was taken) next to the status,
 * the same object as the maintenance status.
 */
public class FeedbackModel extends GetMaintananceStatusModel {
}
