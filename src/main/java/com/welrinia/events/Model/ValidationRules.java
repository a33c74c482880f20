package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Survey answer rules. All three are Strings that the survey screen parses with Integer.parseInt.
 */
public class ValidationRules {

    @SerializedName("presence")
    @Expose
    private String presence;
    @SerializedName("minimum")
    @Expose
    private String minimum;
    @SerializedName("maximum")
    @Expose
    private String maximum;

    public String getPresence() {
        return presence;
    }

    public String getMinimum() {
        return minimum;
    }

    public String getMaximum() {
        return maximum;
    }
}
