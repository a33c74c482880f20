/*
 * Checks an email and password locally, posts them with the device token as a Device-Id header,
 * and reads the sign-in reply into the shared Constant values. onCreate wires one click listener
 * for the background, the sign-in button and two links. onClick validates and calls signInApiCall,
 * whose reply reaches onResponse or onErrorResponse. A reply with a non-empty token calls
 * Utility.sharedPreferences and opens AllEventsActivity, closing this screen; any other reply
 * shows an alert and keeps it open.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Model.SignIn;
import com.welrinia.events.R;
import com.welrinia.events.Result.SignInRoot;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.GetDeviceID;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Email and password sign-in. The reply carries the same SignIn object as sign-up; its token is
 * kept like EmailSignUp keeps it, and the event list opens next. Links lead to sign-up and to
 * password recovery.
 */
public class SignInScreen extends BaseActivity {

    /**
     * Read only when the sign-in button is pressed.
     */
    private EditText mEditSignInEmailId, mEditSignInPassword;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_screen);

        mProgressDialog = new ProgressDialog(this);

        LinearLayout layoutSignIn = findViewById(R.id.sign_in_parent_layout);
        // A tap on the background only hides the keyboard.
        layoutSignIn.setOnClickListener(this);
        mEditSignInEmailId = findViewById(R.id.sign_in_email_id);
        mEditSignInPassword = findViewById(R.id.sign_in_password);
        Button buttonSignIn = findViewById(R.id.sign_in_button);
        buttonSignIn.setOnClickListener(this);
        TextView textSignUp = findViewById(R.id.sign_in_sign_up_text);
        textSignUp.setOnClickListener(this);
        TextView textForgotPassword = findViewById(R.id.sign_in_forgot_password_text);
        textForgotPassword.setOnClickListener(this);

        // The colours are null when this screen is opened before SplashScreen restored them; the
        // layout's own colours stay then.
        try {
            // A failing parse skips the lines after it in this block.
            buttonSignIn.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
            layoutSignIn.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            // setStatusBarColor exists from API level 21, so older devices keep the default status
            // bar.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(Color.parseColor(Constant.TOOLBAR_COLOR));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_parent_layout:
                Utility.hideKeyboard(v, this);
                break;
            case R.id.sign_in_button:
                Utility.hideKeyboard(v, this);
                String emailId = mEditSignInEmailId.getText().toString().trim();
                // The password is not trimmed, so spaces are part of it and a password of only
                // spaces passes the empty check.
                String password = mEditSignInPassword.getText().toString();
                // Same messages as the sign-up form. The empty check comes first, so an empty
                // field gets "required" rather than "invalid".
                if (emailId.length() == 0) {
                    mEditSignInEmailId.requestFocus();
                    mEditSignInEmailId.setError("This Field is Required.");
                } else if (!emailId.matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,10}+")) {
                    mEditSignInEmailId.requestFocus();
                    mEditSignInEmailId.setError("Invalid Email ID");
                } else if (password.length() == 0) {
                    mEditSignInPassword.requestFocus();
                    mEditSignInPassword.setError("This Field is Required.");
                } else {
                    signInApiCall(emailId, password);
                }
                break;
            case R.id.sign_in_sign_up_text:
                // Sign-up replaces this screen, so back from it does not return here.
                startActivity(new Intent(SignInScreen.this, SignUp.class));
                finish();
                break;
            case R.id.sign_in_forgot_password_text:
                // This screen stays open under password recovery, so back returns to the form.
                startActivity(new Intent(SignInScreen.this, RecoverPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    private void signInApiCall(String emailId, String password) {
        if (Utility.isInternetAvailable(SignInScreen.this)) {
            try {
                JSONObject jsonObject = Utility.getRequestParamHandle();
                jsonObject.put("email", emailId);
                jsonObject.put("password", password);

                HashMap<String, String> headers = Utility.getRequiredHeaders();
                // The device token is fetched once and kept in Constant.FCM, as on sign-up. Without
                // Firebase the header goes out empty.
                if (Constant.FCM == null || Objects.equals(Constant.FCM, "")) {
                    try {
                        Constant.FCM = new GetDeviceID().getToken();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A null token is sent as an empty header value rather than left out.
                headers.put("Device-Id", Constant.FCM == null ? "" : Constant.FCM);

                Utility.setProgressbar(mProgressDialog);
                Utility.sendApiCall(Request.Method.POST, "https://cms.app-backend.example/api/v1/user/signin", jsonObject,
                        headers, SignInScreen.this, SignInScreen.this, SignInScreen.this);
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error here stops the request, and its message becomes the alert text.
                Utility.showAlertDialog(SignInScreen.this, e.getMessage(), "Error");
            }
        } else {
            Utility.showAlertDialog(SignInScreen.this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    /**
     * Reads result.data as a SignIn object. The token and event values are stored exactly as after
     * sign-up; only a non-empty token moves on to the event list.
     */
    @Override
    public void onResponse(JSONObject response) {
        Utility.dismissProgressBar(mProgressDialog);
        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            // The field naming policy maps snake_case keys in the reply onto the model's camelCase
            // fields.
            SignInRoot root = gson.fromJson(response.toString(), SignInRoot.class);
            // A reply without result or data throws a NullPointerException here, which the catch
            // turns into the generic alert.
            SignIn signInData = root.getResult().getData();
            // All four values are assigned before the token check, so even a rejected reply
            // replaces the previous ones.
            Constant.TOKEN = signInData.getAuthenticationToken();
            Constant.EVENT_TITLE = signInData.getEventName();
            Constant.EVENT_LOGO = signInData.getEventLogo();
            Constant.ROLE = signInData.getRole();

            if (Constant.TOKEN != null && !Constant.TOKEN.isEmpty()) {
                // Runs before AllEventsActivity starts, after the four Constant values are set.
                Utility.sharedPreferences(SignInScreen.this);
                Intent intent = new Intent(SignInScreen.this, AllEventsActivity.class);
                startActivity(intent);
                // finish() removes the sign-in screen, so back from the event list does not return
                // to it.
                finish();
            } else {
                Utility.showAlertDialog(SignInScreen.this, "Something went wrong. Please try again.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showAlertDialog(SignInScreen.this, "Something went wrong. Please try again.");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The form keeps its text, so the user can correct it and try again.
        Utility.dismissProgressBar(mProgressDialog);
        Utility.showResponseError(this, error);
    }
}
