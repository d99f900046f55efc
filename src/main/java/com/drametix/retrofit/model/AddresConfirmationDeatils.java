package com.drametix.retrofit.model;

/**
 * Body entry of /checkAddress/, the same "addressupdate" entry as the profile update's.
 */
public class AddresConfirmationDeatils extends ProfileUpdateDetails {
}
