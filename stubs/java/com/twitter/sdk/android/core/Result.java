// Stand-in for Twitter Kit (not served by any registry): a sign-in service that can't be had here.
// Only the members the app calls; it signs nobody in.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
