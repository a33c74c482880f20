/*
 * Holds the contact fields read from an NFC tag; Gson fills them from the keys named on each
 * field, and they are exposed through getters only.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A contact read from an NFC tag.
 */
public class Nfc implements Serializable {

    /**
     * A single full name string; unlike Profile, it is not split into first and last names.
     */
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("organization")
    @Expose
    private String organization;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Kept as text, so leading zeros or a plus sign survive.
     */
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("url")
    @Expose
    private String url;

    public String getFullName() {
        return fullName;
    }

    public String getOrganization() {
        return organization;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }
}
