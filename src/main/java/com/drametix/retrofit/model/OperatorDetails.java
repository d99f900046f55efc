package com.drametix.retrofit.model;

/**
 * Entry of the bare array answered by /getLatLong/; nothing in the app reads it.
 */
public class OperatorDetails {
}
