package com.drametix.retrofit.model;

/**
 * Answer of /androidversion/ (current app version and download path); nothing in the app reads it.
 */
public class AppVersionAndPathModel {
}
