/*
 * Maps the inner result object of a followers or following list with Gson into a Follow array plus
 * path and message strings.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;
import com.welrinia.events.Model.Follow;

/**
 * The "result" object of a followers or following list: data is the array of people.
 */
public class FollowProfileResult {

    /**
     * Gson fills the array in the order of the JSON list. It is empty for [] and null when the key
     * is absent.
     */
    @SerializedName("data")
    private Follow[] data;

    @SerializedName("path")
    private String path;

    @SerializedName("message")
    private String message;

    public Follow[] getData() {
        return data;
    }

    public void setData(Follow[] data) {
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
