/*
 * Shows one poll passed in the intent and lets a speaker or staff user launch or stop it, toggle
 * whether its results are shown, and open its results screen. Each launch, stop or result click
 * first changes the poll model's flags, records the request in REQUEST_TAG and sends a POST.
 * onResponse reads that tag to update button labels and the shared
 * SpeakerStaffPoll.sAnyOtherPollActive flag, and onErrorResponse reads it to restore the model.
 * mIsActive changes only when a launch or stop succeeds, so it always holds the last confirmed
 * active state. Launching asks for confirmation first when the shared flag says another poll of
 * the session is active.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Model.AgendaSessionPoll;
import com.welrinia.events.Model.Error;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class SpeakerStaffPollDetailScreen extends BaseActivity {

    private Button mButtonLaunch;
    private Button mButtonPollResult;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * Poll model received from the calling screen. Its active, relaunch and result flags are
     * changed here before each request, and the same object is handed to PollResultScreen, so that
     * screen sees the flags as last set here, including changes not yet confirmed.
     */
    private AgendaSessionPoll mPollsDetailList;
    /**
     * Names the request in flight: Active, NotActive, OnResult or OffResult. Only one value is
     * kept, so both callbacks act on the most recent click, and the initial empty value matches no
     * branch in either callback.
     */
    private String REQUEST_TAG = "";
    /**
     * Last active state confirmed by the server. onClick uses it to choose between stop and
     * launch, and onErrorResponse copies it back into the model.
     */
    private boolean mIsActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speaker_staff_poll_detail_layout);
        mContext = this;

        LinearLayout parentLayout = (LinearLayout)findViewById(R.id.parent_layout);
        parentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mProgressDialog = new ProgressDialog(mContext);

        TextView questionType = (TextView) findViewById(R.id.question_type);
        TextView questionText = (TextView) findViewById(R.id.question_text);
        mButtonLaunch = (Button) findViewById(R.id.launch_poll);
        mButtonPollResult = (Button) findViewById(R.id.show_poll_result);
        Button viewResult = (Button) findViewById(R.id.view_results);

        mButtonLaunch.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        mButtonPollResult.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        viewResult.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));

        LinearLayout buttonParentLayout = (LinearLayout) findViewById(R.id.button_parent_layout);
        buttonParentLayout.setOnClickListener(this);

        super.displayToolbar();
        ImageView backButton = (ImageView) findViewById(R.id.toolbar_back_button);
        backButton.setOnClickListener(this);

        TextView toolbartitle = (TextView) findViewById(R.id.toolbar_title);
        toolbartitle.setText("POLL DETAILS");

        // The poll extra has to be present, because the model is used immediately to fill the
        // texts and labels.
        mPollsDetailList = (AgendaSessionPoll) getIntent().getSerializableExtra("poll");
        mIsActive = mPollsDetailList.getActive();
        questionText.setText(mPollsDetailList.getQuestionText());
        questionType.setText(getResources().getString(R.string.question_type) + mPollsDetailList.getQuestionType());
        // An active poll offers close. An inactive poll offers relaunch when its relaunch flag is
        // set, and launch otherwise; for example, active false and relaunch true shows relaunch.
        if (!mPollsDetailList.getActive()) {
            if (mPollsDetailList.getRelaunch()) {
                mButtonLaunch.setText(getResources().getString(R.string.relaunch));
            } else {
                mButtonLaunch.setText(getResources().getString(R.string.launch));
            }
        } else {
            mButtonLaunch.setText(getResources().getString(R.string.close));
        }

        // A true result flag means the button offers hide, and false means it offers show.
        // onResponse keeps the same mapping after each toggle.
        if (mPollsDetailList.getResult()) {
            mButtonPollResult.setText(getResources().getString(R.string.hide_result));
        } else {
            mButtonPollResult.setText(getResources().getString(R.string.show_result));
        }

        mButtonLaunch.setOnClickListener(this);
        mButtonPollResult.setOnClickListener(this);
        viewResult.setOnClickListener(this);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        Utility.dismissProgressBar(mProgressDialog);
        // A confirmed launch makes this poll count as the session's active poll for every screen
        // that reads the shared flag, so a later launch of another poll will ask for confirmation.
        if (REQUEST_TAG.equals("Active")) {
            mIsActive = true;
            SpeakerStaffPoll.sAnyOtherPollActive = true;
            mButtonLaunch.setText(getResources().getString(R.string.close));
            Toast.makeText(mContext, "Poll activated successfully", Toast.LENGTH_SHORT).show();
        } else if (REQUEST_TAG.equals("NotActive")) {
            mIsActive = false;
            // The shared flag is cleared only when the relaunch flag is set. Every launch from
            // this screen sets that flag, so stopping a poll launched here clears it, while
            // stopping a poll that arrived active with relaunch false leaves the shared flag
            // unchanged.
            if (mPollsDetailList.getRelaunch()) {
                SpeakerStaffPoll.sAnyOtherPollActive = false;
                mButtonLaunch.setText(getResources().getString(R.string.relaunch));
            } else {
                mButtonLaunch.setText(getResources().getString(R.string.launch));
            }
        } else if (REQUEST_TAG.equals("OnResult")) {
            mButtonPollResult.setText(getResources().getString(R.string.show_result));
        } else if (REQUEST_TAG.equals("OffResult")) {
            mButtonPollResult.setText(getResources().getString(R.string.hide_result));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Undoes the change made before the request. The active flag returns to the last confirmed
        // state, and the result flag returns to its value before the click: OnResult had cleared
        // it, so it becomes true again, and OffResult had set it, so it becomes false.
        mPollsDetailList.setActive(mIsActive);
        if (REQUEST_TAG.equals("OnResult")) {
            mPollsDetailList.setResult(true);
        } else if (REQUEST_TAG.equals("OffResult")) {
            mPollsDetailList.setResult(false);
        }
        // Any failure while parsing the error body is caught, logged and reported with the generic text.
        try {
            String message = "Something went wrong. Please try again.";
            String responseBody = Utility.getResponseError(error);
            if (responseBody != null) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                RootError rootErrorResponse = gson.fromJson(responseBody, RootError.class);

                Error[] test = rootErrorResponse.getError();
                // When the body lists several errors, the last message is shown; an empty array
                // keeps the generic text.
                for (Error data : test) {
                    message = data.getMessage();
                }
                Utility.showAlertDialog(SpeakerStaffPollDetailScreen.this, message);
            } else {
                Utility.showAlertDialog(SpeakerStaffPollDetailScreen.this, "Something went wrong. Please try again.");
            }
            Utility.dismissProgressBar(mProgressDialog);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.dismissProgressBar(mProgressDialog);
            Utility.showAlertDialog(SpeakerStaffPollDetailScreen.this, "Something went wrong. Please try again.");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.launch_poll:
                if (Utility.isInternetAvailable(mContext)) {
                    // The confirmed state decides between stop and launch. The model flag is
                    // switched before sending, and onErrorResponse restores it if the request
                    // fails.
                    if (mIsActive) {
                        Utility.setProgressbar(mProgressDialog);
                        mPollsDetailList.setActive(false);
                        REQUEST_TAG = "NotActive";
                        Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/poll/" + mPollsDetailList.getId() + "/stop_poll", null, Utility.getRequiredHeaders(), mContext, this, this);
                    } else {
                        // When the shared flag marks another active poll, the launch waits for the
                        // user to confirm in a dialog. Cancelling sends nothing and changes no
                        // state.
                        if (SpeakerStaffPoll.sAnyOtherPollActive) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                            alertDialog.setMessage("A poll for this session is already active. Clicking the Ok button will close the existing opened poll.");
                            alertDialog.setTitle(getResources().getString(R.string.active_poll));

                            alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Utility.setProgressbar(mProgressDialog);
                                    mPollsDetailList.setActive(true);
                                    mPollsDetailList.setRelaunch(true);
                                    REQUEST_TAG = "Active";
                                    // This path sets the model's active and relaunch flags before
                                    // sending.
                                    Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/poll/" + mPollsDetailList.getId() + "/launch_poll", null, Utility.getRequiredHeaders(), mContext, SpeakerStaffPollDetailScreen.this, SpeakerStaffPollDetailScreen.this);
                                }
                            });

                            alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        } else {
                            // The same launch steps as the confirm button, taken at once when no
                            // other poll is marked active. Relaunch is set so that a later stop
                            // shows relaunch and clears the shared flag.
                            Utility.setProgressbar(mProgressDialog);
                            mPollsDetailList.setActive(true);
                            mPollsDetailList.setRelaunch(true);
                            REQUEST_TAG = "Active";
                            Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/poll/" + mPollsDetailList.getId() + "/launch_poll", null, Utility.getRequiredHeaders(), mContext, this, this);
                        }
                    }
                } else {
                    Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                }
                break;
            case R.id.show_poll_result:
                if (Utility.isInternetAvailable(mContext)) {
                    // Both branches post to the same endpoint. The flag is flipped before sending
                    // and the tag records which way it went: true becomes false with OnResult, and
                    // false becomes true with OffResult.
                    if (mPollsDetailList.getResult()) {
                        Utility.setProgressbar(mProgressDialog);
                        mPollsDetailList.setResult(false);
                        REQUEST_TAG = "OnResult";
                        Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/poll/" + mPollsDetailList.getId() + "/show_poll_results", null, Utility.getRequiredHeaders(), mContext, this, this);
                    } else {
                        Utility.setProgressbar(mProgressDialog);
                        REQUEST_TAG = "OffResult";
                        mPollsDetailList.setResult(true);
                        Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/poll/" + mPollsDetailList.getId() + "/show_poll_results", null, Utility.getRequiredHeaders(), mContext, this, this);
                    }
                } else {
                    Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                }
                break;
            case R.id.view_results:
                // Only connectivity is checked here; no request is sent, and the results screen
                // receives the current model.
                if (Utility.isInternetAvailable(mContext)) {
                    Intent pollResult = new Intent(SpeakerStaffPollDetailScreen.this, PollResultScreen.class);
                    pollResult.putExtra("poll", mPollsDetailList);
                    startActivity(pollResult);
                } else {
                    Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                }

                break;

            case R.id.toolbar_back_button:
                super.onBackPressed();
                break;
            default:
        }
    }
}
