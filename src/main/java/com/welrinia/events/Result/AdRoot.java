/*
 * Maps the advertisement reply envelope with Gson. The top level holds status and a result object,
 * and the result holds the Ad plus path and message strings. The ad is reached through
 * getResult().getData(), where either call can return null.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;
import com.welrinia.events.Model.Ad;

/**
 * Envelope of the pinned advertisement reply: "result.data" holds the Ad. A missing status reads 0.
 */
public class AdRoot {

    /**
     * AdRootResult is a static nested class, which lets Gson create it without an enclosing AdRoot
     * instance.
     */
    @SerializedName("result")
    private AdRootResult result;

    @SerializedName("status")
    private int status;

    public AdRootResult getResult() {
        return result;
    }

    /**
     * The setters let a reply be built in code. Gson itself fills fields by reflection, not
     * through these setters.
     */
    public void setResult(AdRootResult result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The "result" object; data is null when the reply carries no ad.
     */
    public static class AdRootResult {

        @SerializedName("data")
        private Ad data;

        @SerializedName("path")
        private String path;

        @SerializedName("message")
        private String message;

        public Ad getData() {
            return data;
        }

        public void setData(Ad data) {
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
