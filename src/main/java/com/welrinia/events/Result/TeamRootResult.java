/*
 * Gson envelope: result is read into a TeamResult held as profileResult, alongside the int status;
 * the accessors do nothing beyond reading and writing these two fields.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;

public class TeamRootResult {

    @SerializedName("result")
    private TeamResult profileResult;

    @SerializedName("status")
    private int status;

    public void setProfileResult(TeamResult profileResult) {
        this.profileResult = profileResult;
    }

    public TeamResult getProfileResult() {
        return profileResult;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }


}
