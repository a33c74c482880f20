/*
 * Gson envelope: the JSON result object is read into a SpeakerResult, stored under the name
 * profileResult, and status into an int that stays 0 when absent.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;

public class SpeakerRootResult {

    @SerializedName("result")
    private SpeakerResult profileResult;

    @SerializedName("status")
    private int status;

    public void setProfileResult(SpeakerResult profileResult) {
        this.profileResult = profileResult;
    }

    public SpeakerResult getProfileResult() {
        return profileResult;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }


}
