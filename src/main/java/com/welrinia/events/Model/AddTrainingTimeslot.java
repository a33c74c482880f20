package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One bookable training timeslot of a booth. It is sent in Intent extras, so it is Serializable.
 */
public class AddTrainingTimeslot implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("start_date_time")
    @Expose
    private String startDateTime;
    /**
     * A display label such as "Available" or "Booked", not a flag.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * This stays null when the key is absent, so callers comparing it must not unbox it first.
     */
    @SerializedName("is_booked")
    @Expose
    private Boolean isBooked;

    public int getId() {
        return id;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getIsBooked() {
        return isBooked;
    }

    public void setIsBooked(Boolean isBooked) {
        this.isBooked = isBooked;
    }
}
