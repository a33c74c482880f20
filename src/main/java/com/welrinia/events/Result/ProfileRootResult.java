/*
 * Gson envelope: JSON result becomes a ProfileResult and status an int; if the reply lacks either
 * key, its getter returns null or 0 respectively.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;

public class ProfileRootResult {

    @SerializedName("result")
    private ProfileResult profileResult;

    @SerializedName("status")
    private int status;

    public void setProfileResult(ProfileResult profileResult) {
        this.profileResult = profileResult;
    }

    public ProfileResult getProfileResult() {
        return profileResult;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
