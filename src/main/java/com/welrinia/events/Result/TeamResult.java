/*
 * Gson fills these fields from the reply's "data", "path" and "message" keys through their
 * @SerializedName values. A key missing from the JSON leaves its field null, and the setters let
 * code build or change a result directly.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;
import com.welrinia.events.Model.MeetTheTeamModel;

/**
 * The "result" object of a staff page: data holds the staff with their pagination data.
 */
public class TeamResult {

    @SerializedName("data")
    private MeetTheTeamModel data;

    @SerializedName("path")
    private String path;

    @SerializedName("message")
    private String message;

    /**
     * Null when the reply had no "data" key, so callers check before reading the staff page.
     */
    public MeetTheTeamModel getData() {
        return data;
    }

    public void setData(MeetTheTeamModel data) {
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
