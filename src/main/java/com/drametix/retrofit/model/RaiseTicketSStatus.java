package com.drametix.retrofit.model;

/**
 * Status of /raiseTicket, the same object as the profile update's.
 */
public class RaiseTicketSStatus extends ProfileUpdateStatus {
}
