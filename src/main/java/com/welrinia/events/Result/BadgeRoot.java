package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope for action replies whose "result.message" is shown to the user; status is a primitive
 * int, so a missing key reads 0.
 */
public class BadgeRoot {

    @SerializedName("result")
    private BadgeRootResult result;

    @SerializedName("status")
    private int status;

    public BadgeRootResult getResult() {
        return result;
    }

    public void setResult(BadgeRootResult result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The "result" object. Only message and path are read; any "data" key is ignored.
     */
    public static class BadgeRootResult {

        @SerializedName("path")
        private String path;

        @SerializedName("message")
        private String message;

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
