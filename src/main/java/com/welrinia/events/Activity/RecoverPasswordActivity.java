/*
 * Lets the user request password recovery for an email address. onClick validates the field, and
 * getRecoveryPassword then posts the address while a progress dialog shows. The Volley callbacks
 * dismiss the dialog and show either the server's success message or an error message taken from
 * the error body.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Result.RootSuccess;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoverPasswordActivity extends BaseActivity {

    private EditText mEditRecoveryPasswordEmailId;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorver_password);

        mProgressDialog = new ProgressDialog(this);

        LinearLayout layoutRecoverPassword = (LinearLayout) findViewById(R.id.activity_recorver_password);
        Button btnRecoverPasswordSubmit = (Button) findViewById(R.id.recovery_password_submit);
        // The submit button and the root layout both use this activity's onClick. A tap on the
        // background only hides the keyboard.
        btnRecoverPasswordSubmit.setOnClickListener(this);
        mEditRecoveryPasswordEmailId = (EditText) findViewById(R.id.recorver_password_emailid);
        layoutRecoverPassword.setOnClickListener(this);

        if (Utility.isNullOrEmpty("EXAMPLEORG")) {
            btnRecoverPasswordSubmit.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
            layoutRecoverPassword.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        }

        // Changing Status Bar Color for 21 and up.
        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(Color.parseColor(Constant.TOOLBAR_COLOR));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.activity_recorver_password:
                Utility.hideKeyboard(v, this);
                break;
            case R.id.recovery_password_submit:
                Utility.hideKeyboard(v, this);
                String emailId = mEditRecoveryPasswordEmailId.getText().toString();
                if (emailId.length() == 0) {
                    mEditRecoveryPasswordEmailId.requestFocus();
                    mEditRecoveryPasswordEmailId.setError("This Field is Required.");
                } else if (!emailId.matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,10}+"))
                {
                    mEditRecoveryPasswordEmailId.requestFocus();
                    mEditRecoveryPasswordEmailId.setError("Invalid Email ID");

                } else {
                    getRecoveryPassword();
                }

                break;

        }
    }

    /**
     * The progress dialog is dismissed before anything can throw. The error body is read as a
     * RootError with snake_case field names, and the message of the last entry in its array is
     * shown. An empty array keeps the generic text, and a missing body or any parse failure also
     * shows the generic text.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Utility.dismissProgressBar(mProgressDialog);
        try {
            String jsonStringError = Utility.getResponseError(error);
            if (jsonStringError != null) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                com.welrinia.events.Model.Error[] errors = gson.fromJson(jsonStringError, RootError.class).getError();
                String message = "Something went wrong. Please try again.";
                for (com.welrinia.events.Model.Error msg : errors) {
                    message = msg.getMessage();
                }
                Utility.showAlertDialog(RecoverPasswordActivity.this, message);
            } else {
                Utility.showAlertDialog(RecoverPasswordActivity.this, "Something went wrong. Please try again.");
            }

        } catch (Exception e) {
            Utility.showAlertDialog(RecoverPasswordActivity.this, "Something went wrong. Please try again.");
            e.printStackTrace();
        }

    }


    @Override
    public void onResponse(JSONObject response) {
        // A reply that doesn't parse into a RootSuccess with a result only prints the stack trace:
        // no dialog appears and the field keeps its text. The field is cleared only after the
        // success dialog is shown.
        Utility.dismissProgressBar(mProgressDialog);
        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            RootSuccess result = gson.fromJson(response.toString(), RootSuccess.class);
            Utility.showSuccessAlertDialog(RecoverPasswordActivity.this, result.getResult().getMessage());
            mEditRecoveryPasswordEmailId.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getRecoveryPassword() {
        try {
            JSONObject jsonObject1= new JSONObject();
            // The body starts from Utility.getRequestParamHandle(), and the field's text is added
            // under "email".
            JSONObject jsonObject = Utility.getRequestParamHandle();
            jsonObject.put("email",mEditRecoveryPasswordEmailId.getText());

            boolean isNetworkAvailable = Utility.isInternetAvailable(RecoverPasswordActivity.this);
            if (isNetworkAvailable) {

                HashMap<String, String> headers = Utility.getRequiredHeaders();
                // The progress dialog is shown only when a request actually goes out; both
                // callbacks dismiss it.
                Utility.setProgressbar(mProgressDialog);
                Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/user/forgotPassword", jsonObject, headers, RecoverPasswordActivity.this, RecoverPasswordActivity.this, RecoverPasswordActivity.this);
            } else {
                // Offline, an alert titled "Offline!" is shown and no request is sent.
                Utility.showAlertDialog(RecoverPasswordActivity.this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                Utility.dismissProgressBar(mProgressDialog);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
