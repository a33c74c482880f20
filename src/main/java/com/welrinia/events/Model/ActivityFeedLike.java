package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One user who liked an activity feed item. Any key missing from the JSON leaves its getter
 * returning null.
 */
public class ActivityFeedLike {

    @SerializedName("user_first_name")
    @Expose
    private String userFirstName;
    @SerializedName("user_last_name")
    @Expose
    private String userLastName;
    @SerializedName("user_profile_image")
    @Expose
    private String userProfileImage;

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }
}
