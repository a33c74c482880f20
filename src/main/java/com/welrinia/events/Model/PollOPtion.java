/*
 * Carries one poll option parsed from JSON by Gson. Its getters turn missing values into defaults
 * so callers need no null checks, and it implements Serializable so instances can go through Java
 * serialization.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PollOPtion implements Serializable {

    /**
     * The JSON key id is stored as pollId; as a primitive int, a missing key leaves 0.
     */
    @SerializedName("id")
    private int pollId;
    @SerializedName("name")
    private String name;
    @SerializedName("option_type")
    private String optionType;
    @SerializedName("is_explanatory")
    private Boolean isExplanatory;


    /**
     * Returns false when is_explanatory was absent, so unboxing the result never throws.
     */
    public Boolean getExplanatory() {
        if(isExplanatory == null) return false;
        return isExplanatory;
    }

    public void setExplanatory(Boolean explanatory) {
        isExplanatory = explanatory;
    }

    public int getPollId() {
        return pollId;
    }

    public void setPollId(int pollId) {
        this.pollId = pollId;
    }

    public String getOptionType() {
        if(optionType == null) return "";
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getName() {
        if(name == null) return "";
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
