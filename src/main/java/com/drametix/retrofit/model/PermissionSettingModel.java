package com.drametix.retrofit.model;

/**
 * Answer of /wifipermission/, a status alone; the permission screen reads nothing from it.
 */
public class PermissionSettingModel extends GenericResponseModel {
}
