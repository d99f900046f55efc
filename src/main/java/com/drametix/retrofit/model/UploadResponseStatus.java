package com.drametix.retrofit.model;

/**
 * Status of /uploadProofs/, the same object as the profile update's.
 */
public class UploadResponseStatus extends ProfileUpdateStatus {
}
