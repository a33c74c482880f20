/*
 * Gson envelope pairing the JSON result object, read into a FollowProfileResult, with the int
 * status code; the accessors only get and set them, and absent keys leave null and 0.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;

public class FollowProfileRootResult {

    @SerializedName("result")
    private FollowProfileResult profileResult;
    @SerializedName("status")
    private int status;

    public void setProfileResult(FollowProfileResult profileResult) {
        this.profileResult = profileResult;
    }

    public FollowProfileResult getProfileResult() {
        return profileResult;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
