/*
 * Loads the stored user data into eleven text fields, sends all of them back in one PUT, then
 * fetches the user again and stores the fresh copy before closing. Both requests use this activity
 * as listener, so mApiCallFlag tells onResponse and onErrorResponse which reply has come. "edit"
 * turns the first success into the GET, and "Profile" stores the result and ends the flow. First
 * and last name must be non-empty, and the other fields are sent even when empty.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;


import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Model.UserDetails;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.UserConstants;
import com.welrinia.events.Utils.Utility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the signed-in user's own profile text. The fields start from the stored user data; after
 * the update the user data is fetched again and stored, so the other screens read the new values.
 */
public class EditProfileScreen extends BaseActivity {

    /**
     * Filled in order by onCreate and read back one by one by editProfileApiCall, where each maps
     * to one request key.
     */
    private EditText mEditFirstName, mEditLastName, mEditTitle, mEditPosition, mEditCompany, mEditAddress,
            mEditDescription, mEditWebsite, mEditFacebook, mEditTwitter, mEditGooglePlus;
    private ProgressDialog mProgressDialog;
    // "edit" while the update is sent, "Profile" while the user data is fetched again.
    private String mApiCallFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_screen);

        mProgressDialog = new ProgressDialog(this);

        displayToolbar();
        mImageView.setOnClickListener(this);
        mTextTitle.setText(Utility.capitalize("Edit Profile"));

        LinearLayout layoutEditProfile = findViewById(R.id.edit_profile_layout);
        layoutEditProfile.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mEditFirstName = findViewById(R.id.edit_profile_first_name);
        mEditLastName = findViewById(R.id.edit_profile_last_name);
        mEditTitle = findViewById(R.id.edit_profile_title);
        mEditPosition = findViewById(R.id.edit_profile_position);
        mEditCompany = findViewById(R.id.edit_profile_company);
        mEditAddress = findViewById(R.id.edit_profile_address);
        mEditDescription = findViewById(R.id.edit_profile_description);
        mEditWebsite = findViewById(R.id.edit_profile_website);
        mEditFacebook = findViewById(R.id.edit_profile_facebook);
        mEditTwitter = findViewById(R.id.edit_profile_twitter);
        mEditGooglePlus = findViewById(R.id.edit_profile_google_plus);

        Button buttonSave = findViewById(R.id.edit_profile_save_button);
        buttonSave.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        buttonSave.setOnClickListener(this);

        // Called after every field is found, since it writes into all of them.
        fillProfileFields();
    }

    /**
     * valueOf turns each null getter result into an empty string before it reaches the field.
     */
    private void fillProfileFields() {
        try {
            UserDetails userDetails = Utility.getUserDetails(this);
            mEditFirstName.setText(valueOf(userDetails.getFirstName()));
            mEditLastName.setText(valueOf(userDetails.getLastName()));
            mEditTitle.setText(valueOf(userDetails.getTitle()));
            mEditPosition.setText(valueOf(userDetails.getPosition()));
            mEditCompany.setText(valueOf(userDetails.getCompany()));
            mEditAddress.setText(valueOf(userDetails.getAddress()));
            mEditDescription.setText(valueOf(userDetails.getDescription()));
            mEditWebsite.setText(valueOf(userDetails.getWebsite()));
            mEditFacebook.setText(valueOf(userDetails.getFacebook()));
            mEditTwitter.setText(valueOf(userDetails.getTwitter()));
            mEditGooglePlus.setText(valueOf(userDetails.getGooglePlus()));
        } catch (Exception e) {
            // No stored user data: the fields stay empty.
            e.printStackTrace();
        }
    }

    /**
     * Maps null to the empty string and returns any other value unchanged.
     */
    private String valueOf(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                Utility.hideKeyboard(v, this);
                onBackPressed();
                break;
            case R.id.edit_profile_save_button:
                Utility.hideKeyboard(v, this);
                // Only the two names are checked, on their trimmed text, so a name made of spaces
                // counts as empty; the first empty name gets the focus and the error.
                String firstName = mEditFirstName.getText().toString().trim();
                String lastName = mEditLastName.getText().toString().trim();
                // The names are required, as on sign-up; the other fields may be left empty.
                if (firstName.length() == 0) {
                    mEditFirstName.requestFocus();
                    mEditFirstName.setError("This Field is Required.");
                } else if (lastName.length() == 0) {
                    mEditLastName.requestFocus();
                    mEditLastName.setError("This Field is Required.");
                } else {
                    // Only reached when both names are filled; the other nine fields are never
                    // checked.
                    editProfileApiCall();
                }
                break;
            default:
                break;
        }
    }

    private void editProfileApiCall() {
        if (Utility.isInternetAvailable(this)) {
            try {
                JSONObject requestParam = Utility.getRequestParamHandle();
                // The field text, as typed, goes through Utility.capitalize for every key,
                // optional ones included.
                requestParam.put("first_name", Utility.capitalize(mEditFirstName.getText().toString()));
                requestParam.put("last_name", Utility.capitalize(mEditLastName.getText().toString()));
                requestParam.put("title", Utility.capitalize(mEditTitle.getText().toString()));
                requestParam.put("position", Utility.capitalize(mEditPosition.getText().toString()));
                requestParam.put("company", Utility.capitalize(mEditCompany.getText().toString()));
                requestParam.put("address", Utility.capitalize(mEditAddress.getText().toString()));
                requestParam.put("description", Utility.capitalize(mEditDescription.getText().toString()));
                requestParam.put("website", Utility.capitalize(mEditWebsite.getText().toString()));
                requestParam.put("facebook", Utility.capitalize(mEditFacebook.getText().toString()));
                requestParam.put("twitter", Utility.capitalize(mEditTwitter.getText().toString()));
                requestParam.put("google_plus", Utility.capitalize(mEditGooglePlus.getText().toString()));

                // Set before the request so the reply, which arrives later on this same listener,
                // is taken as the update's.
                mApiCallFlag = "edit";
                Utility.setProgressbar(mProgressDialog);
                // The PUT carries the whole profile every time, so unchanged fields are resent
                // with their current text.
                Utility.sendApiCall(Request.Method.PUT, "https://cms.events-backend.example/api/v1/user/edit", requestParam,
                        Utility.getRequiredHeaders(), this, this, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utility.showAlertDialog(this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    /**
     * After the update the user data is fetched again (GET /user answers with an object, which the
     * base class would not cache), and stored where Utility.getUserDetails reads it.
     */
    @Override
    public void onResponse(JSONObject response) {
        // First reply: the update succeeded, so the flag moves on and the progress dialog stays up
        // through the GET.
        if (mApiCallFlag.equals("edit")) {
            mApiCallFlag = "Profile";
            HashMap<String, String> headers = Utility.getRequiredHeaders();
            // The refetch adds a fixed Group-Id header to the usual ones; the update request went
            // without it.
            headers.put("Group-Id", "NABIP");
            Utility.sendApiCall(Request.Method.GET, "https://cms.events-backend.example/api/v1/user", null, headers, this, this, this);
        } else {
            mApiCallFlag = "";
            Utility.dismissProgressBar(mProgressDialog);
            try {
                // A reply without result throws here; the catch keeps the old stored data, and the
                // toast and finish still follow.
                JSONObject userData = response.optJSONObject("result").optJSONObject("data");
                if (userData != null) {
                    // The whole data object is written back as JSON text, replacing the previous
                    // copy; apply() saves it asynchronously.
                    SharedPreferences sharedPreferences = getSharedPreferences(UserConstants.WELRINIA_USER_DETAILS, MODE_PRIVATE);
                    sharedPreferences.edit().putString(UserConstants.WELRINIA_USER_DATA, userData.toString()).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The toast is shown even when no data object could be stored.
            Utility.showToast("Profile updated successfully.", this);
            finish();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Runs for both requests, so the dialog closes whichever one failed.
        Utility.dismissProgressBar(mProgressDialog);
        // The update went through when only the refetch failed; the screen closes then.
        if (mApiCallFlag.equals("Profile")) {
            mApiCallFlag = "";
            // In this case no toast appears and the stored user data keeps its old values.
            finish();
            return;
        }
        // A failed update clears the flag, so a new save starts again from the PUT.
        mApiCallFlag = "";
        Utility.showResponseError(this, error);
    }
}
