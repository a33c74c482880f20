package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A member row of the session member pick lists (attendees, speakers, staff).
 */
public class ChatGroupMemberList {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * Checkbox state of this row. It is kept locally and not read from the JSON.
     */
    private boolean selected;
    /**
     * The ids picked in the list, kept locally as JSON array text such as "[7, 9]" so callers can
     * pass it to new JSONArray(...). It is "[]" until something is picked, so an empty pick reads
     * as an empty array.
     */
    private String membersId = "[]";

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getMembersId() {
        return membersId;
    }

    public void setMembersId(ArrayList<Integer> membersId) {
        this.membersId = membersId.toString();
    }
}
