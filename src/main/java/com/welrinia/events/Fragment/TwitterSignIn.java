/*
 * Shows a Twitter sign-in screen and fills a text view with the signed-in account's details.
 * onCreateView inflates the layout, keeps its views in fields, makes a tap on the parent layout
 * hide the keyboard, and registers the login button's callback. After a successful login, the
 * callback starts an asynchronous credential check and writes the returned user's name, email and
 * image URL into mTextView. The login flow only completes when the host forwards its activity
 * result through onActivityResult, which uses the button stored by onCreateView, so onCreateView
 * must run first.
 */
package com.welrinia.events.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;

public class TwitterSignIn extends Fragment {
    private static final String STR_TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String STR_TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    public static final String STR_KEY_USERNAME = "username";
    public static final String STR_KEY_PROFILE_IMAGE_URL = "image_url";
    public View mView;
    private TwitterLoginButton mTwitterLoginButton;
    private LinearLayout mLAyoutParent;
    private RelativeLayout mLayoutParent;
    public TextView mTextView;
    private Context mContext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the framework attaches
        // it to the container.
        mView = inflater.inflate(R.layout.fragment_twitter_sign_in, container, false);

        mLAyoutParent = mView.findViewById(R.id.twitter_fragment_tag);
        // Color.parseColor throws IllegalArgumentException if the constant is not a color string
        // it can parse.
        mLAyoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mTwitterLoginButton =  mView.findViewById(R.id.twitterLogin);
        mTextView = mView.findViewById(R.id.textView);
        // Separate from mLAyoutParent above; only this layout gets the keyboard-hiding click
        // listener.
        mLayoutParent = mView.findViewById(R.id.twitterFragmentParentLinearLayout);
        mLayoutParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.hideKeyboard(view, getContext());
            }
        });

        // The login button calls success or failure only after onActivityResult hands it the
        // result of the sign-in activity.
        mTwitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;

                // The verification request is enqueued, so its callbacks arrive later; the two
                // lines after this call run before any response.
                Twitter.getApiClient().getAccountService()
                        .verifyCredentials(true, false)
                        .enqueue(new Callback<User>() {
                            @Override
                            public void failure(TwitterException e) {
                            }

                            @Override
                            public void success(Result<User> result) {
                                // Any exception while reading the user or setting the text is
                                // printed and swallowed, so the text view keeps its previous
                                // content.
                                try {
                                    User user = result.data;
                                    Utility.logMe("TW Image" + user.profileImageUrl);


                                    // result.data is the same object as user. A null field prints
                                    // as the word null: a user with name A and no email yields
                                    // "TWITTER NAME:A\nTWITTER Email:null\nTWITTER ImageUrl:...".
                                    mTextView.setText("TWITTER NAME:" + user.name + "\nTWITTER Email:" + result.data.email+ "\nTWITTER ImageUrl:"+user.profileImageUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                // Read from the login session itself, not from the verified user, so they are
                // available without waiting for the request.
                String username = session.getUserName();
                long id = session.getUserId();
            }

            @Override
            public void failure(TwitterException exception) {
                // A failed login is only logged; the screen shows no message.
                Log.d("TwitterKit", "Login with Twitter failure", exception);
            }
        });

        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass is called first, then the button gets the same request and result codes
        // so the callback registered in onCreateView can fire.
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result to the login button.
        mTwitterLoginButton.onActivityResult(requestCode, resultCode, data);
    }
}
