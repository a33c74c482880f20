/*
 * Holds one session poll as Gson reads it from JSON, with its question, flags, dates and options.
 * Most getters replace null: the string getters return "", and the active, result and answered
 * flags return false. getRelaunch is the exception and returns true when its value is missing. The
 * answer and checkedIn fields have no @SerializedName, so Gson matches them by field name, and
 * their getters return them unchanged.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AgendaSessionPoll implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("question_type")
    private String questionType;
    @SerializedName("question_text")
    private String questionText;
    @SerializedName("is_active")
    private Boolean isActive;
    /**
     * The flags are boxed so that a missing key can be told apart from false; the getters then
     * decide which default a missing key gets.
     */
    @SerializedName("is_result")
    private Boolean isResult;
    @SerializedName("is_answered")
    private Boolean isAnswered;
    @SerializedName("is_relaunched")
    private Boolean isRelaunch;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    /**
     * Null when poll_options is absent; getPollOption passes that null on.
     */
    @SerializedName("poll_options")
    private ArrayList<PollOPtion> pollOption = null;
    private ArrayList<String> answer;
    private Boolean checkedIn;

    public ArrayList<String> getAnswer() {
        return answer;
    }

    public void setAnswer(ArrayList<String> answer) {
        this.answer = answer;
    }

    public Boolean getCheckedIn() {
        return checkedIn;
    }

    public void setCheckedIn(Boolean checkedIn) {
        this.checkedIn = checkedIn;
    }

    /**
     * Treats a missing is_relaunched as true, unlike getActive, getResult and getAnswered, which
     * treat a missing value as false. For example, JSON without that key returns true, while an
     * explicit false returns false.
     */
    public Boolean getRelaunch() {
        if (isRelaunch == null) {
            return true;
        } else {
            return isRelaunch;
        }
    }

    public void setRelaunch(Boolean relaunch) {
        isRelaunch = relaunch;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestionType() {
        if (questionType == null)
            return "";
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionText() {
        if (questionText == null)
            return "";
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    /**
     * A missing is_active reads as false, so a poll counts as inactive unless the JSON says
     * otherwise.
     */
    public Boolean getActive() {
        if (isActive == null)
            return false;
        return isActive;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }

    public Boolean getResult() {
        if (isResult == null)
            return false;
        return isResult;
    }

    public void setResult(Boolean result) {
        isResult = result;
    }

    /**
     * Start and end dates are returned as raw strings, "" when missing, and are not parsed here.
     */
    public String getStartDate() {
        if (startDate == null)
            return "";
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        if (endDate == null)
            return "";
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Boolean getAnswered() {
        if (isAnswered == null)
            return false;
        return isAnswered;
    }

    public void setAnswered(Boolean answered) {
        isAnswered = answered;
    }

    public ArrayList<PollOPtion> getPollOption() {
        return pollOption;
    }

    public void setPollOption(ArrayList<PollOPtion> pollOption) {
        this.pollOption = pollOption;
    }
}
