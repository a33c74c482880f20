/*
 * Holds an authentication token that Gson writes under the JSON key authentication_token; the
 * class has a setter but no getter.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

public class AddSocial {
    @SerializedName("authentication_token")
    private String authenticationToken;

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }
}
