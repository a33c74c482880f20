/*
 * Holds one page of attendee profiles together with its pagination info from JSON. The attendees
 * list is null when its key is absent.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttendeesModel {

    @SerializedName("pagination_info")
    private PaginationInfo paginationInfo;
    @SerializedName("attendees")
    private ArrayList<Profile> attendees = null;

    public PaginationInfo getPaginationInfo() {
        return paginationInfo;
    }

    public void setPaginationInfo(PaginationInfo paginationInfo) {
        this.paginationInfo = paginationInfo;
    }

    public ArrayList<Profile> getAttendees() {
        return attendees;
    }

    public void setAttendees(ArrayList<Profile> attendees) {
        this.attendees = attendees;
    }
}
