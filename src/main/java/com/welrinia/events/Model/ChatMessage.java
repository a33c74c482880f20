package com.welrinia.events.Model;

/**
 * One chat bubble. It is built by the chat screens from the fetched messages and is not parsed from
 * JSON itself.
 */
public class ChatMessage {

    private int id;
    /**
     * True for the current user's own messages; the chat adapters align the bubble by it.
     */
    private boolean isMe;
    private String message;
    /**
     * The already formatted display date, for example "03/05/2024 4:02 PM".
     */
    private String date;
    private String fullName;

    public void setId(int id) {
        this.id = id;
    }

    public boolean getIsme() {
        return isMe;
    }

    public void setMe(boolean isMe) {
        this.isMe = isMe;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getfullName() {
        return fullName;
    }

    public void setfullName(String fullName) {
        this.fullName = fullName;
    }
}
