/*
 * Holds one training day from the JSON keys day and booths. booths stays null when that key is
 * absent. Unlike AddTrainingBooth, this class does not implement Serializable.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

public class AddTrainingDay {
    @SerializedName("day")
    private String day;
    @SerializedName("booths")
    private AddTrainingBooth[] booths = null;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public AddTrainingBooth[] getBooths() {
        return booths;
    }

    public void setBooths(AddTrainingBooth[] booths) {
        this.booths = booths;
    }

}
