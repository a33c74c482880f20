/*
 * Holds a badge that Gson fills from the name, rank and image_url keys, and exposes it only
 * through getters.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Badge {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Integer, so a missing rank reads null.
     */
    @SerializedName("rank")
    @Expose
    private Integer rank;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getName() {
        return name;
    }

    public Integer getRank() {
        return rank;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
