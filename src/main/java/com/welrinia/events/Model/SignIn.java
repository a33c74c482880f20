/*
 * Holds the data part of the sign-in reply as decoded by Gson. Every field is a String that stays
 * null when its key is absent, and the class has getters only.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignIn {

    /**
     * The token string is returned as received; this class does not check it or store it anywhere
     * else.
     */
    @SerializedName("authentication_token")
    @Expose
    private String authenticationToken;
    @SerializedName("event_name")
    @Expose
    private String eventName;
    @SerializedName("event_logo")
    @Expose
    private String eventLogo;
    @SerializedName("role")
    @Expose
    private String role;

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventLogo() {
        return eventLogo;
    }

    public String getRole() {
        return role;
    }
}
