/*
 * Mirrors the attendee page model but holds SessionSpeaker items, with pagination_info mapped to a
 * PaginationInfo and members mapped to an ArrayList.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SessionDetailSpeakerModel {

    @SerializedName("pagination_info")
    private PaginationInfo paginationInfo;
    /**
     * Stays null when members is missing from the JSON, so check before looping.
     */
    @SerializedName("members")
    private ArrayList<SessionSpeaker> sessionSpeakers = null;

    public PaginationInfo getPaginationInfo() {
        return paginationInfo;
    }

    public void setPaginationInfo(PaginationInfo paginationInfo) {
        this.paginationInfo = paginationInfo;
    }

    public ArrayList<SessionSpeaker> getSessionSpeakers() {
        return sessionSpeakers;
    }

    public void setSessionSpeakers(ArrayList<SessionSpeaker> sessionSpeakers) {
        this.sessionSpeakers = sessionSpeakers;
    }
}
