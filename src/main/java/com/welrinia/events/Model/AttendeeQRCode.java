package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The scanned attendee QR text, which is JSON such as {"id": 12}. id stays null when the key is
 * absent.
 */
public class AttendeeQRCode {

    @SerializedName("id")
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }
}
