/*
 * Two text views offer the yes and no answers; each click builds a one-field JSON body and hands
 * it to Utility.sendApiCall with this activity as both success and error listener. Both views stay
 * unclickable while a request is pending, and the progress dialog stays up until the offline
 * branch, onResponse or onErrorResponse takes it down. On success the next screen also receives
 * the animation position and logo extras this screen was started with, plus a true profile-menu
 * flag.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.Error;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.AppSetting;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the user's yes or no choice as a boolean status to the cpeSetup endpoint. A success reply
 * moves on to SlidingSidebar, or to the event list when no event was picked yet (after sign-up).
 */
public class CpeScreen extends BaseActivity {

    /**
     * One dialog reused for every request; Utility.setProgressbar shows it before sending and each
     * outcome path dismisses it.
     */
    private ProgressDialog mProgressDialog;
    private Context mContext;
    private TextView mTextCPEYes, mTextCPENo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpe_screen);

        mContext = this;
        mProgressDialog = new ProgressDialog(mContext);

        mTextCPEYes = findViewById(R.id.cpe_yes_layout);
        mTextCPENo = findViewById(R.id.cpe_no_layout);

        mTextCPEYes.setOnClickListener(this);
        mTextCPENo.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.cpe_no_layout:

                // Disabling both choices first stops a second tap from posting again while this
                // request is pending; they are turned back on when offline or on an error reply,
                // but not on success because the activity finishes.
                mTextCPEYes.setClickable(false);
                mTextCPENo.setClickable(false);

                JSONObject jsonObject = new JSONObject();

                try {
                    // The key is a non-null literal, so this put does not throw; the catch only
                    // satisfies the checked exception.
                    jsonObject.put("status", false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The dialog is shown before the connectivity check, which is why the offline
                // branch has to dismiss it again.
                Utility.setProgressbar(mProgressDialog);
                if (Utility.isInternetAvailable(mContext)) {
                    Utility.sendApiCall(Request.Method.POST, "https://cms.app-backend.example/api/v1/user/cpeSetup", jsonObject, Utility.getRequiredHeaders(), mContext, this, this);
                } else {
                    mTextCPEYes.setClickable(true);
                    mTextCPENo.setClickable(true);
                    Utility.dismissProgressBar(mProgressDialog);
                    Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                }
                break;

            // Same steps as the no case, differing only in sending status true.
            case R.id.cpe_yes_layout:

                mTextCPEYes.setClickable(false);
                mTextCPENo.setClickable(false);

                jsonObject = new JSONObject();

                try {
                    jsonObject.put("status", true);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Utility.setProgressbar(mProgressDialog);
                if (Utility.isInternetAvailable(mContext)) {
                    Utility.sendApiCall(Request.Method.POST, "https://cms.app-backend.example/api/v1/user/cpeSetup", jsonObject, Utility.getRequiredHeaders(), mContext, this, this);
                } else {
                    mTextCPEYes.setClickable(true);
                    mTextCPENo.setClickable(true);
                    Utility.dismissProgressBar(mProgressDialog);
                    Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                }
                break;
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // The reply body is not read. With AppSetting.EVENT_ID null or empty the next screen is
        // AllEventsActivity, otherwise SlidingSidebar.
        Utility.dismissProgressBar(mProgressDialog);

        // SlidingSidebar reads the event, theme and user data that picking an event stores.
        Intent intent = new Intent(mContext, Utility.isNullOrEmpty(AppSetting.EVENT_ID) ? AllEventsActivity.class : SlidingSidebar.class);
        if (!Utility.isNullOrEmpty("SAMPLEORG")) {
            String isAnimationAvailable = getIntent().getStringExtra(getResources().getString(R.string.is_event_animation_available));

            // Missing coordinate extras default to 0 and missing string extras are passed on as
            // null.
            int xCoordinate = getIntent().getIntExtra(getResources().getString(R.string.x_coordinate), 0);
            int yCoordinate = getIntent().getIntExtra(getResources().getString(R.string.y_coordinate), 0);

            String eventImageUrl = getIntent().getStringExtra(getResources().getString(R.string.event_logo_url));

            intent.putExtra(mContext.getResources().getString(R.string.is_event_animation_available), isAnimationAvailable);
            intent.putExtra(mContext.getResources().getString(R.string.x_coordinate), xCoordinate);
            intent.putExtra(mContext.getResources().getString(R.string.y_coordinate), yCoordinate);
            intent.putExtra(mContext.getResources().getString(R.string.event_logo_url), eventImageUrl);
        }
        intent.putExtra(mContext.getResources().getString(R.string.my_profile_menu), true);
        startActivity(intent);
        // finish removes this screen so Back from the next one does not return to the question.
        finish();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Re-enabling the choices lets the user answer again after a failed post.
        mTextCPEYes.setClickable(true);
        mTextCPENo.setClickable(true);
        Utility.dismissProgressBar(mProgressDialog);

        try {
            String message = "Something went wrong. Please try again.";
            String body = Utility.getResponseError(error);
            // The message shown is the last entry in the parsed error list, e.g. errors A then B
            // show B; with no body or an empty list the default text stays. A parse failure ends
            // in the catch, where nothing is shown.
            if (body != null) {
                // The naming policy maps snake_case keys in the body to the model's camelCase
                // fields.
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();

                RootError errorItems = gson.fromJson(body, RootError.class);

                for (Error errorMessage : errorItems.getError()) {
                    message = errorMessage.getMessage();
                }
            }

            Utility.showAlertDialog(this, message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
