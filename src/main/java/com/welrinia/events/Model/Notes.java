package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notes {

    @SerializedName("id")
    @Expose
    private int id;
    /**
     * "User" for the user note, "Session" for a session note.
     */
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * HTML of the user note.
     */
    @SerializedName("note")
    @Expose
    private String note;
    /**
     * HTML of a session note.
     */
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("session_title")
    @Expose
    private String sessionTitle;
    @SerializedName("update_at")
    @Expose
    private String updateAt;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getNote() {
        return note;
    }

    public String getText() {
        return text;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }

    public String getUpdateAt() {
        return updateAt;
    }
}
