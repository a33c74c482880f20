/*
 * Holds one booth parsed from the booths array of AddTrainingDay: its id, name, host and an array
 * of AddTrainingTimeslot. Because it is Serializable, writing a booth that has timeslots with Java
 * serialization also requires AddTrainingTimeslot to be serializable.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddTrainingBooth implements Serializable {
    @SerializedName("booth_id")
    private Integer boothId;
    @SerializedName("name")
    private String name;
    @SerializedName("booth_host")
    private String boothHost;
    /**
     * Stays null when the JSON has no timeslots key, so check for null before iterating.
     */
    @SerializedName("timeslots")
    private AddTrainingTimeslot[] timeslots = null;

    public Integer getBoothId() {
        return boothId;
    }

    public void setBoothId(Integer boothId) {
        this.boothId = boothId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBoothHost() {
        return boothHost;
    }

    public void setBoothHost(String boothHost) {
        this.boothHost = boothHost;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it also change this booth.
     */
    public AddTrainingTimeslot[] getTimeslots() {
        return timeslots;
    }

    public void setTimeslots(AddTrainingTimeslot[] timeslots) {
        this.timeslots = timeslots;
    }

}
