// Stand-in for Twitter Kit (not served by any registry): a sign-in service that can't be had here.
// Only the members the app calls; it signs nobody in.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long mUserId;
    private final String mUserName;

    public TwitterSession(long userId, String userName) {
        mUserId = userId;
        mUserName = userName;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }
}
