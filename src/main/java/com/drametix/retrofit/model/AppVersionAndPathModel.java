package com.drametix.retrofit.model;

/**
 * The answer of /androidversion/ (GetAppVersionAndPathAPI, which nothing calls): no member is read.
 */
public class AppVersionAndPathModel {
}
