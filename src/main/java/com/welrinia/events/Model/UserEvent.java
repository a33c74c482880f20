/*
 * Holds the event's name, logo and display settings as decoded by Gson. Every field is a String
 * that stays null when its key is absent, and the class has getters only.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserEvent {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("logo")
    @Expose
    private String logo;
    /**
     * A String, not a flag: "1" shows only the centred logo.
     */
    @SerializedName("event_hidden")
    @Expose
    private String eventHidden;
    /**
     * Start and end are kept as raw strings; no date parsing happens in this class.
     */
    @SerializedName("start_date_time")
    @Expose
    private String startDateTime;
    @SerializedName("end_date_time")
    @Expose
    private String endDateTime;
    @SerializedName("help_url")
    @Expose
    private String helpUrl;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Compare as "1".equals(getEventHidden()), so a missing key gives false instead of a
     * NullPointerException.
     */
    public String getEventHidden() {
        return eventHidden;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getHelpUrl() {
        return helpUrl;
    }
}
