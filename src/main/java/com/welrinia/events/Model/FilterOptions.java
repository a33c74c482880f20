/*
 * Holds one filter day string with its array of sessions from JSON. The sessions array stays null
 * when the key is absent, so callers must check it before iterating.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

public class FilterOptions {

    @SerializedName("day")
    private String day;
    @SerializedName("sessions")
    private FilterSession sessions[] = null;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public FilterSession[] getSessions() {
        return sessions;
    }

    public void setSessions(FilterSession[] sessions) {
        this.sessions = sessions;
    }
}
