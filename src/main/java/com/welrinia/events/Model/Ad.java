package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The pinned ad shown at the top of the activity feed.
 */
public class Ad {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * How long the pinned ad stays on top, in milliseconds. It is null when the key is absent,
     * which means there is no pinned ad.
     */
    @SerializedName("duration")
    @Expose
    private Integer duration;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public Integer getDuration() {
        return duration;
    }
}
