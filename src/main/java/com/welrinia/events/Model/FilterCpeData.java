/*
 * Holds a single cpe_type string from JSON, which is null when absent.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

public class FilterCpeData {

    @SerializedName("cpe_type")
    private String cpeType;

    public String getCpeType() {
        return cpeType;
    }

    public void setCpeType(String cpeType) {
        this.cpeType = cpeType;
    }
}
