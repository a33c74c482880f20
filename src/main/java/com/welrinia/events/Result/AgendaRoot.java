/*
 * Plain data holder that Gson fills from one agenda entry: each SerializedName maps a snake_case
 * JSON key, such as last_updated or session_time, onto its field, and the accessors only read or
 * replace those fields. A key missing from the JSON leaves its field null, and getSessions hands
 * back the very array the field holds, so edits to that array change this object.
 */
package com.welrinia.events.Result;

import com.welrinia.events.Model.AgendaSession;
import com.welrinia.events.Model.AgendaSessionTime;
import com.google.gson.annotations.SerializedName;

public class AgendaRoot {


    @SerializedName("last_updated")
    private String lastUpdated;

    @SerializedName("session_time")
    private AgendaSessionTime sessionTime;

    @SerializedName("day")
    private String day;

    @SerializedName("sessions")
    private AgendaSession[] sessions;

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public AgendaSessionTime getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(AgendaSessionTime sessionTime) {
        this.sessionTime = sessionTime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public void setSessions(AgendaSession[] agendaSessions) {
        this.sessions = agendaSessions;
    }

    public AgendaSession[] getSessions() {
        return sessions;
    }
}
