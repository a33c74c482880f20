/*
 * Maps the sign-up and sign-in reply with Gson into a status plus a result object, with the
 * credentials in getResult().getData(), a SignIn. Either call can return null when its key is
 * missing, so check both before reading the token.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;
import com.welrinia.events.Model.SignIn;

/**
 * Envelope of the sign-up/sign-in reply: "result.data" holds the token, event name, logo and role.
 */
public class SignInRoot {

    /**
     * SignInRootResult is a static nested class, so Gson can create it without an outer
     * SignInRoot.
     */
    @SerializedName("result")
    private SignInRootResult result;

    /**
     * A primitive int, so a reply without "status" reads 0 rather than null.
     */
    @SerializedName("status")
    private int status;

    public SignInRootResult getResult() {
        return result;
    }

    public void setResult(SignInRootResult result) {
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
    public static class SignInRootResult {

        @SerializedName("data")
        private SignIn data;

        @SerializedName("path")
        private String path;

        @SerializedName("message")
        private String message;

        public SignIn getData() {
            return data;
        }

        public void setData(SignIn data) {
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
