package com.drametix.retrofit.model;

/**
 * Response holding only a GenStatusModel, used as the OTP check reply and as the status wrapper
 * inside CallEnggResponseModel.
 */
public class GenericResponseModel {
    GenStatusModel status;



    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }
}
