package com.drametix.retrofit.model;

/**
 * Status of /checkAddress/, the same object as the profile update's.
 */
public class AddressConfirmationStatus extends ProfileUpdateStatus {
}
