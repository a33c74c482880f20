/*
 * Gson envelope for an attendees reply: the JSON key result fills the field named profileResult,
 * of type AttendeesResult, and status fills an int that reads 0 when absent.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;

public class AttendeesRootResult {

    @SerializedName("result")
    private AttendeesResult profileResult;

    @SerializedName("status")
    private int status;

    public void setProfileResult(AttendeesResult profileResult) {
        this.profileResult = profileResult;
    }

    public AttendeesResult getProfileResult() {
        return profileResult;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }


}
