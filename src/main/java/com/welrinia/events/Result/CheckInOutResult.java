package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;

/**
 * The "result" object of check-in/check-out replies; only message and path are read, any "data"
 * key is ignored.
 */
public class CheckInOutResult {

    @SerializedName("path")
    private String path;

    @SerializedName("message")
    private String message;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
