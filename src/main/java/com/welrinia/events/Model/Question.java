package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One survey question.
 */
public class Question {

    /**
     * Kept as a String; it becomes a JSON key in the submitted answers.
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
    @SerializedName("answer_options")
    @Expose
    private ArrayList<String> answerOptions = null;
    @SerializedName("validation_rules")
    @Expose
    private ValidationRules validationRules;
    /**
     * The answer and radio state are filled in locally by the survey screen.
     */
    private ArrayList<String> answer;
    private boolean answerRadio;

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

    public ValidationRules getValidationRules() {
        return validationRules;
    }

    public ArrayList<String> getAnswer() {
        return answer;
    }

    public void setAnswer(ArrayList<String> answer) {
        this.answer = answer;
    }

    public boolean getAnswerRadio() {
        return answerRadio;
    }

    public void setAnswerRadio(boolean answerRadio) {
        this.answerRadio = answerRadio;
    }
}
