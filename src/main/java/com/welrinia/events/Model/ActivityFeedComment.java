package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment under an activity feed item. userId is an Integer and stays null when the key is
 * absent.
 */
public class ActivityFeedComment {

    @SerializedName("comment_id")
    @Expose
    private int commentId;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("user_first_name")
    @Expose
    private String userFirstName;
    @SerializedName("user_last_name")
    @Expose
    private String userLastName;
    @SerializedName("user_profile_image")
    @Expose
    private String userProfileImage;
    @SerializedName("photo_comment")
    @Expose
    private String photoComment;
    /**
     * The raw timestamp text, kept unparsed. The adapter reads it with the millisecond and zone
     * pattern.
     */
    @SerializedName("published_at")
    @Expose
    private String publishedAt;

    public int getCommentId() {
        return commentId;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }

    public String getPhotoComment() {
        return photoComment;
    }

    public String getPublishedAt() {
        return publishedAt;
    }
}
