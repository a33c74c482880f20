/*
 * Holds the signed-in user's profile as decoded by Gson from the keys named in @SerializedName.
 * Most fields are Strings that stay null when absent, and id and the two counts are Integers.
 * cpeSetup and galleryHide are primitive booleans that read false when absent. There are no
 * setters, so instances change only through deserialization.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user. id is an Integer and stays null when the key is absent.
 */
public class UserDetails {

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
    @SerializedName("position")
    @Expose
    private String position;
    @SerializedName("company")
    @Expose
    private String company;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("website")
    @Expose
    private String website;
    @SerializedName("facebook")
    @Expose
    private String facebook;
    @SerializedName("twitter")
    @Expose
    private String twitter;
    @SerializedName("google_plus")
    @Expose
    private String googlePlus;
    @SerializedName("image_full_path")
    @Expose
    private String imageFullPath;
    /**
     * An address string for the user's QR code image, returned as received; null when the key is
     * absent.
     */
    @SerializedName("qr_code_url")
    @Expose
    private String qrCodeUrl;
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
     * "ATTENDEE", "SPEAKER", "EXHIBITOR", or another value for staff.
     */
    @SerializedName("user_role")
    @Expose
    private String userRole;
    /**
     * A missing "cpe_setup" key leaves false, which cannot be told apart from an explicit false.
     */
    @SerializedName("cpe_setup")
    @Expose
    private boolean cpeSetup;
    @SerializedName("twitter_access_token")
    @Expose
    private String twitterAccessToken;
    @SerializedName("twitter_access_secret_token")
    @Expose
    private String twitterAccessSecretToken;
    /**
     * On reading, Gson accepts either "gallery_hide" or "is_gallery_hide"; when serializing it
     * writes "gallery_hide". A missing key leaves false.
     */
    @SerializedName(value = "gallery_hide", alternate = {"is_gallery_hide"})
    @Expose
    private boolean galleryHide;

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

    public String getPosition() {
        return position;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsite() {
        return website;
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

    public String getImageFullPath() {
        return imageFullPath;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    /**
     * Returns followersCount. The getter name keeps the JSON-style underscore, while the field
     * name does not.
     */
    public Integer getFollowers_count() {
        return followersCount;
    }

    /**
     * Returns followingCount, under the same underscore naming as the getter above.
     */
    public Integer getFollowing_count() {
        return followingCount;
    }

    public String getUserRole() {
        return userRole;
    }

    /**
     * Returns false both when the reply said false and when it omitted "cpe_setup".
     */
    public boolean getCpeSetup() {
        return cpeSetup;
    }

    public String getTwitterAccessToken() {
        return twitterAccessToken;
    }

    public String getTwitterAccessSecretToken() {
        return twitterAccessSecretToken;
    }

    /**
     * This boolean getter uses the is-prefix, unlike getCpeSetup above.
     */
    public boolean isGalleryHide() {
        return galleryHide;
    }
}
