package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A track of a session. AgendaSession holds these and is Serializable, so this is too.
 */
public class SessionTrackTypes implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("track_name")
    @Expose
    private String trackName;
    /**
     * A colour such as "#RRGGBB", passed to Color.parseColor.
     */
    @SerializedName("track_color")
    @Expose
    private String trackColor;

    public Integer getId() {
        return id;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getTrackColor() {
        return trackColor;
    }
}
