/*
 * Holds the single session_id value Gson reads from JSON; it stays null when that key is absent.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

public class SessionQR {

    @SerializedName("session_id")
    private Integer sessionId;

    public Integer getSessionId() {
        return sessionId;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

}
