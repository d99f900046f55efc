package com.drametix.retrofit.model;

/**
 * Answer of /wifipermission/; the app reads nothing from it.
 */
public class PermissionSettingModel {
}
