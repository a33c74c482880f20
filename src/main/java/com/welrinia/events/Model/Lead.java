package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A captured lead (QR scan or business card). It is sent in Intent extras, so LeadAnswers and
 * LeadAnswersText are Serializable too.
 */
public class Lead implements Serializable {

    /**
     * For QR leads this is the scanned user id. Negative ids mark card leads that exist only on the
     * device.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("organization")
    @Expose
    private String organization;
    @SerializedName("position")
    @Expose
    private String position;
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * The card photo URL. Rows stored on the device may hold base64 image data instead.
     */
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("rank")
    @Expose
    private Integer rank;
    @SerializedName("notes")
    @Expose
    private String notes;
    @SerializedName("golden_id")
    @Expose
    private Integer goldenId;
    @SerializedName("lead_answers")
    @Expose
    private ArrayList<LeadAnswers> leadAnswers = null;
    /**
     * Kept locally: true while the lead waits to be sent to the server. The server never sends it,
     * but offline leads are written with a plain Gson and read back with the underscore naming
     * policy, so this and userAddUpdate carry explicit names to survive that round trip.
     */
    @SerializedName("is_user_not_synced")
    @Expose
    private boolean isUserNotSynced;
    /**
     * Kept locally: whether the pending lead is a new one or an update.
     */
    @SerializedName("user_add_update")
    @Expose
    private String userAddUpdate;

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getGoldenId() {
        return goldenId;
    }

    public ArrayList<LeadAnswers> getLeadAnswers() {
        return leadAnswers;
    }

    public void setLeadAnswers(ArrayList<LeadAnswers> leadAnswers) {
        this.leadAnswers = leadAnswers;
    }

    public boolean getIsUserNotSynced() {
        return isUserNotSynced;
    }

    public void setIsUserNotSynced(boolean isUserNotSynced) {
        this.isUserNotSynced = isUserNotSynced;
    }

    public String getUserAddUpdate() {
        return userAddUpdate;
    }

    public void setUserAddUpdate(String userAddUpdate) {
        this.userAddUpdate = userAddUpdate;
    }
}
