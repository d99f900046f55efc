/*
 * Carries only a GenStatusModel, read from the JSON key result.
 */
package com.drametix.retrofit.model;

public class ChangeDialInPwManuallyModel {
    GenStatusModel result;

    public GenStatusModel getResult() {
        return result;
    }

    public void setResult(GenStatusModel result) {
        this.result = result;
    }
}
