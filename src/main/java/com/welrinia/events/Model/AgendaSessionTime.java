/*
 * Holds a session start and end time string from JSON, and each getter returns "" when its value
 * is missing.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

public class AgendaSessionTime {

    @SerializedName("sessions_start_time")
    private String sessionStartTime;
    @SerializedName("sessions_end_time")
    private String sessionEndTime;

    /**
     * Returns "" for a null value so callers can show or compare it without a null check.
     */
    public String getSessionStartTime() {
        if(sessionStartTime == null)
            return "";
        return sessionStartTime;
    }

    public void setSessionStartTime(String sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public String getSessionEndTime() {
        if(sessionEndTime == null)
            return "";
        return sessionEndTime;
    }

    public void setSessionEndTime(String sessionEndTime) {
        this.sessionEndTime = sessionEndTime;
    }
}
