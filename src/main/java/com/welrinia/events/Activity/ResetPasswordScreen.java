/*
 * Lets a staff user set a new password for the email address passed in by the launching intent.
 * onCreate wires the submit button and the toolbar back icon to onClick, which hides the keyboard
 * and runs resetStaffPassword. That method validates both password fields. Only when every check
 * passes and the device is online does it show the progress dialog and POST the email and new
 * password. The reply arrives in onErrorResponse, which shows the server's error text, or in
 * onResponse, which confirms the update and closes the screen once the user taps Ok.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.welrinia.events.Model.Error;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordScreen extends BaseActivity{

    /**
     * Shown just before the reset request is sent, and dismissed first thing in both reply
     * callbacks.
     */
    private ProgressDialog mProgressDialog;
    private TextView mTextUserNewPassword, mTextConfirmPassword;
    /**
     * The email whose password is reset. It is read once in onCreate from the "user_email_address"
     * extra and sent unchanged in the request body.
     */
    private String mStringEmailAddress;
    private Context mContext;
    private Toolbar mResetToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_reset_password);

        mContext = this;
        mProgressDialog = new ProgressDialog(mContext);
        LinearLayout mLayoutBackground = findViewById(R.id.activity_reset_password);
        mLayoutBackground.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        ImageView imageToolbarBackIcon = findViewById(R.id.toolbar_back_button);
        // The activity is the click listener for both the back icon and the submit button, and
        // onClick tells them apart by view id.
        imageToolbarBackIcon.setOnClickListener(this);

        displayToolbar();
        mResetToolbar = findViewById(R.id.toolbar);
        TextView mTextToolbarTitle = findViewById(R.id.toolbar_title);
        String title = "Reset Password";
        mTextToolbarTitle.setText(Utility.capitalize(title));
        mStringEmailAddress = getIntent().getStringExtra("user_email_address");
        mTextUserNewPassword = findViewById(R.id.new_password_edittext);
        mTextConfirmPassword = findViewById(R.id.confirm_password_edittext);
        Button mBtnSubmitPassword = findViewById(R.id.reset_password_submit);
        mBtnSubmitPassword.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        mBtnSubmitPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_password_submit:
                Utility.hideKeyboard(view, this);
                resetStaffPassword();
                break;
            case R.id.toolbar_back_button:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * reset staff's password
     */
    private void resetStaffPassword(){
        // Any failing check below sets this to true; the request is sent only while it stays
        // false.
        boolean cancel;

        String mUserNewPassword = mTextUserNewPassword.getText().toString();
        String confirmPassword = mTextConfirmPassword.getText().toString();

        mTextUserNewPassword.setError(null);
        mTextConfirmPassword.setError(null);

        cancel = false;

        // Check for a valid confirm password
        if (confirmPassword.length() == 0) {
            mTextConfirmPassword.requestFocus();
            mTextConfirmPassword.setError("This Field is Required.");
            cancel = true;
        } else if (confirmPassword.contains(" ")) {
            mTextConfirmPassword.requestFocus();
            mTextConfirmPassword.setError("Confirm Password should not contain blank spaces.");
            cancel = true;
        } else if (!mUserNewPassword.trim().equals(confirmPassword.trim())) {
            // Both values are trimmed before they are compared. Each chain of checks stops at its
            // first failure, so a field shows at most one error.
            mTextConfirmPassword.requestFocus();
            mTextConfirmPassword.setError("Password and Confirm Password should match with each other.");
            cancel = true;
        }


        // The new-password checks run after the confirm checks, so when both fields fail, this
        // field's requestFocus comes last and it ends up focused. Example: new "abcd" and confirm
        // "abcd" pass the confirm checks, then fail the five-character minimum here, which sets
        // cancel and sends nothing.
        if (mUserNewPassword.length() == 0) {
            mTextUserNewPassword.requestFocus();
            mTextUserNewPassword.setError("This Field is Required.");
            cancel = true;
        } else if (mUserNewPassword.contains(" ")) {
            mTextUserNewPassword.requestFocus();
            mTextUserNewPassword.setError("Password should not contain blank spaces.");
            cancel = true;
        } else if (mUserNewPassword.length() < 5) {
            mTextUserNewPassword.requestFocus();
            mTextUserNewPassword.setError("Password should be of minimum five characters.");
            cancel = true;
        }

        if (!cancel) {
            // When offline, the progress dialog is not shown and nothing is sent; only the
            // "Offline!" alert appears.
            if (Utility.isInternetAvailable(mContext)) {
                mProgressDialog.show();
                JSONObject staffChangePasswordParamsObject = new JSONObject();
                try {
                    staffChangePasswordParamsObject.put("email", mStringEmailAddress);
                    // The password is read from the field again, untrimmed; validation has already
                    // rejected any value containing a space.
                    staffChangePasswordParamsObject.put("password", mTextUserNewPassword.getText().toString());
                }catch (JSONException e){
                    // A JSONException here is only printed, and the request still goes out with
                    // whichever keys were set.
                    e.printStackTrace();
                }


                HashMap<String,String> headersParams = Utility.getRequiredHeaders();

                String mStringUrl = "https://cms.portal.example/api/v1/user/staffResetPassword";

                // 1 = POST
                Utility.sendApiCall(1, mStringUrl,staffChangePasswordParamsObject,
                        headersParams,this,this,this);
            } else {
                String message = "Network Connection Failure. Please recheck your Internet Connection.";
                Utility.showAlertDialog(mContext, message, "Offline!");
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // The dialog is dismissed before any parsing, so it closes even if the body cannot be
        // read.
        Utility.dismissProgressBar(mProgressDialog);

        try {
            String responseBody;
            String alertMessage = "Something went wrong. Please try again.";
            responseBody = Utility.getResponseError(error);
            if(responseBody!=null){
                // This naming policy maps lower_case_with_underscores JSON keys onto the model's
                // camel-case fields.
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

                RootError rootError = gson.fromJson(responseBody, RootError.class);
                // A null RootError or a null error array becomes an empty array, so the loop runs
                // zero times and the generic message stays. If the errors carry messages "A" then
                // "B", the loop ends on "B", and only "B" is shown.
                Error[] errors = rootError != null && rootError.getError() != null
                        ? rootError.getError() : new Error[0];
                for (Error errorItem : errors) {
                    alertMessage = errorItem.getMessage();
                }
                Utility.showAlertDialog(this, alertMessage);
            }
            else{
                String message = "Something went wrong. Please try again.";
                Utility.showAlertDialog(this, message);
            }
        } catch (Exception e) {
            // Any exception from parsing or from showing the dialog is only printed, and in that
            // case no alert appears.
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(JSONObject response)
    {
        Utility.dismissProgressBar(mProgressDialog);

        JSONObject resultObj = response.optJSONObject("result");
        String code = resultObj.optString("code");
        String successMsg = resultObj.optString("message");
        // The confirmation text is fixed and does not depend on the reply's contents.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this.mContext);
        builder1.setMessage("Password Updated Successfully.");
        // Because it is not cancelable, neither the back key nor an outside tap dismisses it. Ok
        // is the only way out: it closes the dialog and then finishes the activity, returning to
        // the screen beneath it.
        builder1.setCancelable(false);
        builder1.setNegativeButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });



        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

}
