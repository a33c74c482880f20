/*
 * Holds a person as Gson reads it for the people lists and the profile screen, plus local state
 * the list screens attach afterwards. The JSON part is read-only; the local part (section type,
 * checkbox selection and three id lists) is set only through setters and never comes from the
 * JSON. Two flags accept either spelling of their key.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A person in the attendee, speaker and staff lists and on the profile screen. It is sent in Intent
 * extras, so it is Serializable.
 */
public class Profile implements Serializable {

    /**
     * Integer, so a person without id gives null; unbox it only after a null check.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("company")
    @Expose
    private String company;
    @SerializedName("position")
    @Expose
    private String position;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * Both counts are Integer and null when absent, so check for null before unboxing.
     */
    @SerializedName("followers_count")
    @Expose
    private Integer followersCount;
    @SerializedName("following_count")
    @Expose
    private Integer followingCount;
    /**
     * The social fields are kept as the raw strings from the JSON; nothing here checks that they
     * are URLs.
     */
    @SerializedName("facebook")
    @Expose
    private String facebook;
    @SerializedName("twitter")
    @Expose
    private String twitter;
    @SerializedName("google_plus")
    @Expose
    private String googlePlus;
    @SerializedName("website")
    @Expose
    private String website;
    @SerializedName("speaker_type_name")
    @Expose
    private String speakerTypeName;
    /**
     * Either gallery_hide or is_gallery_hide fills this; with neither key present it stays false.
     */
    @SerializedName(value = "gallery_hide", alternate = {"is_gallery_hide"})
    @Expose
    private boolean galleryHide;
    /**
     * Same two-spelling rule as galleryHide, for show_timeline.
     */
    @SerializedName(value = "show_timeline", alternate = {"is_show_timeline"})
    @Expose
    private boolean showTimeline;
    /**
     * The fields below are kept locally and are not read from the JSON. type holds the speaker list
     * section ("Keynote" or "Breakout").
     */
    private String type;
    /**
     * Checkbox state of a list row, false until setSelected is called.
     */
    private boolean selected;
    /**
     * The three id lists start null and are assigned only through their setters; only membersId
     * has a getter.
     */
    private ArrayList<Integer> membersId;
    private ArrayList<Integer> attendeesId;
    private ArrayList<Integer> speakersId;

    public Integer getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getTitle() {
        return title;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany() {
        return company;
    }

    public String getPosition() {
        return position;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Underscore-style getter names; they return followersCount and followingCount unchanged, null
     * included.
     */
    public Integer getFollowers_count() {
        return followersCount;
    }

    public Integer getFollowing_count() {
        return followingCount;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getGooglePlus() {
        return googlePlus;
    }

    public String getWebsite() {
        return website;
    }

    public String getSpeakerTypeName() {
        return speakerTypeName;
    }

    public boolean isGalleryHide() {
        return galleryHide;
    }

    public boolean isShowTimeline() {
        return showTimeline;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns null until setMembersId has run.
     */
    public ArrayList<Integer> getMembersId() {
        return membersId;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here too.
     */
    public void setMembersId(ArrayList<Integer> membersId) {
        this.membersId = membersId;
    }

    /**
     * Nothing in this class reads attendeesId back.
     */
    public void setAttendeesId(ArrayList<Integer> attendeesId) {
        this.attendeesId = attendeesId;
    }

    /**
     * Like attendeesId, speakersId has no getter in this class.
     */
    public void setSpeakersId(ArrayList<Integer> speakersId) {
        this.speakersId = speakersId;
    }
}
