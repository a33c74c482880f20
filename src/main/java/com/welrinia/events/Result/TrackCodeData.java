/*
 * Gson holder mapping the JSON key cpe_code to a single string, left null when that key is
 * missing.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;

public class TrackCodeData {
    @SerializedName("cpe_code")
    private String cpeCode;

    public String getCpeCode() {
        return cpeCode;
    }

    public void setCpeCode(String cpeCode) {
        this.cpeCode = cpeCode;
    }
}
