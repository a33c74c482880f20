/*
 * Holds following and follower counts as boxed Integers, so either one is null when its key is
 * missing. The accessor names start with lower-case get and set.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Counts implements Serializable {

    @SerializedName("following")
    private Integer following;
    @SerializedName("followers")
    private Integer followers;


    public Integer getfollowing() {
        return following;
    }

    public void setfollowing(Integer following) {
        this.following = following;
    }

    public Integer getfollowers() {
        return followers;
    }

    public void setfollowers(Integer followers) {
        this.followers = followers;
    }
}
