/*
 * Wraps one page of session attendees: Gson fills paginationInfo from pagination_info and the list
 * from members. Callers read the page counters alongside the SessionAttendee items.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SessionDetailAttendeeModel {


    @SerializedName("pagination_info")
    private PaginationInfo paginationInfo;
    /**
     * Starts null and stays null if members is absent, so check before iterating.
     */
    @SerializedName("members")
    private ArrayList<SessionAttendee> sessionDetailMember = null;

    public PaginationInfo getPaginationInfo() {
        return paginationInfo;
    }

    public void setPaginationInfo(PaginationInfo paginationInfo) {
        this.paginationInfo = paginationInfo;
    }

    public ArrayList<SessionAttendee> getSessionDetailMember() {
        return sessionDetailMember;
    }

    public void setSessionDetailMember(ArrayList<SessionAttendee> sessionDetailMember) {
        this.sessionDetailMember = sessionDetailMember;
    }

}
