package com.drametix.retrofit.model;

/**
 * Body of CheckCustomersProofsModel; nothing in the app reads it.
 */
public class CheckCustomerProofsDetails {
}
