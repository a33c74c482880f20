// Stand-in for Twitter Kit (not served by any registry): a sign-in service that can't be had here.
// Only the members the app calls; it signs nobody in.
package com.twitter.sdk.android.core;

public interface Call<T> {
    void enqueue(Callback<T> callback);
}
