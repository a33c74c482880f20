package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;
import com.welrinia.events.Model.SessionTrackTypes;

/**
 * The "result" object of the track types reply. Absent from the JSON, data stays null; the
 * getter hands out this same array.
 */
public class TrackTypeResult {

    @SerializedName("data")
    private SessionTrackTypes[] data;

    @SerializedName("path")
    private String path;

    @SerializedName("message")
    private String message;

    public SessionTrackTypes[] getData() {
        return data;
    }

    public void setData(SessionTrackTypes[] data) {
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
