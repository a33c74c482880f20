/*
 * Holds one lead answer: an id read as a String, and a list of answer-text entries that is null
 * when answer_text is missing.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LeadAnswers implements Serializable {

    /**
     * The id is a String here, so a numeric JSON id is read as text by Gson.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("answer_text")
    private ArrayList<LeadAnswersText> answerText = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<LeadAnswersText> getAnswerText() {
        return answerText;
    }

    public void setAnswerText(ArrayList<LeadAnswersText> answerText) {
        this.answerText = answerText;
    }
}
