/*
 * Posts the trimmed status text and closes the screen once the server accepts it. onCreate colours
 * the layout and post button from Constant, so those colour strings must already hold values
 * Color.parseColor accepts. Both the toolbar image and the post button report to onClick.
 * postStatusApiCall shows a progress dialog, which each reply callback dismisses.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;


import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a text status to the activity feed. Started for result by ActivityFeedSidebar, which
 * reloads the feed whatever the result.
 */
public class StatusScreen extends BaseActivity {

    private EditText mEditStatus;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_screen);

        mProgressDialog = new ProgressDialog(this);

        displayToolbar();
        // The toolbar image shares this activity's click listener with the post button, so both
        // are handled in onClick.
        mImageView.setOnClickListener(this);
        mTextTitle.setText(Utility.capitalize("Post Status"));

        LinearLayout layoutStatus = findViewById(R.id.status_screen_layout);
        layoutStatus.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mEditStatus = findViewById(R.id.status_edit_text);
        Button buttonPost = findViewById(R.id.status_post_button);
        buttonPost.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        buttonPost.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                Utility.hideKeyboard(v, this);
                onBackPressed();
                break;
            case R.id.status_post_button:
                Utility.hideKeyboard(v, this);
                // Blank text is not posted.
                if (mEditStatus.getText().toString().trim().length() == 0) {
                    mEditStatus.requestFocus();
                    mEditStatus.setError("This Field is Required.");
                } else {
                    // The trimmed text is sent: for example, "  hi  " is posted as "hi".
                    postStatusApiCall(mEditStatus.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    private void postStatusApiCall(String status) {
        if (Utility.isInternetAvailable(this)) {
            try {
                JSONObject requestParam = Utility.getRequestParamHandle();
                // The status is added to the request object that Utility supplies, beside whatever
                // that object already holds.
                requestParam.put("status", status);
                Utility.setProgressbar(mProgressDialog);
                // This activity is passed as context, success listener and error listener, so the
                // reply reaches onResponse or onErrorResponse below.
                Utility.sendApiCall(Request.Method.POST, "https://cms.app-backend.example/api/v1/activities/status", requestParam,
                        Utility.getRequiredHeaders(), this, this, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // When offline, no request is sent and no progress dialog is shown, so the screen
            // stays open with its text.
            Utility.showAlertDialog(this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    /**
     * Any 2xx reply means the status is posted; the feed is reloaded by the caller.
     */
    @Override
    public void onResponse(JSONObject response) {
        Utility.dismissProgressBar(mProgressDialog);
        // RESULT_OK is set only here. Leaving by the back button keeps the default cancelled
        // result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Utility.dismissProgressBar(mProgressDialog);
        // The screen stays open with the typed text, so the user can post again.
        Utility.showResponseError(this, error);
    }
}
