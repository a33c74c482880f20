package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope for plain success replies whose "result.message" is shown; status is a primitive int,
 * so a missing key reads 0.
 */
public class RootSuccess {

    @SerializedName("result")
    private RootSuccessResult result;

    @SerializedName("status")
    private int status;

    public RootSuccessResult getResult() {
        return result;
    }

    public void setResult(RootSuccessResult result) {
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
    public static class RootSuccessResult {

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
