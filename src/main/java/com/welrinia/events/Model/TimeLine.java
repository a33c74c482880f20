/*
 * Groups one day's agenda, with Gson mapping the day string and an agenda array of TimeLineAgenda
 * entries.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

public class TimeLine {

    @SerializedName("day")
    private String day;
    /**
     * Null when agenda is missing, and getAgenda returns this same array, so edits to it change
     * this object.
     */
    @SerializedName("agenda")
    private TimeLineAgenda[] agenda = null;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public TimeLineAgenda[] getAgenda() {
        return agenda;
    }

    public void setAgenda(TimeLineAgenda[] agenda) {
        this.agenda = agenda;
    }

}
