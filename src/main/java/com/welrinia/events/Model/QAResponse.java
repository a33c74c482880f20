/*
 * Represents one Q&A question as Gson reads it from JSON. Each field pairs @SerializedName for its
 * snake_case key with @Expose, so it is still read and written when Gson is configured to skip
 * unexposed fields. Getters return fields exactly as stored, so the boxed ones may be null.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QAResponse implements Serializable {

    /**
     * Boxed Integer ids stay null when their key is missing, unlike a primitive, which would read
     * 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("question_text")
    @Expose
    private String questionText;
    @SerializedName("session_id")
    @Expose
    private Integer sessionId;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("user_votes")
    @Expose
    private Integer userVotes;
    /**
     * These three flags are Boolean, so null means the key was absent; getIsAnswered and its
     * siblings pass that null on, and unboxing it in a condition throws NullPointerException.
     */
    @SerializedName("is_answered")
    @Expose
    private Boolean isAnswered;
    @SerializedName("is_favorite")
    @Expose
    private Boolean isFavorite;
    @SerializedName("is_hide")
    @Expose
    private Boolean isHide;
    /**
     * Timestamps are kept as raw strings; nothing here parses them or checks their format.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    /**
     * Unlike the other flags this is a primitive boolean, so a missing is_voted reads as false.
     * Its accessors follow the isVoted/setVoted naming instead of getIsVoted.
     */
    @SerializedName("is_voted")
    @Expose
    private boolean isVoted;

    /**
     * Stays null when the JSON omits answer_text.
     */
    @SerializedName("answer_text")
    @Expose
    private String answerText;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserVotes() {
        return userVotes;
    }

    public void setUserVotes(Integer userVotes) {
        this.userVotes = userVotes;
    }

    public Boolean getIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(Boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    public Boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Boolean getIsHide() {
        return isHide;
    }

    public void setIsHide(Boolean isHide) {
        this.isHide = isHide;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isVoted() {
        return isVoted;
    }

    public void setVoted(boolean voted) {
        isVoted = voted;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }
}
