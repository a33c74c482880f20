/*
 * Holds a lead survey from JSON: its id, its question list, the exhibitor and the session it
 * belongs to.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LeadQuestionsData implements Serializable {

    /**
     * Primitive int, so a missing survey_id reads as 0, while the boxed exhibitor stays null.
     */
    @SerializedName("survey_id")
    private int surveyId;
    /**
     * Null when questions is absent; getQuestions returns that null unchanged.
     */
    @SerializedName("questions")
    private ArrayList<LeadQuestion> questions = null;

    @SerializedName("exhibitor")
    private Integer exhibitor;
    /**
     * Kept as a String, unlike the numeric survey id and exhibitor.
     */
    @SerializedName("session_id")
    private String sessionId;

    public Integer getExhibitor() {
        return exhibitor;
    }

    public void setExhibitor(Integer exhibitor) {
        this.exhibitor = exhibitor;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public ArrayList<LeadQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<LeadQuestion> questions) {
        this.questions = questions;
    }
}
