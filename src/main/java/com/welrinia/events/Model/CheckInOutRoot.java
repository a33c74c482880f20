package com.welrinia.events.Model;

import com.welrinia.events.Result.CheckInOutResult;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the check-in and check-out replies. Only the message inside result is read.
 */
public class CheckInOutRoot {

    @SerializedName("result")
    @Expose
    private CheckInOutResult result;

    public CheckInOutResult getResult() {
        return result;
    }
}
