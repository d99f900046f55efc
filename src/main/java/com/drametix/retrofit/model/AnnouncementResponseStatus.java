package com.drametix.retrofit.model;

/**
 * Status of /announcementMessage, the same object as the profile update's.
 */
public class AnnouncementResponseStatus extends ProfileUpdateStatus {
}
