package com.drametix.retrofit.model;

/**
 * The body of CheckCustomersProofsModel, which nothing reads: no member is read.
 */
public class CheckCustomerProofsDetails {
}
