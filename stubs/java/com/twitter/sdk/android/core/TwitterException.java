// Stand-in for Twitter Kit (not served by any registry): a sign-in service that can't be had here.
// Only the members the app calls; it signs nobody in.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
