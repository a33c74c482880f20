package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;
import com.welrinia.events.Model.UserDetails;
import com.welrinia.events.Model.UserEvent;
import com.welrinia.events.Model.UserPermission;

/**
 * The "result.data" object of GET /user: the signed-in user, their permission flags and the
 * selected event. It is also stored as JSON in the user preferences and read back from there.
 */
public class UserData {

    @SerializedName("user")
    private UserDetails user;

    @SerializedName("permission")
    private UserPermission permission;

    @SerializedName("event")
    private UserEvent event;

    public UserDetails getUser() {
        return user;
    }

    public void setUser(UserDetails user) {
        this.user = user;
    }

    public UserPermission getPermission() {
        return permission;
    }

    public void setPermission(UserPermission permission) {
        this.permission = permission;
    }

    public UserEvent getEvent() {
        return event;
    }

    public void setEvent(UserEvent event) {
        this.event = event;
    }
}
