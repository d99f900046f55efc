/*
 * Response holder pairing a list of SubjectDetailsModel entries with a GenStatusModel status. The
 * element type is imported from the com.drametix.retrofit.API package rather than from this model
 * package.
 */
package com.drametix.retrofit.model;

import com.drametix.retrofit.API.SubjectDetailsModel;

import java.util.ArrayList;

public class SubjectResponseModel {
    ArrayList<SubjectDetailsModel> body;
    GenStatusModel status;

    public ArrayList<SubjectDetailsModel> getBody() {
        return body;
    }

    public void setBody(ArrayList<SubjectDetailsModel> body) {
        this.body = body;
    }

    public GenStatusModel getStatus() {
        return status;
    }

    public void setStatus(GenStatusModel status) {
        this.status = status;
    }
}
