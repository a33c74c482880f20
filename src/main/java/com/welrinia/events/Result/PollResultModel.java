package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;

/**
 * One option of a poll result. The reply is a plain JSON array of these; percentage is text
 * parseable as a float, for example "33.33".
 */
public class PollResultModel {

    @SerializedName("option")
    private String option;

    @SerializedName("poll_votes")
    private int pollVotes;

    @SerializedName("percentage")
    private String percentage;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getPollVotes() {
        return pollVotes;
    }

    public void setPollVotes(int pollVotes) {
        this.pollVotes = pollVotes;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }
}
