/*
 * Holds one filter choice whose only field is the name Gson reads from the name key.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilterCpeTypeData {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
