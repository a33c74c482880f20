package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A QR contact. The same class parses the scanned QR text, so id and goldenId are Integer and stay
 * null when absent.
 */
public class QR implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Only set in a scanned golden code such as {"golden_id": 5}; null otherwise.
     */
    @SerializedName("golden_id")
    @Expose
    private Integer goldenId;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("position")
    @Expose
    private String position;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("address")
    @Expose
    private String address;

    public Integer getId() {
        return id;
    }

    public Integer getGoldenId() {
        return goldenId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPosition() {
        return position;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
