package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Both values are Integer and null when absent, so check for null before unboxing.
 */
public class LikeData {

    /**
     * 1 when the current user now likes the item, 0 otherwise.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("count")
    @Expose
    private Integer count;

    public Integer getStatus() {
        return status;
    }

    public Integer getCount() {
        return count;
    }
}
