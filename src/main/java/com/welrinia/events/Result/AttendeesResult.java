/*
 * Maps the inner result object of an attendee page with Gson. It holds an AttendeesModel together
 * with path and message strings.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;
import com.welrinia.events.Model.AttendeesModel;

/**
 * The "result" object of an attendee page: data holds the attendees with their pagination data.
 */
public class AttendeesResult {

    /**
     * A single object, not an array; it is null when "data" is absent, so check it before reading
     * the page.
     */
    @SerializedName("data")
    private AttendeesModel data;

    @SerializedName("path")
    private String path;

    @SerializedName("message")
    private String message;

    public AttendeesModel getData() {
        return data;
    }

    public void setData(AttendeesModel data) {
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
