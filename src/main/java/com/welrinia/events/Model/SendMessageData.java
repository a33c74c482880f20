/*
 * Carries one chat message decoded by Gson from the keys named in @SerializedName. The class has
 * getters only, so its values come from deserialization alone.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message of a 1:1 conversation.
 */
public class SendMessageData {

    /**
     * A primitive int, so a missing key reads 0, while userId below is an Integer and stays null.
     */
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * The sender of the message.
     */
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("body")
    @Expose
    private String body;
    /**
     * Kept as the raw string from the reply; no date parsing happens here.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public int getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getBody() {
        return body;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
