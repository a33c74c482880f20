/*
 * Gson envelope: the JSON result object becomes a TrackTypeResult and status an int code, 0 if
 * absent; the accessors only read and replace these two fields.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;

public class TrackTypeRootResult {

    @SerializedName("result")
    private TrackTypeResult trackTypeResult;

    @SerializedName("status")
    private int status;

    public void setTrackTypeResult(TrackTypeResult trackTypeResult) {
        this.trackTypeResult = trackTypeResult;
    }

    public TrackTypeResult getTrackTypeResult() {
        return trackTypeResult;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
