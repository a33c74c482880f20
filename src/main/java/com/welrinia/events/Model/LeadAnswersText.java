package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeadAnswersText implements Serializable {

    /**
     * Index into the question answer_options; 0 for a long text answer. It stays null when the key
     * is absent.
     */
    @SerializedName("option_id")
    @Expose
    private Integer optionId;
    @SerializedName("option_text")
    @Expose
    private String optionText;

    public Integer getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }
}
