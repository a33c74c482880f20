/*
 * Holds one agenda session as Gson reads it from JSON, with a getter and setter for most fields.
 * Missing keys leave boxed fields null and primitive fields at zero. The getters for description,
 * room and cpeType replace null with "", and getCpeTypeId replaces null with -1. Every other
 * getter returns the stored value unchanged, so callers must handle null themselves. The class is
 * Serializable, so Java serialization can write the whole session, including its arrays and poll
 * list, as long as those element types are serializable.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AgendaSession implements Serializable {

    @SerializedName("id")
    private Integer id;
    /**
     * Boxed so that a missing cpe_type_id stays null; getCpeTypeId turns that null into -1.
     */
    @SerializedName("cpe_type_id")
    private Integer cpeTypeId;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("room")
    private String room;
    /**
     * Start and end times are kept as the raw JSON strings and are not parsed anywhere in this
     * class.
     */
    @SerializedName("start_date_time")
    private String startDateTime;
    @SerializedName("end_date_time")
    private String endDateTime;
    @SerializedName("speakers")
    private SessionSpeaker[] speakers;
    @SerializedName("status")
    private Boolean status;
    /**
     * Stays null when track_types is absent, so callers must null-check the array before they
     * iterate over it.
     */
    @SerializedName("track_types")
    private SessionTrackTypes trackTypes[] = null;
    @SerializedName("attendees")
    private SessionAttendee[] attendees;
    /**
     * Primitive, so a missing credit_score reads as 0.0 rather than null.
     */
    @SerializedName("credit_score")
    private float creditScore;
    /**
     * Filled from the JSON key polls and null when that key is absent.
     */
    @SerializedName("polls")
    private ArrayList<AgendaSessionPoll> agendaSessionPoll = null;
    @SerializedName("cpe_code")
    private String cpeCode;
    @SerializedName("survey_link")
    private String surveyLink;
    @SerializedName("is_survey_completed")
    private Boolean isSurveyCompleted;
    @SerializedName("type")
    private String type;
    @SerializedName("is_survey_available")
    private Boolean isSurveyAvailable;
    @SerializedName("staff")
    private SessionStaff[] staff;
    /**
     * Primitive long, so it is 0 when check_in_out_duration is missing.
     */
    @SerializedName("check_in_out_duration")
    private long checkInOutDuration;
    @SerializedName("is_checked_in")
    private Boolean isCheckedIn;
    @SerializedName("is_checked_out")
    private Boolean isCheckedOut;
    private String timeTitle;
    private String endTimeTitle;
    @SerializedName("check_in_code")
    private String checkInCode;
    @SerializedName("check_out_code")
    private String checkOutCode;
    @SerializedName("cpe_type")
    private String cpeType;
    @SerializedName("image_full_path")
    private String imageUrl;
    @SerializedName("cpe_color")
    private String cpeColor;
    @SerializedName("uuid")
    private String uuid;
    /**
     * Primitive int, so it reads 0 when checked_in_with is absent.
     */
    @SerializedName("checked_in_with")
    private int checkedInWith;
    /**
     * Holds an Integer, not a Boolean, and getCheckedInToAnother returns it unchanged, possibly
     * null.
     */
    @SerializedName("is_checked_into_another")
    private Integer isCheckedInToAnother;
    @SerializedName("user_role")
    private String userRole;
    /**
     * The JSON key is is_queued, but the field and its accessors use the name standby; renaming
     * them does not change the parsing.
     */
    @SerializedName("is_queued")
    private Boolean isStandby;
    @SerializedName("checked_in_session_name")
    private String anotherCheckedInSessionTitle;
    /**
     * Read from distance_to_cover and 0.0 when that key is missing.
     */
    @SerializedName("distance_to_cover")
    private double beaconDistance;
    /**
     * The false initializer survives when the key is absent, because Gson builds the object with
     * the default constructor before it fills the fields.
     */
    @SerializedName("any_other_poll_active")
    private Boolean anyOtherActive = false;
    @SerializedName("max_attendees")
    private Integer maxAttendees;

    /**
     * Like anyOtherActive, this defaults to false when is_qa_interactable is missing from the
     * JSON.
     */
    @SerializedName("is_qa_interactable")
    private Boolean isQAInteractable = false;

    /**
     * May return null when max_attendees was absent, so unboxing the result into an int would
     * throw NullPointerException.
     */
    public Integer getMaxAttendees() {
        return maxAttendees;
    }

    public void setMaxAttendees(Integer maxAttendees) {
        this.maxAttendees = maxAttendees;
    }

    public double getBeaconDistance() {
        return beaconDistance;
    }

    public void setBeaconDistance(double beaconDistance) {
        this.beaconDistance = beaconDistance;
    }

    public Boolean getAnyOtherActive() {
        return anyOtherActive;
    }

    public void setAnyOtherActive(Boolean anyOtherActive) {
        this.anyOtherActive = anyOtherActive;
    }

    public String getSurveyLink() {
        return surveyLink;
    }

    public void setSurveyLink(String surveyLink) {
        this.surveyLink = surveyLink;
    }

    public float getCreditScore() {
        return creditScore;
    }

    public void setCreditScore(float creditScore) {
        this.creditScore = creditScore;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns "" instead of null, so callers can use the text directly; setDescription(null) still
     * stores null, and only this getter hides it.
     */
    public String getDescription() {
        if (description == null)
            return "";
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Like getDescription, this turns a missing room into "".
     */
    public String getRoom() {
        if (room == null)
            return "";
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getStartDateTime() {
        return this.startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return this.endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this session's
     * speakers.
     */
    public SessionSpeaker[] getSpeakers() {
        return speakers;
    }

    public void setSpeakers(SessionSpeaker[] speakers) {
        this.speakers = speakers;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public SessionAttendee[] getAttendees() {
        return attendees;
    }

    public void setAttendees(SessionAttendee[] attendees) {
        this.attendees = attendees;
    }

    public SessionStaff[] getStaff() {
        return staff;
    }

    public void setStaff(SessionStaff[] staff) {
        this.staff = staff;
    }

    public SessionTrackTypes[] getTrackTypes() {
        return trackTypes;
    }

    public void setTrackTypes(SessionTrackTypes[] trackTypes) {
        this.trackTypes = trackTypes;
    }

    /**
     * Returns the same list instance that Gson filled, or null; adding to it changes this session.
     */
    public ArrayList<AgendaSessionPoll> getAgendaSessionPoll() {
        return agendaSessionPoll;
    }

    public void setAgendaSessionPoll(ArrayList<AgendaSessionPoll> agendaSessionPoll) {
        this.agendaSessionPoll = agendaSessionPoll;
    }

    public String getCpeCode() {
        return cpeCode;
    }

    public void setCpeCode(String cpeCode) {
        this.cpeCode = cpeCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Unlike the string getters, this may return null, and unboxing that into a boolean throws
     * NullPointerException.
     */
    public Boolean getSurveyAvailable() {
        return isSurveyAvailable;
    }

    public void setSurveyAvailable(Boolean surveyAvailable) {
        isSurveyAvailable = surveyAvailable;
    }

    public Boolean getSurveyCompleted() {
        return isSurveyCompleted;
    }

    public void setSurveyCompleted(Boolean surveyCompleted) {
        isSurveyCompleted = surveyCompleted;
    }

    public long getCheckInOutDuration() {
        return checkInOutDuration;
    }

    public void setCheckInOutDuration(long checkInOutDuration) {
        this.checkInOutDuration = checkInOutDuration;
    }

    /**
     * Returns null when is_checked_in was absent; the same holds for getCheckedOut.
     */
    public Boolean getCheckedIn() {
        return isCheckedIn;
    }

    public void setCheckedIn(Boolean checkedIn) {
        isCheckedIn = checkedIn;
    }

    public Boolean getCheckedOut() {
        return isCheckedOut;
    }

    public void setCheckedOut(Boolean checkedOut) {
        isCheckedOut = checkedOut;
    }

    public String getTimeTitle() {
        return timeTitle;
    }

    public void setTimeTitle(String timeTitle) {
        this.timeTitle = timeTitle;
    }

    public String getEndTimeTitle() {
        return endTimeTitle;
    }

    public void setEndTimeTitle(String endTimeTitle) {
        this.endTimeTitle = endTimeTitle;
    }

    public String getCheckInCode() {
        return checkInCode;
    }

    public void setCheckInCode(String checkInCode) {
        this.checkInCode = checkInCode;
    }

    public String getCheckOutCode() {
        return checkOutCode;
    }

    public void setCheckOutCode(String checkOutCode) {
        this.checkOutCode = checkOutCode;
    }

    /**
     * A null cpeType comes back as "", matching getDescription and getRoom.
     */
    public String getCpeType() {
        if (cpeType == null)
            return "";
        return cpeType;
    }

    public void setCpeType() {
        this.cpeType = cpeType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCpeColor() {
        return cpeColor;
    }

    public void setCpeColor(String cpeColor) {
        this.cpeColor = cpeColor;
    }

    /**
     * Example: JSON with no cpe_type_id leaves the field null, so this returns -1, while an id of
     * 3 returns 3.
     */
    public Integer getCpeTypeId() {
        if (cpeTypeId == null)
            return -1;
        return cpeTypeId;
    }

    /**
     * Takes a primitive int, so this setter cannot put the field back to null.
     */
    public void setCpeTypeId(int cpeTypeId) {
        this.cpeTypeId = cpeTypeId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns 0 both when checked_in_with is 0 and when the key is missing.
     */
    public int getCheckedInWith() {
        return checkedInWith;
    }

    public void setCheckedInWith(int checkedInWith) {
        this.checkedInWith = checkedInWith;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    /**
     * Passed through as is, possibly null, with no mapping to true or false.
     */
    public Integer getCheckedInToAnother() {
        return isCheckedInToAnother;
    }

    public void setCheckedInToAnother(Integer checkedInToAnother) {
        isCheckedInToAnother = checkedInToAnother;
    }

    public Boolean getStandby() {
        return isStandby;
    }

    public void setStandby(Boolean standby) {
        isStandby = standby;
    }

    /**
     * Returns false when the key was absent, but null if setQAInteractable(null) was called.
     */
    public Boolean getQAInteractable() {
        return isQAInteractable;
    }

    public void setQAInteractable(Boolean QAInteractable) {
        isQAInteractable = QAInteractable;
    }

    /**
     * Filled from checked_in_session_name.
     */
    public String getAnotherCheckedInSessionTitle() {
        return anotherCheckedInSessionTitle;
    }

    public void setAnotherCheckedInSessionTitle(String anotherCheckedInSessionTitle) {
        this.anotherCheckedInSessionTitle = anotherCheckedInSessionTitle;
    }
}
