/*
 * Holds one attendee of a session as decoded by Gson, with getters only. It implements
 * Serializable, and its fields (an int and Strings) are serializable too, so whole instances can
 * be written with Java serialization.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SessionAttendee implements Serializable {

    /**
     * A primitive int, so a reply without "id" leaves 0.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
