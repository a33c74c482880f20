/*
 * Lets the user check in to or out of a session, either by typing a code or, when already checked
 * in, by scanning a QR code. onCreate reads the session, mode, expected code and time limit from
 * the Intent, relabels the screen for check-out, and starts a countdown that closes the screen
 * when it runs out. On submit, the typed code is compared with the expected one on the device, a
 * confirmation dialog is shown and a CheckInOutCall is created; when offline, a second dialog says
 * the request is queued. The QR path checks camera permission first and, if the user is asked,
 * continues in onRequestPermissionsResult once access is granted. Confirming a dialog sets static
 * flags in Constant and AgendaDetailScreen before the screen finishes.
 */
package com.welrinia.events.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.welrinia.events.Model.CheckInOutRoot;
import com.welrinia.events.Model.Error;
import com.welrinia.events.R;
import com.welrinia.events.Result.CheckInOutResult;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.CheckInOutCall;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckIn extends BaseActivity {
    /**
     * Assigned before super.onCreate runs, so it points at the newest instance from the start; it
     * is never cleared here.
     */
    public static CheckIn sCheckIn;
    private Context mContext;
    private CountDownTimer mCountDownTimer;
    private EditText mEditCheck;
    /**
     * Sent to the QR screen as is_checked_into_another and passed to CheckInOutCall; it is 0 when
     * the extra is missing.
     */
    private int mOtherSessionId;
    private ProgressDialog mProgressDialog;
    private int mSessionId;
    /**
     * Mode string from the Intent: "Check Out" switches the labels, and the submit and dialog
     * logic test it against "Check In".
     */
    private String mStringCheck;
    /**
     * Expected code from the Intent; the typed text must equal it exactly, case included.
     */
    private String mStringCode;

    private TextView mTextMinutes;
    private LinearLayout mSubmitWithQRCode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        sCheckIn = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        mContext = this;
        mProgressDialog = new ProgressDialog(mContext);
        LinearLayout layout = findViewById(R.id.check_parent_layout);
        TextView mTextCheck = findViewById(R.id.text_check);
        mEditCheck = findViewById(R.id.edit_check);
        Button submitCheck = findViewById(R.id.submit_check);
        mSubmitWithQRCode=findViewById(R.id.check_in_with_qr_code);
        mTextMinutes = findViewById(R.id.minutes);
        layout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        submitCheck.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        mSubmitWithQRCode.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        super.displayToolbar();
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView mImageBack = findViewById(R.id.toolbar_back_button);

        TextView mTextTitle = findViewById(R.id.toolbar_title);
        mTextTitle.setText(Utility.capitalize("Check In"));
        toolbar.setBackgroundColor(Color.parseColor(Constant.TOOLBAR_COLOR));


        toolbar.setOnClickListener(this);
        mImageBack.setOnClickListener(this);
        layout.setOnClickListener(this);
        submitCheck.setOnClickListener(this);
        mSubmitWithQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the tap is handled so a double tap cannot start two scan screens.
                // It is enabled again here when permission is missing, and in onResume after
                // returning.
                mSubmitWithQRCode.setClickable(false);
                if(checkCameraPermission()) {
                    // Resets the shared check-in status before the scan screen starts.
                    Constant.CHECK_IN_STATUS = 0;
                    Intent intent = new Intent(mContext, CheckInWithQRCode.class);
                    intent.putExtra("poll", mSessionId);
                    intent.putExtra("is_checked_into_another", mOtherSessionId);
                    intent.putExtra("Check", mStringCheck);
                    // Same launch as in onRequestPermissionsResult; keep the extras of both in
                    // step.
                    mContext.startActivities(new Intent[]{intent});
                }else{
                    mSubmitWithQRCode.setClickable(true);
                }
            }
        });

        // Missing extras default to 0.
        mSessionId = getIntent().getIntExtra("Session_Id", 0);
        mOtherSessionId = getIntent().getIntExtra("is_checked_into_another", 0);
        // A missing Duration gives 0 ms, and a CountDownTimer started with no time left finishes
        // at once, closing the screen.
        long mMilliSeconds = getIntent().getLongExtra("Duration", 0);

        mStringCheck = getIntent().getStringExtra("Check");
        mStringCode = getIntent().getStringExtra("Code");
        // The QR option is offered only when this extra is true.
        Boolean checkedIn = getIntent().getBooleanExtra("Checked In", false);
        String alertMsg=getIntent().getStringExtra("alertMsg");
        // An optional message passed by the caller is shown as soon as the screen opens.
        if (!Utility.isNullOrEmpty(alertMsg)){
            Utility.showSuccessAlertDialog(mContext,alertMsg);
        }

        if (mStringCheck.equals("Check Out")) {
            mTextTitle.setText(Utility.capitalize("Check Out"));
            mTextCheck.setText("Enter Check Out Code");
            mEditCheck.setHint("Check Out");
            submitCheck.setHint("Check Out");
        }

        if (checkedIn) {
            mSubmitWithQRCode.setVisibility(View.VISIBLE);
        } else {
            mSubmitWithQRCode.setVisibility(View.GONE);
        }
        mCountDownTimer = new CountDownTimer(mMilliSeconds, 1000) {
            public void onTick(long millisUntilFinished) {

                // Shows the time left as mm:ss with minutes taken modulo 60. For 125000 ms, 2
                // minutes and 125 mod 60 = 5 seconds give "02:05"; 3725000 ms (62 min 5 s) also
                // shows "02:05".
                String text = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                mTextMinutes.setText(text);
            }

            public void onFinish() {
                // When the time runs out the screen closes without submitting anything.
                finish();
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the QR button that was disabled during the previous tap.
        mSubmitWithQRCode.setClickable(true);
    }

    /**
     * Returns true only when camera permission is already granted. Otherwise it returns false and
     * either requests it with code 2 on API 23 and up, with the answer arriving in
     * onRequestPermissionsResult, or shows an explanatory alert on older versions, which have no
     * runtime request.
     */
    public boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
            } else {
                Utility.showAlertDialog(this, getResources().getString(R.string.camera_permission_text));
            }

            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 matches the request made in checkCameraPermission. A denial does nothing, so the
        // user has to tap the QR button again.
        if (requestCode == 2) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Constant.CHECK_IN_STATUS = 0;
                Intent intent = new Intent(mContext, CheckInWithQRCode.class);
                intent.putExtra("poll", mSessionId);
                intent.putExtra("is_checked_into_another", mOtherSessionId);
                intent.putExtra("Check", mStringCheck);
                mContext.startActivities(new Intent[]{intent});
            }
        }
    }


    /**
     * Shared click handler for the background, submit and back button; taps on the toolbar match
     * no case and are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_parent_layout:
                // Tapping the background closes the keyboard.
                Utility.hideKeyboard(v, mContext);
                break;
            case R.id.submit_check:
                // An empty field gets an inline error and nothing is sent.
                if (mEditCheck.getText().length() == 0) {
                    mEditCheck.requestFocus();
                    mEditCheck.setError("This Field is Required.");
                } else {
                    try {
                        // The progress dialog is later dismissed on a wrong code, when offline, or
                        // in onResponse and onErrorResponse.
                        Utility.setProgressbar(mProgressDialog);
                        Utility.getRequiredHeaders();
                        JSONObject jsonBody = new JSONObject();
                        jsonBody.put("session_id", mSessionId);
                        jsonBody.put("code", mEditCheck.getText());
                        jsonBody.put("re_check_session_id", mOtherSessionId);
                        if (mStringCheck.equals("Check In")) {
                            // The code is checked on the device before anything is sent; a
                            // mismatch closes the progress and shows an invalid-code alert.
                            if (mEditCheck.getText().toString().equals(mStringCode)) {
                                String url = "https://cms.app-host.example/api/v1/session/checkin";
                                // The success dialog appears before the request is made. Its OK
                                // stores a preference keyed by the session id plus "checkin", so
                                // session 42 gives "42checkin".
                                parseCheckInOutData("Session checked-in successfully.", mSessionId + "checkin");
                                new CheckInOutCall(this, url, mSessionId, mOtherSessionId, mEditCheck.getText().toString()); // request checkin/out with params
                                // Offline, the progress is closed and a second dialog says the
                                // request is queued; its OK sets the check-in flags and closes the
                                // screen.
                                if (!Utility.isInternetAvailable(mContext)) {
                                    Utility.dismissProgressBar(mProgressDialog);
                                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Constant.CHECKIN_CHECKOUT_CHECK = "Check In";
                                            AgendaDetailScreen.mIsUserCheckInCheckoutFeedbackSuccess = true;
                                            finish();
                                        }
                                    };

                                    Utility.okButtonAlertDialog(mContext, "Your request is queued, it will be processed once your device is connected to internet.", "Offline!", positiveListener);
                                }
                            } else {
                                Utility.dismissProgressBar(mProgressDialog);
                                Utility.alertDialog(mContext, "Invalid Check-In code.");
                            }
                        } else {
                            if (mEditCheck.getText().toString().equals(mStringCode)) {
                                String url = "https://cms.app-host.example/api/v1/session/checkout";
                                // Mirrors the check-in branch with the "checkout" key suffix, so
                                // session 42 gives "42checkout".
                                parseCheckInOutData("Session checked-out successfully.", mSessionId + "checkout");
                                new CheckInOutCall(this, url, mSessionId, mOtherSessionId, mEditCheck.getText().toString());
                                if (!Utility.isInternetAvailable(mContext)) {
                                    Utility.dismissProgressBar(mProgressDialog);
                                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Constant.CHECKIN_CHECKOUT_CHECK = "Check Out";
                                            AgendaDetailScreen.mIsUserCheckInCheckoutFeedbackSuccess = true;
                                            finish();
                                        }
                                    };
                                    Utility.okButtonAlertDialog(mContext, "Your request is queued, it will be processed once your device is connected to internet.", "Offline!", positiveListener);
                                }
                            } else {
                                Utility.dismissProgressBar(mProgressDialog);
                                Utility.alertDialog(mContext, "Invalid Check-Out code.");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.toolbar_back_button:
                finish();
                break;
        }
    }

    /**
     * Closes the progress, shows the server's result message and clears the field; both modes use
     * the same parser.
     */
    public void onResponse(JSONObject response) {
        Utility.dismissProgressBar(mProgressDialog);
        if (mStringCheck.equals("Check In")) {
            parseCheckInData(response);

        } else {
            parseCheckInData(response);
        }
        mEditCheck.setText("");

    }

    public void onErrorResponse(VolleyError error) {
        // Online, the error body is read as RootError and its messages replace the default text. A
        // null body, a missing error array or an empty one leaves the default. Offline, the base
        // class handles the error.
        if (Utility.isInternetAvailable(mContext)) {
            Utility.dismissProgressBar(mProgressDialog);
            try {
                String message = "Something went wrong. Please try again.";
                String response = Utility.getResponseError(error);
                if (response != null) {
                    final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create();
                    RootError root = gson.fromJson(response, RootError.class);
                    Error[] data = root.getError();
                    // Each entry overwrites message, so with several errors only the last is
                    // shown.
                    for (Error item : data != null ? data : new Error[0]) {
                        message = item.getMessage();
                    }
                }
                Utility.showAlertDialog(mContext, message);

            } catch (Exception e) {
                // Because the alert call sits inside the try, any failure while parsing is only
                // logged and no alert appears.
                e.printStackTrace();
            }
        } else {
            super.onErrorResponse(error);
        }
        // The field is cleared after every error, online or not.
        mEditCheck.setText("");

    }

    /**
     * Shows the message from the server's result object. On OK it records the current mode in
     * Constant, raises the success flag for AgendaDetailScreen and closes the screen.
     */
    private void parseCheckInData(JSONObject message) {
        final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        CheckInOutRoot result = gson.fromJson(message.toString(), CheckInOutRoot.class);
        CheckInOutResult checkOutResult = result.getResult();
        // Skips the dialog when the activity is already closing, since it has no live window to
        // show it on.
        if (!isFinishing()) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mStringCheck.equals("Check In")) {
                        Constant.CHECKIN_CHECKOUT_CHECK = "Check In";
                    } else {
                        Constant.CHECKIN_CHECKOUT_CHECK = "Check Out";
                    }
                    AgendaDetailScreen.mIsUserCheckInCheckoutFeedbackSuccess = true;
                    finish();
                }
            };
            Utility.okButtonAlertDialog(mContext, checkOutResult.getMessage(), "", positiveListener);
        }
    }

    /**
     * Unlike parseCheckInData, the text comes from the caller rather than the server, and OK also
     * stores a true preference under key before closing.
     */
    private void parseCheckInOutData(String status, final String key) {
        if (!isFinishing()) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mStringCheck.equals("Check In")) {
                        Constant.CHECKIN_CHECKOUT_CHECK = "Check In";
                    } else {
                        Constant.CHECKIN_CHECKOUT_CHECK = "Check Out";
                    }
                    Utility.setCheckinOutPreferences(CheckIn.this, true, key);
                    AgendaDetailScreen.mIsUserCheckInCheckoutFeedbackSuccess = true;
                    finish();
                }
            };
            Utility.okButtonAlertDialog(mContext, status, "", positiveListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its ticks stop updating this screen and onFinish does not call finish
        // after it is destroyed.
        mCountDownTimer.cancel();
    }
}
