package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;
import com.welrinia.events.Model.Profile;

/**
 * The "result" object of the speakers reply. Absent from the JSON, data stays null; the getter
 * hands out this same array.
 */
public class SpeakerResult {

    @SerializedName("data")
    private Profile[] data;

    @SerializedName("path")
    private String path;

    @SerializedName("message")
    private String message;

    public Profile[] getData() {
        return data;
    }

    public void setData(Profile[] data) {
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
