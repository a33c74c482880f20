// Stand-in for Twitter Kit (not served by any registry): a sign-in service that can't be had here.
// Only the members the app calls; it signs nobody in.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Call;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.User;

public class AccountService {
    /** No account can be verified without the service: the callback always gets a failure. */
    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus) {
        return callback -> callback.failure(new TwitterException("Twitter is not available"));
    }
}
