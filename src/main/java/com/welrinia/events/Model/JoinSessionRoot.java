package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of join. status is a primitive int, so a missing key reads 0.
 */
public class JoinSessionRoot {

    @SerializedName("status")
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }
}
