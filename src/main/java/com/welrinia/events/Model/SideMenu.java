/*
 * Describes one drawer entry as decoded by Gson. Unlike most other models here it has a setter for
 * every field, so entries can also be built or changed in code after parsing.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One drawer entry.
 */
public class SideMenu {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * A primitive int, so an entry without "index" reads 0, the same as a real index of 0.
     */
    @SerializedName("index")
    @Expose
    private int index;
    /**
     * True for the screen shown first.
     */
    @SerializedName("is_selected")
    @Expose
    private boolean isSelected;
    /**
     * HTML shown for menu keys that have no screen of their own.
     */
    @SerializedName("content")
    @Expose
    private String content;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Named getIsSelected rather than isSelected. A missing "is_selected" key leaves false.
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getContent() {
        return content;
    }

    /**
     * content stays null for entries whose JSON has no "content" key.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
