package com.drametix.retrofit.model;

/**
 * Answer of /androidresetgenie/: a message ("success" when the router password was reset) next to
 * the status, the same object as the maintenance status.
 */
public class ChangePasswordModel extends GetMaintananceStatusModel {
}
