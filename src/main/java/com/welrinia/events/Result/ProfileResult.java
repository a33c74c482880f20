/*
 * Maps the inner result object of a single-profile reply with Gson into one Profile plus path and
 * message strings.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;
import com.welrinia.events.Model.Profile;

/**
 * The "result" object of a single profile reply: data is that Profile.
 */
public class ProfileResult {

    /**
     * One Profile object, not the array that SpeakerResult holds; null when "data" is absent.
     */
    @SerializedName("data")
    private Profile data;

    @SerializedName("path")
    private String path;

    @SerializedName("message")
    private String message;

    public Profile getData() {
        return data;
    }

    public void setData(Profile data) {
        this.data = data;
    }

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
