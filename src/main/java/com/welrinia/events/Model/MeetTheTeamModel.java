/*
 * Holds one page of staff profiles together with its pagination info from JSON. It has the same
 * shape as AttendeesModel but reads the list from the key staff, and that list is null when the
 * key is absent.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MeetTheTeamModel {

    @SerializedName("pagination_info")
    private PaginationInfo paginationInfo;
    @SerializedName("staff")
    private ArrayList<Profile> staff = null;

    public PaginationInfo getPaginationInfo() {
        return paginationInfo;
    }

    public void setPaginationInfo(PaginationInfo paginationInfo) {
        this.paginationInfo = paginationInfo;
    }

    public ArrayList<Profile> getStaff() {
        return staff;
    }

    public void setStaff(ArrayList<Profile> staff) {
        this.staff = staff;
    }
}
