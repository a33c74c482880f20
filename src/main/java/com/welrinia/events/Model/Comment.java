/*
 * Carries one session chat comment as Gson reads it from the keys named on each field; every
 * member is read-only through a getter.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One session chat comment. The same shape arrives over the socket as a JSONObject.
 */
public class Comment {

    /**
     * Primitive int, so a missing id reads 0.
     */
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Integer rather than int, so a comment without user_id gives null; unbox it only after a null
     * check.
     */
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("profile_image")
    @Expose
    private String profileImage;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("published_at")
    @Expose
    private String publishedAt;

    public int getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getComment() {
        return comment;
    }

    public String getPublishedAt() {
        return publishedAt;
    }
}
