/*
 * Holds the colour strings for the navigation bar, sidebar, buttons, app background and received
 * chat bubbles, as Gson reads them from JSON. The values are kept as raw strings and are not
 * checked or parsed here. A missing key leaves its field null, and the getters return that null
 * unchanged.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

public class AppTheme {

    /**
     * The JSON key comes from the annotation, so the field and accessor spellings can change
     * without affecting parsing; only callers of the accessors would be affected.
     */
    @SerializedName("navigation_bar")
    private String navagationBarColor;
    @SerializedName("sidebar_background")
    private String sideBarBackgrountColor;
    @SerializedName("button_background")
    private String buttonBackground;
    @SerializedName("app_background")
    private String applicationBackgroundColor;

    @SerializedName("received_chat_bubble_color")
    private String receivedChatBubbleColor;

    public String getNavagationBarColor() {
        return navagationBarColor;
    }

    public void setNavagationBarColor(String navagationBarColor) {
        this.navagationBarColor = navagationBarColor;
    }

    public String getSideBarBackgrountColor() {
        return sideBarBackgrountColor;
    }

    public void setSideBarBackgrountColor(String sideBarBackgrountColor) {
        this.sideBarBackgrountColor = sideBarBackgrountColor;
    }

    public String getButtonBackground() {
        return buttonBackground;
    }

    public void setButtonBackground(String buttonBackground) {
        this.buttonBackground = buttonBackground;
    }

    public String getApplicationBackgroundColor() {
        return applicationBackgroundColor;
    }

    public void setApplicationBackgroundColor(String applicationBackgroundColor) {
        this.applicationBackgroundColor = applicationBackgroundColor;
    }

    public String getReceivedChatBubbleColor() {
        return receivedChatBubbleColor;
    }

    public void setReceivedChatBubbleColor(String receivedChatBubbleColor) {
        this.receivedChatBubbleColor = receivedChatBubbleColor;
    }
}
