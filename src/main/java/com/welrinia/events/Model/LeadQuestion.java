/*
 * Holds one lead question with its id, text, type and answer option strings, all read-only once
 * Gson fills them, and Serializable like the other lead classes.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LeadQuestion implements Serializable {

    /**
     * Kept as a String and matched with equals against LeadAnswers.getId().
     */
    @SerializedName("question_id")
    @Expose
    private String questionId;
    @SerializedName("question_text")
    @Expose
    private String questionText;
    /**
     * One of "long", "radio" or "checkbox".
     */
    @SerializedName("question_type")
    @Expose
    private String questionType;
    /**
     * A position in this list is what LeadAnswersText.optionId indexes; the list is null rather
     * than empty when the key is absent.
     */
    @SerializedName("answer_options")
    @Expose
    private ArrayList<String> answerOptions = null;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getQuestionType() {
        return questionType;
    }

    public ArrayList<String> getAnswerOptions() {
        return answerOptions;
    }
}
