/*
 * Runs Google sign-in inside a fragment and then registers the signed-in account with the app's
 * signup service. A tap on either the standard SignInButton or the custom layout calls
 * googleSignIn, which launches the Play services sign-in screen; onActivityResult checks the
 * request code and passes the result to handleSignInResult. That method splits the display name,
 * reads email and photo, and calls signUpGoogle only when an email is present. The signup reply
 * returns through onResponse to parseData, or through onErrorResponse; both dismiss
 * mProgressDialog1, which signUpGoogle opened. The GoogleApiClient is built in onViewCreated and
 * released in onPause.
 */
package com.welrinia.events.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.CpeScreen;
import com.welrinia.events.Model.SignIn;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Result.SignInRoot;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.GetDeviceID;
import com.welrinia.events.Utils.Utility;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlusSignIn extends Fragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, Response.Listener<JSONObject>, Response.ErrorListener {
    private SignInButton mSignInButton;
    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInOptions mGoogleSignInOptions;
    private GooglePlusSignIn mGooglePlusSignIn;
    private Context mContext;
    /**
     * mProgressDialog spans one onActivityResult call; mProgressDialog1 spans the signup request
     * and is dismissed by whichever callback answers it.
     */
    private ProgressDialog mProgressDialog,mProgressDialog1;
    private boolean isNetworkAvailable = false;
    /**
     * RC_SIGN_IN is passed to startActivityForResult and compared in onActivityResult to recognise
     * the sign-in reply.
     */
    private int RC_SIGN_IN = 9001,mFlag;
    private LinearLayout mLayoutParent,mCustomGmailButton;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public GooglePlusSignIn() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for dialogs and network checks in the later callbacks.
        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_google_plus_sign_in, container, false);
        mCustomGmailButton = (LinearLayout) view.findViewById(R.id.googleSignButton);
        mLayoutParent = (LinearLayout) view.findViewById(R.id.googleFragmentParentRelativeLayout);
        // Color.parseColor throws IllegalArgumentException if the constant is not a valid color
        // string.
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        // A tap on the empty background hides the soft keyboard.
        mLayoutParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideKeyboard(v, GooglePlusSignIn.this.getContext());
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSignInButton = (SignInButton) view.findViewById(R.id.sign_in_button);
        mSignInButton.setSize(SignInButton.SIZE_STANDARD);

        // requestEmail matters because handleSignInResult only starts signup when the account has
        // an email.
        mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestEmail()
                .build();
        // The button advertises the same scopes the client will request.
        mSignInButton.setScopes(mGoogleSignInOptions.getScopeArray());

        // enableAutoManage ties connect and disconnect to the host activity's lifecycle and
        // reports connection failures to onConnectionFailed on this fragment.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions)
                .build();

        mSignInButton.setOnClickListener(this);

        mCustomGmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleSignIn();
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    private void googleSignIn() {
        // Uses the fragment's startActivityForResult, so the reply arrives in this fragment's
        // onActivityResult rather than only the activity's.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on mSignInButton; the custom button has its own
        // listener.
        if (v == mSignInButton) {
            googleSignIn();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mProgressDialog = new ProgressDialog(mContext);
        Utility.setProgressbar(mProgressDialog);

        // Replies with other request codes are ignored, but the dialog is still dismissed below.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

        Utility.dismissProgressBar(mProgressDialog);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        String firstName = "", lastName = "", email = "", profileImageURL = "", id = "";

        if (result.isSuccess()) {
            GoogleSignInAccount signInAccount = result.getSignInAccount();
            String displayName = signInAccount.getDisplayName();
            // A null display name becomes "" so split cannot fail. "Ada Lovelace" gives two parts,
            // each capitalized; "Mary Ann Smith" gives three and "Ada" gives one, and both of
            // those go to the else branch.
            String[] splitName = (displayName == null ? "" : displayName).split("\\s+");

            if (splitName.length == 2){
                firstName = Utility.capitalize(splitName[0]);
                lastName = Utility.capitalize(splitName[1]);

                Utility.logMe("GOOGLE FNAME:" + firstName);
                Utility.logMe("GOOGLE LNAME:" + lastName);
            }
            else{
                // The whole display name becomes the first name, and the last name is left null.
                firstName = signInAccount.getDisplayName();
                lastName = null;
            }
            email = signInAccount.getEmail();
            // A missing photo is sent as an empty string.
            if (signInAccount.getPhotoUrl() == null){
                profileImageURL = "";
            }else {
                profileImageURL = signInAccount.getPhotoUrl().toString();
            }

            Utility.logMe("GOOGLE EMAIL:" + email);
            Utility.logMe("GOOGLE IMAGE_URL:" + signInAccount.getPhotoUrl());
            Utility.logMe("GOOGLE ID: " + " https://plus.google.com/" + signInAccount.getId());

            // Without an email nothing further happens and no message is shown.
            if (email != null && email.length() > 0) {
                signUpGoogle(firstName,lastName,email,profileImageURL,id);
            }
        } else {
            // Any unsuccessful result, including a cancelled sign-in, ends here.
            Toast.makeText(getContext(), "Login Failed", Toast.LENGTH_LONG).show();
        }
    }



    // SignUp API call for Google sign-in
    private void signUpGoogle(String fname, String lname, String email, String imgUrl, String id) {

        // When offline, an alert is shown and no request is sent.
        isNetworkAvailable = Utility.isInternetAvailable(mContext);
        if (isNetworkAvailable) {
            mProgressDialog1 = new ProgressDialog(mContext);
            Utility.setProgressbar(mProgressDialog1);

            try {
                JSONObject respObj = new JSONObject();
                // Fields are added to the shared base object. org.json removes a key when put is
                // given null, so a null last name omits last_name from the body.
                JSONObject parameterObject = Utility.getRequestParamHandle();

                parameterObject.put("first_name", fname);
                parameterObject.put("last_name", lname);
                parameterObject.put("email", email);
                parameterObject.put("tenant_id", "93");
                parameterObject.put("social", "true");
                parameterObject.put("profile_image_url", imgUrl);

                mFlag = 0;
                HashMap<String, String> params = Utility.getRequiredHeaders();

                // When no device token is cached, one is fetched from GetDeviceID and stored in
                // the static Constant.FCM. Later calls reuse it for the Device-Id header.
                if (Constant.FCM == null || Objects.equals(Constant.FCM, "") || Constant.FCM == null || Objects.equals(Constant.FCM, "")) {
                    GetDeviceID obj = new GetDeviceID();
                    Constant.FCM = obj.getToken();
                }
                params.put("Device-Id", Constant.FCM);

                //Calling Services
                Utility.sendApiCall(Request.Method.POST, "https://cms.example/api/v1/user/signup", parameterObject, params, getContext(), this, this);
                respObj = null;

            } catch (JSONException e) {
                // A JSONException can only come from the put calls. It closes the dialog and shows
                // the exception message.
                e.printStackTrace();
                if (mProgressDialog1 != null && mProgressDialog1.isShowing())
                    mProgressDialog1.dismiss();
                Utility.showAlertDialog(mContext, e.getMessage(), "Error");
            }
        } else {
            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    /**
     * The Gson naming policy maps snake_case keys such as authentication_token onto the model's
     * camelCase fields.
     */
    public void parseData(JSONObject response) {
        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            SignInRoot msg = gson.fromJson(response.toString(), SignInRoot.class);

            SignIn data = msg.getResult().getData();
            // Session values are kept in static Constant fields so the next activity can read
            // them.
            Constant.TOKEN = data.getAuthenticationToken();
            Constant.EVENT_TITLE = data.getEventName();
            Constant.EVENT_LOGO = data.getEventLogo();

            Constant.ROLE = data.getRole();

            // Only a non-empty token leads to navigation. Otherwise the user stays on this screen
            // without any message.
            if (Constant.TOKEN != null && !Constant.TOKEN.isEmpty()) {
                Utility.sharedPreferences(mContext);
                Intent intent = new Intent(getContext(), CpeScreen.class);
                startActivity(intent);
                // Finishing the host activity keeps Back from returning to the sign-in screen.
                getActivity().finish();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
        }
        // Runs on success and failure alike, so the signup dialog never stays open after a reply.
        if (null != mProgressDialog1 && mProgressDialog1.isShowing())
            mProgressDialog1.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the activity's auto-managed registration so that a later onViewCreated can call
        // enableAutoManage again without clashing with the old client.
        mGoogleApiClient.stopAutoManage(getActivity());
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is closed first so the alert is not hidden behind it.
        if (mProgressDialog1 != null && mProgressDialog1.isShowing())
            mProgressDialog1.dismiss();

        String message = "Something went wrong. Please try again.";
        try {
            // When a body exists it is parsed as RootError. The loop keeps only the last entry's
            // message: with errors "A" and "B", "B" is shown. A null error array throws and falls
            // to the generic alert.
            String data = Utility.getResponseError(error);
            if (data != null) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                RootError msg = gson.fromJson(data, RootError.class);
                com.welrinia.events.Model.Error[] errors = msg.getError();
                for (com.welrinia.events.Model.Error err : errors) {
                    message = err.getMessage();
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
        // Every successful Volley reply for the signup request is handled by parseData.
        parseData(response);
    }
}
