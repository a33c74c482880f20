package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A session survey. questions is null when the key is absent.
 */
public class SurveyData {

    @SerializedName("survey_id")
    @Expose
    private int surveyId;
    @SerializedName("questions")
    @Expose
    private ArrayList<Question> questions = null;

    public int getSurveyId() {
        return surveyId;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }
}
