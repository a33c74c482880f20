package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the conversation list.
 */
public class Message {

    /**
     * The id of the other user in the conversation.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("last_updated")
    @Expose
    private String lastUpdated;
    /**
     * Who sent the last message; null when the key is absent.
     */
    @SerializedName("sender_id")
    @Expose
    private Integer senderId;

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public Integer getSenderId() {
        return senderId;
    }
}
