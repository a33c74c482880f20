package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;
import com.welrinia.events.Model.ActivityFeed;

/**
 * Envelope of an activity feed page: "result.data" is the array of feed items.
 */
public class RootActivity {

    @SerializedName("result")
    private RootActivityResult result;

    @SerializedName("status")
    private int status;

    public RootActivityResult getResult() {
        return result;
    }

    public void setResult(RootActivityResult result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The "result" object. Absent from the JSON, data stays null; the getter hands out this same
     * array.
     */
    public static class RootActivityResult {

        @SerializedName("data")
        private ActivityFeed[] data;

        @SerializedName("path")
        private String path;

        @SerializedName("message")
        private String message;

        public ActivityFeed[] getData() {
            return data;
        }

        public void setData(ActivityFeed[] data) {
            this.data = data;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
