package com.drametix.retrofit.model;

/**
 * Answer of /newconregis; the sign-up screen reads nothing from it.
 */
public class NewConnRegResponseModel {
    /**
     * There is no getter, so the parsed status is reachable only within this package.
     */
    GenStatusModel status;
}
