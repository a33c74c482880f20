/*
 * Collects first name, last name, email, username and password, checks them locally in onClick,
 * and posts them as a sign-up request with a Device-Id header. The fragment is its own Volley
 * listener: onResponse hands the body to parseData, which stores the token and event details in
 * Constant and, when a token arrives, opens CpeScreen and finishes the host. onErrorResponse, and
 * parseData when the success shape fails, show the server's error message in an alert. Field
 * errors are cleared at start, resume, pause and stop, and when the menu is hidden.
 */
package com.welrinia.events.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.CpeScreen;
import com.welrinia.events.Activity.RecoverPasswordActivity;
import com.welrinia.events.Activity.SignInScreen;
import com.welrinia.events.Model.SignIn;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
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

public class EmailSignUp extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    /*Declaration of view variables*/
    private EditText mEditSignUpFirstName, mEditSignUpLastName, mEditSignUpEmailId, mEditSignUpPassword, mEditSignUpUserName;
    private Button mButoonEmailSignUp;
    private TextView mTextAlreadyHaveAnAccount, mTextEmailRecoverytPassword;
    /**
     * Overwritten by each sign-up attempt with the current connectivity result.
     */
    private boolean isNetworkAvailable = false;
    /**
     * Captured once in onCreateView; the alerts in signUpNewAccount and onErrorResponse use it
     * instead of calling getContext().
     */
    private Context mContext;
    private LinearLayout mLayoutParent;

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_email_sign_up, container, false);

        mContext = getContext();

        //Already have an account textView
        mTextAlreadyHaveAnAccount = view.findViewById(R.id.Already_have_an_account);
        mTextAlreadyHaveAnAccount.setOnClickListener(this);

        mEditSignUpFirstName = view.findViewById(R.id.signup_first_name);
        mEditSignUpLastName = view.findViewById(R.id.signup_last_name);
        mEditSignUpEmailId = view.findViewById(R.id.signup_email_id);
        mEditSignUpUserName = view.findViewById(R.id.signup_user_name);
        mEditSignUpPassword = view.findViewById(R.id.signup_password);

        mButoonEmailSignUp = view.findViewById(R.id.signup_button);
        mButoonEmailSignUp.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        mButoonEmailSignUp.setOnClickListener(this);

        mLayoutParent = view.findViewById(R.id.email_Fragment_Parent_LinearLayout);
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        // Tapping the bare parent area hides the soft keyboard.
        mLayoutParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideKeyboard(v, getContext());
            }
        });

        mTextEmailRecoverytPassword = view.findViewById(R.id.forget_Password_Text_View);
        SpannableString ss = new SpannableString("Recover Password");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(getContext(), RecoverPasswordActivity.class));
            }
        };

        // The span runs from 0 to 16, the full length of "Recover Password" (7 + 1 + 8
        // characters), so the whole text is clickable.
        ss.setSpan(clickableSpan, 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextEmailRecoverytPassword.setLinkTextColor(Color.BLACK);
        mTextEmailRecoverytPassword.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        mTextEmailRecoverytPassword.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    public void onPause() {
        super.onPause();
        hideError();
    }

    /**
     * Tries the success shape first; any exception while reading it, such as a missing result or
     * data object, falls through to reading the same body as an error shape.
     */
    public void parseData(JSONObject response) {

        try {
            // LOWER_CASE_WITH_UNDERSCORES lets a Java field such as eventName read a JSON key such
            // as event_name.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            SignInRoot root = gson.fromJson(response.toString(), SignInRoot.class);
            SignIn signInData = root.getResult().getData();
            // These go into static fields of Constant, shared with the rest of the app, and are
            // set before the token is checked, so they change even when no token came back.
            Constant.TOKEN = signInData.getAuthenticationToken();
            Constant.EVENT_TITLE = signInData.getEventName();
            Constant.EVENT_LOGO = signInData.getEventLogo();
            Constant.ROLE = signInData.getRole();

            // Only a non-empty token leads to Utility.sharedPreferences, CpeScreen and finishing
            // the host; a null or empty token leaves the user here with no message.
            if (Constant.TOKEN != null && !Constant.TOKEN.isEmpty()) {
                Utility.sharedPreferences(mContext);
                Intent intent = new Intent(mContext, CpeScreen.class);
                startActivity(intent);
                getActivity().finish();
            }

        } catch (Exception e) {
            try {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                RootError rootError = gson.fromJson(response.toString(), RootError.class);
                com.welrinia.events.Model.Error[] error = rootError.getError();
                String message = null;
                // Each entry overwrites message, so only the last error is shown: for errors A
                // then B the alert says B.
                for (com.welrinia.events.Model.Error value : error) {
                    message = value.getMessage();
                }

                Utility.showAlertDialog(getContext(), message);

            } catch (Exception e2) {
                e2.printStackTrace();
                // getContext() is null once the fragment is detached, so the dialog is skipped
                // then.
                if (getContext() != null) {
                    Utility.showAlertDialog(getContext(), "Something went wrong. Please try again.");
                }
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            String responseData = Utility.getResponseError(error);
            // This generic text stays as the message when the error array is empty.
            String message = "Something went wrong. Please try again.";
            if (responseData != null) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                RootError rootError = gson.fromJson(responseData, RootError.class);
                com.welrinia.events.Model.Error[] errorData = rootError.getError();

                // As in parseData, the last error in the array wins.
                for (com.welrinia.events.Model.Error value : errorData) {
                    message = value.getMessage();
                }
                Utility.showAlertDialog(mContext, message);
            } else {
                Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        parseData(response);
    }

    /**
     * Builds and sends the request only when online; otherwise it shows an offline alert and sends
     * nothing.
     */
    private void signUpNewAccount() {

        isNetworkAvailable = Utility.isInternetAvailable(mContext);
        if (isNetworkAvailable) {

            try {
                JSONObject jsonObject = new JSONObject();
                // Fields go into the object from Utility.getRequestParamHandle, which is the body
                // passed to sendApiCall.
                JSONObject jsonObjectHandel = Utility.getRequestParamHandle();

                // First and last names pass through Utility.capitalize; email, username and
                // password go as typed.
                jsonObjectHandel.put("first_name", Utility.capitalize(mEditSignUpFirstName.getText().toString()));
                jsonObjectHandel.put("last_name", Utility.capitalize(mEditSignUpLastName.getText().toString()));
                jsonObjectHandel.put("email", mEditSignUpEmailId.getText());
                jsonObjectHandel.put("username", mEditSignUpUserName.getText());
                jsonObjectHandel.put("password", mEditSignUpPassword.getText());
                jsonObjectHandel.put("tenant_id", "93");
                jsonObjectHandel.put("social", "false");

                HashMap<String, String> headers = Utility.getRequiredHeaders();

                // The device token is fetched lazily: a null or empty Constant.FCM triggers
                // GetDeviceID().getToken(), and the result stays in Constant.FCM for later
                // requests.
                if (Constant.FCM == null || Objects.equals(Constant.FCM, "")) {
                    Constant.FCM = new GetDeviceID().getToken();
                }
                headers.put("Device-Id", Constant.FCM);
                Utility.logMe("DEVICEID============++" + Constant.FCM + "++++++");
                // Passing this twice makes the fragment both the success and the error listener.
                Utility.sendApiCall(Request.Method.POST, "https://cms.app-backend.example/api/v1/user/signup", jsonObjectHandel,
                        headers, getContext(), this, this);
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showAlertDialog(mContext, e.getMessage(), "Error");
            }
        } else {
            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.Already_have_an_account:
                startActivity(new Intent(getContext(), SignInScreen.class));
                // Finishing the host takes the sign-up screen off the back stack.
                getActivity().finish();
                break;

            case R.id.signup_button:

                /*Storing edittext data in variables*/
                String mStringSignUpfirstName = mEditSignUpFirstName.getText().toString();
                String mStringSignUplastName = mEditSignUpLastName.getText().toString();
                String mStringSignUpEmail = mEditSignUpEmailId.getText().toString();
                String mStringSignUpPassword = mEditSignUpPassword.getText().toString();
                String mStringSignUpUsername = mEditSignUpUserName.getText().toString();

                /*Validating the edittext ie, the signUp sections and checking if signUp happens or not*/
                if (mStringSignUpfirstName.length() == 0) {

                    mEditSignUpFirstName.requestFocus();
                    mEditSignUpFirstName.setError("This Field is Required.");
                } else if (!mStringSignUpfirstName.matches("^\\d*[ a-zA-Z][a-zA-Z\\d\\s]*$")) {

                    mEditSignUpFirstName.requestFocus();
                    mEditSignUpFirstName.setError("Please enter only alphanumeric character(s) with spaces.");
                } else if (mStringSignUplastName.length() == 0) {

                    mEditSignUpLastName.requestFocus();
                    mEditSignUpLastName.setError("This Field is Required.");
                } else if (!mStringSignUplastName.matches("^\\d*[ a-zA-Z][a-zA-Z\\d\\s]*$")) {

                    mEditSignUpLastName.requestFocus();
                    mEditSignUpLastName.setError("Please enter only alphanumeric character(s) with spaces.");
                } else if (mStringSignUpEmail.length() == 0) {

                    mEditSignUpEmailId.requestFocus();
                    mEditSignUpEmailId.setError("This Field is Required.");
                } else if (!mStringSignUpEmail.matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,10}+")) {

                    mEditSignUpEmailId.requestFocus();
                    mEditSignUpEmailId.setError("Invalid Email ID");
                } else if (mStringSignUpPassword.length() < 8) {

                    mEditSignUpPassword.requestFocus();
                    mEditSignUpPassword.setError("MINIMUM PASSWORD LENGTH IS 8");
                } else if (mStringSignUpUsername.length() == 0) {

                    mEditSignUpUserName.requestFocus();
                    mEditSignUpUserName.setError("This Field is Required.");
                } else {
                    signUpNewAccount();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        hideError();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (!visible && mEditSignUpFirstName != null) {
            hideError();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        hideError();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideError();
    }

    /**
     * Clears the error on all five inputs; it needs the views from onCreateView, and onStart,
     * onResume, onPause and onStop all run after view creation.
     */
    public void hideError() {

        mEditSignUpFirstName.setError(null);
        mEditSignUpLastName.setError(null);
        mEditSignUpEmailId.setError(null);
        mEditSignUpUserName.setError(null);
        mEditSignUpPassword.setError(null);
    }
}
