/*
 * Maps the inner result object of the sessions reply with Gson into an AgendaRoot array plus path
 * and message strings.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;

/**
 * The "result" object of the sessions reply: data holds one AgendaRoot per day.
 */
public class AgendaResult {

    /**
     * Null when "data" is absent. getData returns this same array, so changing its elements
     * changes this object.
     */
    @SerializedName("data")
    private AgendaRoot[] data;

    @SerializedName("path")
    private String path;

    @SerializedName("message")
    private String message;

    public AgendaRoot[] getData() {
        return data;
    }

    public void setData(AgendaRoot[] data) {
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
