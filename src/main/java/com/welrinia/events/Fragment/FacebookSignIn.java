/*
 * Signs the user in with Facebook and then registers them with the event backend. onCreate sets up
 * the SDK and a callback manager, onViewCreated makes a custom layout click the hidden
 * LoginButton, and onActivityResult forwards the login result into that manager. On success, a
 * Graph "me" request gets the name, email, picture and profile link, and signUpFacebook POSTs them
 * to the signup endpoint. onResponse uses the shared mFlag to send each Volley response to
 * parseSignUpData or parseSocialData. A successful signup stores the session values in Constant,
 * PUTs the Facebook profile link and opens CpeScreen.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.CpeScreen;
import com.welrinia.events.Activity.SignUp;
import com.welrinia.events.Model.SignIn;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Result.SignInRoot;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.GetDeviceID;
import com.welrinia.events.Utils.Utility;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSignIn extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener {

    public AccessTokenTracker mAccessTokenTracker;
    public ProfileTracker mProfileTracker;
    private LinearLayout mLayoutParent;
    private LinearLayout mLayoutFacebookLogin;
    private Context mContext;
    private LoginButton mLoginButton;
    private CallbackManager mCallbackManager;
    private TextView mTextView;
    /**
     * The profile link is set in the Graph callback and read later in parseSignUpData, after the
     * signup request returns.
     */
    private String mStringProfileLink, mStringUserEmail;
    private ProgressDialog mProgressDialog, mProgressDialog1;
    /**
     * Records which request was sent last: 0 for signup and 1 for the social-link PUT. onResponse
     * relies on it because both requests share one listener.
     */
    private int mFlag;
    private boolean isNetworkAvailable = false;

    /**
     * The manager registered in onViewCreated calls this once onActivityResult hands it the login
     * result. Cancel and error are ignored, so nothing happens on screen in those cases.
     */
    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            loginResult.getAccessToken();
            AccessToken accessToken = loginResult.getAccessToken();
            // Runs asynchronously after the login succeeds. A null object means the Graph request
            // returned no user data, so the user gets an alert and the Facebook session is logged
            // out.
            final GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    if (object == null) {
                        Utility.showAlertDialog(mContext, "Unable to login with facebook, Please try another option.");
                        LoginManager.getInstance().logOut();
                        return;
                    }
                    try {
                        // getString throws JSONException when a key is missing. That includes
                        // "link", so a profile without a link also goes to the catch below.
                        String facebook_mial_id = object.getString("email");
                        String facebook_user_name = object.getString("first_name");
                        String facebook_user_surname = object.getString("last_name");
                        mStringProfileLink = object.getString("link");

                        String img_data = object.getJSONObject("picture").getJSONObject("data").
                                getString("url");

                        Utility.logMe("\nFacebook_user_mail:" + facebook_mial_id + "\n" + "Facebook_user_Fname:" + facebook_user_name + "\n" + "Facebook_user_Lname:" + facebook_user_surname + "\n" + "Facebook_user_Image:" + img_data + "\n" + "Profile_link:" + mStringProfileLink);
                        // When the email is empty, nothing else happens: no dialog and no signup.
                        if (facebook_mial_id != null && facebook_mial_id.length() > 0) {
                            mProgressDialog1 = new ProgressDialog(getContext());
                            Utility.setProgressbar(mProgressDialog1);
                            // Only the Facebook session ends here. The user is signed in to the
                            // app only after the backend signup.
                            LoginManager.getInstance().logOut();
                            signUpFacebook(facebook_user_name, facebook_user_surname, facebook_mial_id, img_data, mStringProfileLink);
                        }
                    } catch (JSONException ex) {
                        // On a parse failure the user is sent to the SignUp screen and the host
                        // activity is finished.
                        Utility.showAlertDialog(mContext, "Unable to login with facebook, Please try another option.");
                        mProgressDialog = new ProgressDialog(getContext());
                        Utility.setProgressbar(mProgressDialog);
                        LoginManager.getInstance().logOut();
                        startActivity(new Intent(getContext(), SignUp.class));
                        getActivity().finish();
                        Utility.dismissProgressBar(mProgressDialog);
                    }
                }
            });
            Bundle parm = new Bundle();
            // These fields decide which keys exist in the object above. picture.type(large) gives
            // the nested picture.data.url read there.
            parm.putString("fields", "id,link,name,email,birthday,gender,first_name,last_name,picture.type(large)");
            request.setParameters(parm);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
        }
    };

    public FacebookSignIn() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigns mContext and uses it for the SDK call in one statement.
        FacebookSdk.sdkInitialize(mContext = getContext());
        View view = inflater.inflate(R.layout.fragment_facebook_sign_in, container, false);
        mLayoutParent = (LinearLayout) view.findViewById(R.id.facebookFragmentParentRelativeLayout);
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.hideKeyboard(view, getContext());
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this.getActivity().getApplicationContext());
        // The callback manager must exist before onViewCreated registers it on the button.
        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutFacebookLogin = (LinearLayout) view.findViewById(R.id.facebook_Sign_Button);
        mLoginButton = (LoginButton) view.findViewById(R.id.login_button);
        mLayoutFacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible custom layout triggers the login flow of the LoginButton.
                mLoginButton.performClick();
            }
        });
        mTextView = (TextView) view.findViewById(R.id.textView);
        mLoginButton.setReadPermissions("user_friends");
        // With the fragment set, the login result comes back to this fragment's onActivityResult.
        mLoginButton.setFragment(this);
        mLoginButton.registerCallback(mCallbackManager, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the callback never receives the login result.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Profile profile = Profile.getCurrentProfile();
    }

    /**
     * mProgressDialog1 is already showing when this is called. Each path that does not send a
     * request dismisses it here, and the response handlers dismiss it otherwise.
     */
    private void signUpFacebook(String name, String sname, String emailid, String avatar, String link) {
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject();
            // The object from getRequestParamHandle replaces the empty one, and the sign-up fields
            // are added on top of it.
            object = Utility.getRequestParamHandle();
            object.put("first_name", name);
            object.put("last_name", sname);
            object.put("email", emailid);
            object.put("tenant_id", "93");
            object.put("social", "true");
            object.put("profile_image_url", avatar);
            if (Utility.isInternetAvailable(getContext())) {
                mFlag = 0;
                HashMap<String, String> headers = Utility.getRequiredHeaders();
                // If no token is cached, it is fetched once through GetDeviceID and stored in
                // Constant.FCM for later calls.
                if (Constant.FCM == null || Objects.equals(Constant.FCM, "")) {
                    GetDeviceID getToken = new GetDeviceID();
                    Constant.FCM = getToken.getToken();
                }
                headers.put("Device-Id", Constant.FCM);
                String url = "https://cms.portal.example/api/v1/user/signup";
                Utility.sendApiCall(Request.Method.POST, url, object,
                        headers, getContext(), this, this);
            } else {
                Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                if (mProgressDialog1 != null && mProgressDialog1.isShowing())
                    mProgressDialog1.dismiss();
            }
        } catch (JSONException e) {
            if (mProgressDialog1 != null && mProgressDialog1.isShowing())
                mProgressDialog1.dismiss();
            e.printStackTrace();
            Utility.showAlertDialog(mContext, e.getMessage(), "Error");
        }
    }

    /**
     * Sets mFlag to 1 before sending, so the reply is routed to parseSocialData. When offline,
     * only an alert is shown.
     */
    private void addFacebookProfileLink(String profileLink) {
        try {
            isNetworkAvailable = Utility.isInternetAvailable(mContext);
            if (isNetworkAvailable) {
                JSONObject mStringJson = new JSONObject();
                mStringJson = Utility.getRequestParamHandle();
                mStringJson.put("facebook", profileLink);
                mFlag = 1;
                String url = "https://cms.portal.example/api/v1/user/addSocial";
                Utility.sendApiCall(Request.Method.PUT, url, mStringJson, Utility.getRequiredHeaders(),
                        getContext(), this, this);
            } else {
                Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseSignUpData(JSONObject responseData) {
        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            SignInRoot response1 = gson.fromJson(responseData.toString(), SignInRoot.class);
            SignIn data = response1.getResult().getData();
            // These Constant fields hold the session for the rest of the app. They are assigned
            // even when the token turns out to be empty.
            Constant.TOKEN = data.getAuthenticationToken();
            Constant.EVENT_TITLE = data.getEventName();
            Constant.EVENT_LOGO = data.getEventLogo();
            Constant.ROLE = data.getRole();
            // With a null or empty token, the user stays on this screen and only the dialog is
            // dismissed.
            if (Constant.TOKEN != null && !Constant.TOKEN.isEmpty()) {
                Utility.sharedPreferences(mContext);
                // The PUT is sent and then the activity finishes straight away. Its reply arrives
                // in parseSocialData.
                addFacebookProfileLink(mStringProfileLink);
                startActivity(new Intent(getContext(), CpeScreen.class));
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while parsing, such as a missing result or data object, ends here with a
            // generic alert.
            Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
        }
        if (mProgressDialog1 != null && mProgressDialog1.isShowing())
            mProgressDialog1.dismiss();
    }

    /**
     * The response body is not read. This only closes the progress dialog.
     */
    public void parseSocialData(JSONObject responseData) {
        if (mProgressDialog1 != null && mProgressDialog1.isShowing())
            mProgressDialog1.dismiss();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Both dialogs are closed before the error is handled, since either request may have
        // failed.
        Utility.dismissProgressBar(mProgressDialog);
        if (mProgressDialog1 != null && mProgressDialog1.isShowing())
            mProgressDialog1.dismiss();
        try {
            String errorMessage = "Something went wrong. Please try again.";
            String jsonError = Utility.getResponseError(volleyError);
            if (jsonError != null) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                RootError response1 = gson.fromJson(jsonError, RootError.class);
                com.welrinia.events.Model.Error[] errors = response1.getError();
                // When there are several errors, the last one's message is shown. With an empty
                // array, the generic message stays. A null array throws and reaches the catch
                // below.
                for (com.welrinia.events.Model.Error error : errors) {
                    errorMessage = error.getMessage();
                }
                Utility.showAlertDialog(mContext, errorMessage);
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
        // These are two separate ifs, not if/else. A signup response that reaches
        // addFacebookProfileLink sets mFlag to 1 before the second check, so parseSocialData also
        // runs on that same response and only dismisses the dialog.
        if (mFlag == 0) {
            parseSignUpData(response);
        }
        if (mFlag == 1) {
            parseSocialData(response);
        }
    }
}
