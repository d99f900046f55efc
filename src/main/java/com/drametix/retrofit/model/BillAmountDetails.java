package com.drametix.retrofit.model;

/**
 * Body of /getAmount/; nothing in the app reads it.
 */
public class BillAmountDetails {
}
