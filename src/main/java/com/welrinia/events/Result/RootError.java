/*
 * Gson shape for an error reply: the error key holds an array of Model.Error, named in full so it
 * is not read as java.lang.Error, beside the int status.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;

public class RootError {

    @SerializedName("error")
    private com.welrinia.events.Model.Error[] error;
    @SerializedName("status")
    private int status;

    public void setError(com.welrinia.events.Model.Error[] error) {
        this.error = error;
    }

    public com.welrinia.events.Model.Error[] getError() {
        return error;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
