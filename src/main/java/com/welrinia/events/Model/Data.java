/*
 * Wraps the side menu entries and the app theme, which is read from the nested JSON key data.
 * Either field is null when its key is absent.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Data {
    @SerializedName("side_menu")
    private ArrayList<SideMenu> sideMenu;
    @SerializedName("data")
    private AppTheme data;

    public ArrayList<SideMenu> getSideMenu() {
        return sideMenu;
    }

    public void setSideMenu(ArrayList<SideMenu> sideMenu) {
        this.sideMenu = sideMenu;
    }

    public AppTheme getData() {
        return data;
    }

    public void setData(AppTheme data) {
        this.data = data;
    }
}
