/*
 * Models one event as Gson reads it: identity and display text, start and end times with a
 * separate timezone offset, registration details, and the check-in methods the event allows.
 * Almost every field is read-only, but currentEventActive and currentEventClicked also have
 * setters, so screens can change them on the object after parsing.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An event of the event list and of GET /event/. The flags are primitives, so a missing key reads
 * false.
 */
public class EventDescription {

    /**
     * Primitive int, so an event without id reads 0.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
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
     * Kept as the raw string from the JSON; nothing here parses it, so readers must combine it
     * with timezone themselves.
     */
    @SerializedName("start_date_time")
    @Expose
    private String startDateTime;
    @SerializedName("end_date_time")
    @Expose
    private String endDateTime;
    /**
     * An offset usable after "GMT", e.g. "-07:00".
     */
    @SerializedName("timezone")
    @Expose
    private String timezone;
    @SerializedName("user_registered")
    @Expose
    private boolean userRegistered;
    /**
     * Paired with appRegistrationUrl below; this class does not check that the URL is present when
     * the flag is true.
     */
    @SerializedName("app_registrations")
    @Expose
    private boolean appRegistrations;
    @SerializedName("app_registration_url")
    @Expose
    private String appRegistrationUrl;
    /**
     * The only JSON flag with a setter, so once a screen changes it, its value may differ from
     * what the server sent.
     */
    @SerializedName("current_event_active")
    @Expose
    private boolean currentEventActive;
    /**
     * The four check-in flags are independent booleans; nothing here stops several of them from
     * being true at once.
     */
    @SerializedName("check_in_with_code_word")
    @Expose
    private boolean checkInWithCodeWord;
    /**
     * Both spellings are accepted, since the underscores policy would turn the field name into
     * check_in_with_q_r_code.
     */
    @SerializedName(value = "check_in_with_qr_code", alternate = {"check_in_with_q_r_code"})
    @Expose
    private boolean checkInWithQRCode;
    @SerializedName("check_in_with_beacon_manually")
    @Expose
    private boolean checkInWithBeaconManually;
    @SerializedName("check_in_with_beacon")
    @Expose
    private boolean checkInWithBeacon;
    /**
     * Set locally when the row is tapped; not part of the JSON.
     */
    private boolean currentEventClicked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean getUserRegistered() {
        return userRegistered;
    }

    public boolean getAppRegistrations() {
        return appRegistrations;
    }

    public String getAppRegistrationUrl() {
        return appRegistrationUrl;
    }

    public boolean getCurrentEventActive() {
        return currentEventActive;
    }

    /**
     * Changes only this object; a fresh parse of the event starts again from the server value.
     */
    public void setCurrentEventActive(boolean currentEventActive) {
        this.currentEventActive = currentEventActive;
    }

    public boolean getCheckInWithCodeWord() {
        return checkInWithCodeWord;
    }

    public boolean getCheckInWithQRCode() {
        return checkInWithQRCode;
    }

    public boolean getCheckInWithBeaconManually() {
        return checkInWithBeaconManually;
    }

    public boolean getCheckInWithBeacon() {
        return checkInWithBeacon;
    }

    public boolean isCurrentEventClicked() {
        return currentEventClicked;
    }

    /**
     * Changes only this object; the value is never part of the JSON, so a new parse resets it to
     * false.
     */
    public void setCurrentEventClicked(boolean currentEventClicked) {
        this.currentEventClicked = currentEventClicked;
    }
}
