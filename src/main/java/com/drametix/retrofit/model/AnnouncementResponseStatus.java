package com.drametix.retrofit.model;

/**
 * Status of /announcementMessage, the same object as the common status block.
 */
public class AnnouncementResponseStatus extends GenStatusModel {
}
