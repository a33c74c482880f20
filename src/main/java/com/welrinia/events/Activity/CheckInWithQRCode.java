/*
 * Runs a camera QR scanner in one of two modes, picked by an intent flag, and turns each decoded
 * code into a server call or a new screen. In session mode the scanned JSON must carry the session
 * id passed in the intent. On a match it sends a check-in or check-out POST chosen by the "Check"
 * extra, with this activity as the Volley listener, so replies arrive in onResponse and
 * onErrorResponse. In detail mode the scanned JSON is read as a lead: a golden id is posted with
 * inline listeners, a plain id opens the lead contact screen, and anything else shows an
 * invalid-code dialog. onResume registers the handler and starts the camera, and onPause stops it.
 * Most outcomes end in a dialog whose OK button finishes the activity.
 */
package com.welrinia.events.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Model.CheckInOutRoot;
import com.welrinia.events.Model.Error;
import com.welrinia.events.Model.Lead;
import com.welrinia.events.Model.SessionQR;
import com.welrinia.events.R;
import com.welrinia.events.Result.CheckInOutResult;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

import static com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES;

public class CheckInWithQRCode extends BaseActivity implements ZXingScannerView.ResultHandler, View.OnKeyListener {

    /**
     * Holds this activity so anonymous listeners can use it as the context for dialogs and API
     * calls.
     */
    private Context mContext;
    private ZXingScannerView mScanner;
    /**
     * Session the scanned code must match; read only in session mode.
     */
    private int mSessionId;
    /**
     * Sent as re_check_session_id on check-in; it is 0 when the extra is absent.
     */
    private int mOtherSessionId;
    /**
     * "Check In" or "Check Out" picks the endpoint in handleResult and the value stored in
     * Constant after success; any other value sends nothing.
     */
    private String mStringCheck;
    /**
     * true selects lead (detail) scanning and false selects session check-in; it is set once in
     * onCreate and decides the branch in handleResult and displayErrorMessage.
     */
    private boolean mDetailScan;
    private ImageView mCloseButton;
    private RelativeLayout mScanLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_check_in_with_qrcode);

        LinearLayout qrCameraLayout = findViewById(R.id.check_in_qr_camera);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        ImageView mToolbarBack = findViewById(R.id.toolbar_back_button);
        TextView mTextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mTextToolbarTitle.setText(Utility.capitalize(getResources().getString(R.string.detail_scan)));
        mCloseButton = findViewById(R.id.close_scanner_image);
        mScanLayout = (RelativeLayout) findViewById(R.id.qr_camera);

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Constant.TOOLBAR_COLOR));
        }

        // A missing extra gives false, so session mode is the default.
        mDetailScan = getIntent().getBooleanExtra(getResources().getString(R.string.detail_scan_available), false);

        if (!mDetailScan) {
            // Session mode builds the scanner in code and hides the toolbar and close icon, so the
            // camera fills the screen.
            mScanner = new ZXingScannerView(this);
            qrCameraLayout.addView(mScanner);
            mToolbar.setVisibility(View.GONE);
            // The "poll" extra is read as a Serializable and cast to int, so the caller must put
            // an Integer there.
            mSessionId = (int) getIntent().getSerializableExtra("poll");
            mOtherSessionId = getIntent().getIntExtra("is_checked_into_another", 0);
            mStringCheck = getIntent().getStringExtra("Check");
            String mStringAlert = getIntent().getStringExtra("alertMsg");
            // Optional message from the caller, shown once when the screen opens.
            if (mStringAlert != null) {
                Utility.showSuccessAlertDialog(mContext, mStringAlert);
            }
            mCloseButton.setVisibility(View.GONE);
        } else {
            // Detail mode uses the scanner declared in the layout and nests a second scanner view,
            // built on the application context, inside it.
            mScanner = (ZXingScannerView) findViewById(R.id.zxscan_scanner_view);

            ZXingScannerView cameraView = new ZXingScannerView(getApplicationContext());

            mScanner.addView(cameraView);
            // The scanner is added to the scan layout only if it is detached, and the close icon
            // is then raised so it stays above the camera preview.
            if (mScanner.getParent() == null) {
                mScanLayout.addView(mScanner);
                mScanLayout.bringChildToFront(mCloseButton);
            }

            mToolbar.setVisibility(View.VISIBLE);
            mToolbar.setBackgroundColor(Color.parseColor(Constant.TOOLBAR_COLOR));
            mCloseButton.setVisibility(View.VISIBLE);
        }

        // The toolbar back arrow and the close icon share the same exit path.
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScanner();
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScanner();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set before the camera starts, so the first decoded frame reaches
        // handleResult.
        mScanner.setResultHandler(this);
        mScanner.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released whenever the screen leaves the foreground, and onResume starts it
        // again.
        mScanner.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        try {
            if (!mDetailScan) {
                // The code text is parsed as JSON, with snake_case keys mapped to camelCase
                // fields; for example, a session_id key fills the value compared below.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(LOWER_CASE_WITH_UNDERSCORES).create();
                SessionQR mSessionQR = gson.fromJson(result.toString(), SessionQR.class);
                // A code for a different session ends in a dialog that goes back instead of
                // calling the server.
                if (mSessionId == mSessionQR.getSessionId()) {
                    JSONObject requestParams = new JSONObject();
                    // Check-in sends both ids; for example, session 12 with no other session sends
                    // session_id 12 and re_check_session_id 0.
                    if (mStringCheck.equals("Check In")) {
                        requestParams.put("session_id", mSessionId);
                        requestParams.put("re_check_session_id", mOtherSessionId);
                        String strUrl = "https://cms.events-host.example/api/v1/session/checkinattendee";
                        // The connectivity check runs after the params are built. When offline,
                        // nothing is sent and the dialog's OK closes the screen.
                        if (!Utility.isInternetAvailable(this)) {
                            setOkButton("Something went wrong. Please scan again.");
                            return;
                        }
                        // This activity is passed as both the success and the error listener, so
                        // the reply goes to onResponse or onErrorResponse below.
                        Utility.sendApiCall(Request.Method.POST, strUrl, requestParams, Utility.getRequiredHeaders(), mContext, this, this);
                    } else if (mStringCheck.equals("Check Out")) {
                        // Check-out sends only session_id.
                        requestParams.put("session_id", mSessionId);
                        String strUrl = "https://cms.events-host.example/api/v1/session/check-out";
                        if (!Utility.isInternetAvailable(this)) {
                            setOkButton("Something went wrong. Please scan again.");
                            return;
                        }
                        Utility.sendApiCall(Request.Method.POST, strUrl, requestParams, Utility.getRequiredHeaders(), mContext, this, this);
                    }
                } else {
                    Utility.showAlertDialogWithBack(mContext, "Wrong session ID", this);
                }
            } else {
                try {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(LOWER_CASE_WITH_UNDERSCORES).create();
                    Lead leadResponse = gson.fromJson(result.toString(), Lead.class);
                    JSONObject requestParams = new JSONObject();
                    // A golden id wins over a plain id when both are present.
                    if (leadResponse.getGoldenId() != null) {
                        requestParams.put("id", leadResponse.getGoldenId());
                        String strUrl = "https://cms.events-host.example/api/v1/user/golden_qr_code";
                        // Inline listeners show the golden reply's message in a closing dialog
                        // instead of going through parseCheckInData.
                        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                CheckInOutRoot checkInOutRoot = new GsonBuilder().setFieldNamingPolicy(LOWER_CASE_WITH_UNDERSCORES).create().fromJson(response.toString(), CheckInOutRoot.class);
                                if (checkInOutRoot != null) {
                                    String msg = checkInOutRoot.getResult().getMessage();
                                    setOkButton(msg);
                                }
                            }
                        };
                        Response.ErrorListener errorListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                displayErrorMessage(volleyError);
                            }
                        };
                        Utility.sendApiCall(Request.Method.POST, strUrl, requestParams, Utility.getRequiredHeaders(), mContext, successListener, errorListener);
                    } else if (leadResponse.getId() != null) {
                        Intent intentQRContact = new Intent(mContext, LeadQrContactDetailScreen.class);
                        intentQRContact.putExtra("user_id", leadResponse.getId());
                        // The scanner finishes after launching the contact screen, so back does
                        // not return to it.
                        mContext.startActivities(new Intent[]{intentQRContact});
                        finish();
                    } else {
                        setOkButton("Invalid QR code");
                    }

                } catch (Exception e) {
                    // A parse or request failure in detail mode shows a retry alert and resumes
                    // the preview so another code can be scanned.
                    Utility.showAlertDialog(this, "Please scan the QR code again");
                    mScanner.resumeCameraPreview(this);
                }
            }
        } catch (Exception e) {
            // Catches failures in session mode, such as text that is not JSON; the dialog then
            // goes back.
            Utility.logMe("Exception while QR Code check in: " + e);
            Utility.showAlertDialogWithBack(mContext, "Invalid QR code", this);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed.
        return false;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Success reply of the session check-in or check-out call.
        parseCheckInData(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        displayErrorMessage(error);
    }

    /**
     * Starts from a generic message and replaces it with server error messages. The loop keeps the
     * last one, so errors A then B show B, and an empty array keeps the default. Session mode
     * shows a plain alert that leaves the scanner open; detail mode shows a dialog whose OK closes
     * the screen.
     */
    private void displayErrorMessage(VolleyError volleyError) {
        try {
            String errorMsg = "Something went wrong. Please try again.";
            String responseError = Utility.getResponseError(volleyError);
            if (responseError != null) {
                RootError rootError = new GsonBuilder().setFieldNamingPolicy(LOWER_CASE_WITH_UNDERSCORES).create().fromJson(responseError, RootError.class);
                Error[] error = rootError.getError();
                for (Error error1 : error) {
                    errorMsg = error1.getMessage();
                }
            }
            if (!mDetailScan) {
                Utility.showAlertDialog(this, errorMsg);
            } else {
                setOkButton(errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseCheckInData(JSONObject response) {
        // The reply is unwrapped from CheckInOutRoot to its result, whose message fills the
        // dialog.
        CheckInOutResult checkInOutResult = new GsonBuilder()
                .setFieldNamingPolicy(LOWER_CASE_WITH_UNDERSCORES)
                .create()
                .fromJson(response.toString(), CheckInOutRoot.class)
                .getResult();

        // On OK, records which action succeeded in Constant and flags AgendaDetailScreen. finish()
        // runs before the CheckIn screen is closed through its static reference, so this screen
        // closes even if that step throws, and the throw is ignored.
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (mStringCheck.equals("Check In")) {
                        Constant.CHECKIN_CHECKOUT_CHECK = "Check In";
                    } else {
                        Constant.CHECKIN_CHECKOUT_CHECK = "Check Out";
                    }
                    AgendaDetailScreen.mIsUserCheckInCheckoutFeedbackSuccess = true;
                    finish();
                    CheckIn.sCheckIn.finish();
                } catch (Exception ignored) {
                }
            }
        };
        Utility.okButtonAlertDialog(mContext, checkInOutResult.getMessage(), "", okButtonListener);
    }

    /**
     * Shows msg in a dialog whose OK only finishes this screen.
     */
    private void setOkButton(String msg) {
        DialogInterface.OnClickListener okButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        };
        Utility.okButtonAlertDialog(mContext, msg, "", okButton);
    }

    /**
     * Stops the camera directly as well as finishing, instead of waiting for onPause.
     */
    private void closeScanner() {
        finish();
        if (mScanner != null) {
            mScanner.stopCamera();
        }
    }
}
