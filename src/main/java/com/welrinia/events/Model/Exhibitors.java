/*
 * Holds one exhibitor as Gson reads it, including its nested presentations, and travels between
 * screens as a Serializable extra. Only exhibitorTypeName has a setter, so callers can relabel the
 * type after parsing; every other field keeps what the JSON gave.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An exhibitor. It is sent in Intent extras, so ExhibitorPresentation must be Serializable as well.
 */
public class Exhibitors implements Serializable {

    /**
     * Primitive int, so a missing id reads 0 rather than null.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("booth")
    @Expose
    private String booth;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("website")
    @Expose
    private String website;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The string comes straight from image_file_name; nothing here turns it into a URL.
     */
    @SerializedName("image_file_name")
    @Expose
    private String imageFileName;
    @SerializedName("exhibitor_type_name")
    @Expose
    private String exhibitorTypeName;
    /**
     * The list is sorted with compareTo on this value, which throws when it is null.
     */
    @SerializedName("sort_order")
    @Expose
    private Integer sortOrder;
    /**
     * Boolean wrapper, so a missing key gives null, and unboxing it directly would throw
     * NullPointerException.
     */
    @SerializedName("follow_up_status")
    @Expose
    private Boolean followUpStatus;
    /**
     * Starts as null and stays null when the key is absent, so check it before iterating.
     */
    @SerializedName("exhibitor_presentations")
    @Expose
    private ArrayList<ExhibitorPresentation> exhibitorPresentations = null;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBooth() {
        return booth;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getDescription() {
        return description;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getExhibitorTypeName() {
        return exhibitorTypeName;
    }

    public void setExhibitorTypeName(String exhibitorTypeName) {
        this.exhibitorTypeName = exhibitorTypeName;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public Boolean getFollowUpStatus() {
        return followUpStatus;
    }

    /**
     * Returns the list itself, so changes a caller makes to it show up in this exhibitor.
     */
    public ArrayList<ExhibitorPresentation> getExhibitorPresentations() {
        return exhibitorPresentations;
    }
}
