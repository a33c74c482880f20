/*
 * Maps the like/unlike reply with Gson into a top-level status and a result object whose data,
 * path and message describe the outcome. The new state is read through getResult().getData(),
 * where either call can return null if its key was absent.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;
import com.welrinia.events.Model.LikeData;

/**
 * Envelope of the like/unlike reply: "result.data" holds the new like state and count.
 */
public class LikeRoot {

    /**
     * LikeRootResult is a static nested class, so Gson can create it without an enclosing
     * LikeRoot.
     */
    @SerializedName("result")
    private LikeRootResult result;

    /**
     * A primitive int, so a reply without "status" reads 0.
     */
    @SerializedName("status")
    private int status;

    public LikeRootResult getResult() {
        return result;
    }

    public void setResult(LikeRootResult result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The "result" object; data is null when the key is absent.
     */
    public static class LikeRootResult {

        @SerializedName("data")
        private LikeData data;

        @SerializedName("path")
        private String path;

        @SerializedName("message")
        private String message;

        public LikeData getData() {
            return data;
        }

        public void setData(LikeData data) {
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
