/*
 * Static helpers shared across the app's screens: dialogs and toasts, permission checks, Volley
 * requests with an offline fallback, JSON reply unwrapping, SharedPreferences reads and writes,
 * date and text parsing, and input widget setup. sendApiCall is the network entry point. Online it
 * queues a request with a long timeout. Offline it calls the error listener with a synthetic
 * NetworkResponse whose status code marks a GET or a POST, so callers handle both cases in one
 * error path. Replies are read through isSuccess and getResult, and errors through
 * getResponseError and showResponseError. The class keeps no mutable state; shared state lives in
 * named SharedPreferences files and in Constant fields.
 */
package com.welrinia.events.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.welrinia.events.AppController.CustomJSONObjectRequest;
import com.welrinia.events.AppController.CustomVolleyRequestQueue;
import com.welrinia.events.Model.AppTheme;
import com.welrinia.events.Model.UserDetails;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Result.UserData;
import com.welrinia.events.network.PostOfflineData;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.altbeacon.beacon.BeaconManager;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
    private static final String TAG = "Utility";

    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by the density bucket relative to the 160 dpi baseline, then truncates toward
        // zero. For example, 16 dp at 480 dpi gives 16 * 3 = 48 px, and 1 dp at 420 dpi gives
        // 2.625, returned as 2.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Check if single permission allowed or not
     *
     * @return true if denied
     */
    public static boolean isPermissionDenied(Context orgActivity, String permission) {
        return ContextCompat.checkSelfPermission(orgActivity, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Check the permissions with {@link #isPermissionDenied(Context, String)}
     *
     * @return false if any permission is granted
     */
    public static boolean allPermissionsDenied(Context context, String... permissions) {
        // The initial value is never read before the loop overwrites it. The result comes only
        // from the early return or the final true.
        boolean flag = true;
        // With a null context, a null array or an empty array, no permission is checked and the
        // method reports all permissions as denied.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                flag = isPermissionDenied(context, permission);
                // The method stops at the first granted permission, so it returns true only when
                // every listed permission is denied.
                if (!flag)
                    return false;
            }
        }
        return true;
    }

    /*Print the data*/
    public static void logMe(Object message) {
        try {
            // A null message throws here, and the catch prints the stack trace instead of the
            // message.
            System.out.println(message.toString());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static boolean isSuccess(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        String status = null;
        try {
            // getString coerces non-string values, so a numeric 0 in "status" also counts as
            // success. A missing key leaves status null, which is treated as failure.
            status = jsonObject.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The constant is placed first so that a null status compares as false rather than
        // throwing.
        return "0".equals(status);
    }

    public static boolean isFailure(Object response) {
        return !isSuccess(response);
    }

    public static JSONObject getResult(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        JSONObject result = null;

        if (isSuccess(response)) {
            try {
                // On success the payload is nested two levels deep, under result and then data. If
                // either level is missing, the trace is printed and null is returned.
                result = jsonObject.getJSONObject("result").getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // isSuccess is evaluated a second time here, so exactly one of the two branches runs for a
        // given reply.
        if (isFailure(response)) {
            try {
                // On failure the whole "error" object is returned. Callers therefore get either
                // the data object or the error object, and need isSuccess to tell which.
                result = jsonObject.getJSONObject("error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /*Create an empty JSONObject for the request parameters*/
    public static JSONObject getRequestParamHandle() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }

    /*Display the alert...*/
    public static void showAlertDialog(final Context context, String message, String title) {
        try {
            // Any exception while building or showing the dialog, such as showing it for a
            // finished activity, is caught and only printed.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder
                    .setMessage(getMessage(message))
                    .setCancelable(false)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Display the alert...*/
    public static void showTwoButtonsAlertDialog(final Context context, String message, String title) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(getMessage(message))
                .setCancelable(false)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /*Display the alert...*/
    public static void okButtonAlertDialog(final Context context, String message, String title, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message).setCancelable(false);
        AlertDialog alertDialog = alertDialogBuilder.create();
        // The button is added after create() through setButton, using the localized ok string
        // resource, and clickListener runs when it is pressed.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
                clickListener);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /*Show the toast*/
    public static void showToast(int message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /*Show the toast*/
    public static void showToast(String str, Context context) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /*Show the alert dialog*/
    public static void showAlertDialog(Context context, String message) {
        // getMessage returns its argument unchanged, so this overload and the next two show an
        // empty title.
        showAlertDialog(context, message, getMessage(""));
    }

    /*Show the alert dialog*/
    public static void alertDialog(Context context, String message) {
        showAlertDialog(context, message, getMessage(""));
    }

    /*Show the alert dialog*/
    public static void showSuccessAlertDialog(Context context, String message) {
        showAlertDialog(context, message, getMessage(""));
    }

    /*Show the alert dialog*/
    public static void showDialog(Context context, String message) {
        // Passes a null title, unlike the overloads above, which pass an empty string.
        showAlertDialog(context, message, null);
    }

    public static boolean verifyBluetooth(Context context) {
        // The adapter may be null on devices without Bluetooth. Calling isEnabled on it then
        // throws inside the try and leads to the "not available" dialog.
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // The prompt is shown only when the beacon manager reports Bluetooth unavailable and
            // the adapter is off.
            if (!BeaconManager.getInstanceForApplication(context).checkAvailability()) {
                if (!mBluetoothAdapter.isEnabled()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Welrinia Says:");
                    builder.setMessage("Would you like to enable Bluetooth for Session Check-in?");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This enables the adapter asynchronously from the dialog, after this
                            // method has already returned. The return value therefore does not
                            // reflect the user's choice.
                            mBluetoothAdapter.enable();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        } catch (RuntimeException e) {
            // Any RuntimeException from the availability check or the adapter ends up here.
            // Failures while showing the fallback dialog are swallowed.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Bluetooth LE not available");
                builder.setMessage("Sorry, this device does not support Bluetooth LE.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }

                });
                builder.show();
            } catch (Exception ex) {

            }
        }
        // Reports the adapter state at the moment of return: true only if Bluetooth was already
        // on, false when there is no adapter.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public static void showAlertDialogWithBack(Context context, String message, final AppCompatActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Pressing Ok triggers the activity's back handling. Since the dialog can't be
                // cancelled, pressing Ok is the only way out.
                activity.onBackPressed();
            }
        });
        builder.show();
    }

    public static void setInSharedPreference(SharedPreferences preferences, String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, unlike the apply calls used elsewhere
        // in this class, and its boolean result is ignored.
        editor.commit();
    }

    /*Check the internet connection and send the request*/
    public static void sendApiCall(int method, String path, JSONObject request, HashMap<String, String> header, final Context context, Response.Listener<JSONObject> ok, Response.ErrorListener error) {
        // The connectivity check decides between queuing a real request and reporting offline
        // through the error listener. The caller's listeners are used in both cases.
        if (isInternetAvailable(context)) {
            RequestQueue requestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
            CustomJSONObjectRequest jsonObjectRequest = new CustomJSONObjectRequest(method, path,
                    request, header, ok, error);
            // A 180,000 ms per-attempt timeout, with Volley's default retry count and backoff
            // multiplier.
            int SOCKET_TIMEOUT = 180 * 1000;
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        } else if (method == Request.Method.GET) {
            JSONObject tempPath = new JSONObject();
            try {
                // Requires path to contain "v1": the body records only the text between the first
                // and second "v1". For example, a path whose text after v1 is /sessions gives
                // {"path":"/sessions"}.
                tempPath.put("path", path.split("v1")[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The status code -10 marks an offline GET for the error listener. The body carries
            // the JSON path and the headers are null.
            NetworkResponse response = new NetworkResponse(-10,
                    tempPath.toString().getBytes(), null, false, 0);
            error.onErrorResponse(new VolleyError(response));
        } else if (method == Request.Method.POST) {
            JSONObject tempPath = new JSONObject();
            try {
                tempPath.put("path", path.split("v1")[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Keep the request body so the offline POST can be replayed later
            Map<String, String> responseHeaders = new HashMap<String, String>();
            try {
                Iterator<String> iter = request.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = "";
                    try {
                        // getString coerces numbers and booleans to text, so nested objects arrive
                        // as their JSON text. If it fails, the value is stored as an empty string.
                        value = request.getString(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    responseHeaders.put(key, value);
                }
            } catch (NullPointerException ignore) {
            }
            // The status code -11 marks an offline POST. Other methods such as PUT or DELETE fall
            // through all branches, so the listener gets no callback when offline.
            NetworkResponse response = new NetworkResponse(-11,
                    tempPath.toString().getBytes(), responseHeaders, false, 0);
            error.onErrorResponse(new VolleyError(response));
        }
    }

    /**
     * Calculate the empty value or not
     *
     * @param value Check is it empty or not
     */
    public static boolean isEmpty(String value) {
        // The value must not be null, because length() is read directly. isNullOrEmpty handles
        // null.
        int length = value.length();
        return length == 0;
    }

    /**
     * Store the theme colors from the server
     *
     * @param appTheme The response which comes from server
     */

    public static void setThemeColors(String appSidebarMenu, AppTheme appTheme, Context context) {
        // The sidebar menu string and four theme colors share one preferences file, named by
        // WELRINIA_APP_SIDEBAR_MENU. apply writes them asynchronously.
        SharedPreferences preferences = context.getSharedPreferences(Constant.WELRINIA_APP_SIDEBAR_MENU,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Constant.WELRINIA_APP_SIDEBAR, appSidebarMenu);
        editor.putString(Constant.NOTIFICATION_TOOLBAR_COLOR, appTheme.getNavagationBarColor());
        editor.putString(Constant.NOTIFICATION_BUTTON_COLOR, appTheme.getButtonBackground());
        editor.putString(Constant.NOTIFICATION_APP_BACKGROUND_COLOR, appTheme.getApplicationBackgroundColor());
        editor.putString(Constant.NOTIFICATION_RECEIVED_CHAT_BUBBLE_COLOR, appTheme.getReceivedChatBubbleColor());
        editor.apply();

    }

    public static boolean isNullOrEmpty(Object value) {
        // The value must be null or a String; any other type throws ClassCastException at the
        // cast.
        return value == null || isEmpty((String) value);
    }

    public static boolean isValidPhoneNumber(String value) {
        // Only the length is checked, not the characters. For example, "12345abcde" passes with
        // length 10.
        return value.length() >= 10;
    }

    public static boolean isValidZip(String zipCode) {
        // Accepts any string of six or more characters, whatever they are.
        return zipCode.length() >= 6;
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for the window that the given view is attached to.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setProgressbar(final ProgressDialog progressDialog) {
        try {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Loading ...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

            // A safety timeout: after 30,000 ms a Timer thread dismisses the dialog and cancels
            // itself. This runs even if dismissProgressBar was called earlier.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    timer.cancel();
                }
            }, 30 * 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissProgressBar(ProgressDialog progressDialog) {
        try {
            // Null and already hidden dialogs are skipped, so it is harmless to call this more
            // than once.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getMessage(String message) {
        // An identity pass-through; the callers above use it to wrap messages and the empty title.
        return message;
    }

    public static String capitalize(String s) {
        // Only trims surrounding whitespace, with no change of letter case. Null is returned as
        // null.
        return s != null ? s.trim() : s;
    }

    /*
     * Get user details if user exist
     */
    public static UserDetails getUserDetails(Context context) {
        SharedPreferences userDetail = context.getSharedPreferences(UserConstants.WELRINIA_USER_DETAILS,
                Context.MODE_PRIVATE);
        // Expects user data to have been saved under this key. With nothing stored, the empty
        // default makes Gson return null before getUser() is called.
        String userData = userDetail.getString(UserConstants.WELRINIA_USER_DATA, "");
        // LOWER_CASE_WITH_UNDERSCORES maps JSON keys such as first_name onto camel-case fields
        // such as firstName.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        return gson.fromJson(userData, UserData.class).getUser();
    }

    /**
     * Check internet is connected or not
     *
     * @param context is used to check internet is connected or not in application enviornment
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Logs the active network on every call, including "INFO:null" when there is no active
        // network.
        logMe("INFO:" + activeNetwork);

        // True only when an active network exists and reports itself connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    public static void sharedPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constant.WELRINIA_APP_LOGIN_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Copies the current static values in Constant into the login preferences file, so they
        // can be read back after the process restarts.
        editor.putString(Constant.WELRINIA_APP_LOGIN_USER_TOKEN, Constant.TOKEN);
        editor.putString(Constant.EVENT_TITLE_NAME, Constant.EVENT_TITLE);
        editor.putString(Constant.EVENT_LOGO_NAME, Constant.EVENT_LOGO);
        editor.putString(Constant.ROLE_TITLE, Constant.ROLE);
        editor.apply();
    }

    /**
     * isValidURL validate a valid web URL
     *
     * @param url
     * @return true if the URL can be parsed and matches a web URL pattern
     */
    public static boolean isValidURL(String url) {
        boolean isValidUrl = false;
        try {
            // The URL constructor rejects strings without a known protocol. A
            // MalformedURLException leaves the result false.
            new URL(url);
            // Both Android checks must agree, so a string is valid only if java.net.URL, URLUtil
            // and Patterns.WEB_URL all accept it.
            if (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
                isValidUrl = true;
            }
        } catch (MalformedURLException e) {
        }
        return isValidUrl;
    }

    public static HashMap<String, String> getRequiredHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // Each call builds a new map. The token and event id are read from Constant and AppSetting
        // at call time, so later changes are picked up.
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authentication-token", Constant.TOKEN);
        headers.put("tenant-id", "93");
        headers.put("event-id", AppSetting.EVENT_ID);
        headers.put("api-key", "YOUR_API_KEY");
        headers.put("version", "");
        // NO_WRAP keeps the Base64 credentials on one line. A line break inside a header value
        // would corrupt the header.
        headers.put("Authorization", "Basic " + Base64.encodeToString(String.format("%s:%s", "YOUR_BASIC_AUTH_USERNAME",
                "YOUR_BASIC_AUTH_PASSWORD").getBytes(), Base64.NO_WRAP));
        return headers;
    }

    public static GlideUrl properObjectWithAuthAdded(String url) {
        // also need the Authorization field in the header
        final String auth = "Basic " + Base64.encodeToString(String.format("%s:%s", "YOUR_BASIC_AUTH_USERNAME",
                "YOUR_BASIC_AUTH_PASSWORD").getBytes(), Base64.NO_WRAP);
        // The header goes inside the GlideUrl, so Glide sends Basic authentication with the image
        // request for this URL.
        LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder().addHeader("Authorization", auth);
        GlideUrl glideUrl = new GlideUrl(url, headerBuilder.build());
        return glideUrl;
    }

    public static String ensureProtocol(String imageURL) {
        if (imageURL.startsWith("http://")) {
            return imageURL;
        } else if (imageURL.startsWith("https://")) {
            return imageURL;
        } else {
            // Anything without an http or https prefix, including an empty string, is given an
            // http prefix. Null throws.
            imageURL = "http://" + imageURL;
        }

        return imageURL;
    }

    /**
     * Shows the message of the last error in a server's error reply, or the general message when
     * the reply holds none.
     */
    public static void showResponseError(Context context, VolleyError volleyError) {
        // This fallback is shown whenever the reply can't be parsed or holds no error with a
        // message.
        String message = "Something went wrong. Please try again.";
        try {
            String responseData = getResponseError(volleyError);
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            // Every error is visited and each non-null message overwrites the previous one. For
            // errors [A, null, C], C is shown.
            for (com.welrinia.events.Model.Error value : gson.fromJson(responseData, RootError.class).getError()) {
                if (value.getMessage() != null) {
                    message = value.getMessage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showAlertDialog(context, message);
    }

    public static String getResponseError(VolleyError volleyError) {
        String response = null;
        // When the server sent a body, that body is decoded as UTF-8 text and returned as it is.
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            try {
                response = new String(volleyError.networkResponse.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Without a body, such as on a timeout or a connection failure, an error reply is
            // built in the server's shape, with status -1, code "unknown_error" and the
            // VolleyError message.
            RootError error = new RootError();
            error.setStatus(-1);
            com.welrinia.events.Model.Error e = new com.welrinia.events.Model.Error();
            e.setCode("unknown_error");
            e.setMessage(volleyError.getMessage());
            com.welrinia.events.Model.Error[] errors = new com.welrinia.events.Model.Error[1];
            errors[0] = e;
            error.setError(errors);
            // Serialized with a default Gson, unlike the underscore-naming Gson used to parse
            // these replies.
            Gson gson = new Gson();
            String s = gson.toJson(error);
            response = s;
        }
        return response;
    }

    public static String dateFormat(String serverDate, String requiredFormat) {
        // The pattern has no zone, so the input is read in the device's default time zone and
        // formatted in that zone too.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date = dateFormat.parse(serverDate);
            SimpleDateFormat dateFormat1 = new SimpleDateFormat(requiredFormat);
            return dateFormat1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            logMe("date null pointer exception" + e.getLocalizedMessage());
        }
        // An unparsable or null input, including a null requiredFormat, yields an empty string
        // instead of an exception.
        return "";
    }
    public static String localDateFormat(String serverDate, String requiredFormat) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The server time is read as being in the GMT offset named by Constant.TIMEZONE, and not
        // in the device zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + Constant.TIMEZONE));
        try {
            Date date = dateFormat.parse(serverDate);
            TimeZone tz = TimeZone.getTimeZone("US/Alaska");
            Boolean DayLightSavingOn;
            DayLightSavingOn = tz.inDaylightTime(date);
            Date dates;
            // When the parsed instant is outside daylight time in the US/Alaska zone, 3,600,000 ms
            // (one hour) is added before formatting. Otherwise the instant is used as parsed.
            dates = DayLightSavingOn ? date : new Date(date.getTime() + 3600 * 1000);
            dateFormat = new SimpleDateFormat(requiredFormat);
            // The output is rendered in the device's default time zone.
            dateFormat.setTimeZone(TimeZone.getDefault());
            return dateFormat.format(dates);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            logMe("date null pointer exception" + e.getLocalizedMessage());
        }
        return "";
    }
    public static String newDateFormat(String serverDate,String requiredFormat){
        // Expects milliseconds and an ISO offset such as Z or +05:30, which the X letter accepts.
        java.text.DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
        String newSessionFormat = "";
        try {
            Date date = dateFormat.parse(serverDate);
            newSessionFormat = new SimpleDateFormat(requiredFormat).format(date);

        } catch (Exception e) {
            newSessionFormat = "";
            e.printStackTrace();
        }
        return newSessionFormat;
    }

    public static String timeFormat(String serverDate, String requiredFormat) {
        // Unlike dateFormat, the input uses a space separator and no T; the input and output are
        // both read in the device zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(serverDate);
            SimpleDateFormat dateFormat1 = new SimpleDateFormat(requiredFormat);
            return dateFormat1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            logMe("date null pointer exception" + e.getLocalizedMessage());
        }
        return "";
    }

    public static Date changeTimeFormat(String date) throws ParseException {
        // Uses a 12-hour clock with an AM/PM marker, so the input must include one. Parse errors
        // are passed on to the caller.
        final SimpleDateFormat formatImp = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
        Date d1 = formatImp.parse(date);
        return d1;
    }

    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        Pattern DOMAIN_NAME_PATTERN
                = Pattern.compile("((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)", Pattern.CASE_INSENSITIVE);
        final Matcher urlMatcher = DOMAIN_NAME_PATTERN.matcher(input);
        // Each non-overlapping match is added in the order it appears in the text. Text without
        // links gives an empty list.
        while (urlMatcher.find()) {
            result.add(input.substring(urlMatcher
                    .start(0), urlMatcher.end(0)));
        }
        return result;
    }
    public static Long extractLong(String digits){
        // Every non-digit, the minus sign included, is removed. For example, "A-12b3" becomes
        // "123" and returns 123.
        digits = digits.replaceAll("\\D","");
        // With no digits left the result is 0. More digits than fit in a long make parseLong throw
        // NumberFormatException.
        return digits.isEmpty()? 0 :Long.parseLong(digits);
    }

    public static boolean isInteger(String s) {
        return isInteger(s,10);
    }

    public static boolean isInteger(String s, int radix) {
        // An empty string is not an integer; a null string throws.
        if(s.isEmpty()) return false;
        for(int i = 0; i < s.length(); i++) {
            // A leading minus sign is accepted once, but a lone "-" is rejected. A plus sign fails
            // the digit check, so "+5" returns false.
            if(i == 0 && s.charAt(i) == '-') {
                if(s.length() == 1) return false;
                else continue;
            }
            // Character.digit checks each character against the radix. For example, "ff" passes in
            // radix 16 but fails in radix 10.
            if(Character.digit(s.charAt(i),radix) < 0) return false;
        }
        return true;
    }

    public static String getCurrentDateAndTime(String dateFormat) {
        // Formats the current moment in the device's default time zone with the caller's pattern.
        // An invalid pattern throws.
        return new SimpleDateFormat(dateFormat).format(new java.util.Date());
    }

    public static void setMaxLength(EditText editText, int length) {
        InputFilter lengthFilter = new InputFilter.LengthFilter(length);
        InputFilter[] currentInputFilters = editText.getFilters();
        if (currentInputFilters != null) {
            for (int i = 0; i < currentInputFilters.length; i++) {
                if (currentInputFilters[i] instanceof InputFilter.LengthFilter) {
                    // Replace the existing length filter in the current filters array
                    currentInputFilters[i] = lengthFilter;
                    // Only the first length filter found is replaced. The edited array is passed
                    // back so the other filters keep their order.
                    editText.setFilters(currentInputFilters);
                    return;
                }
            }

            // No length filter yet, so add it to the
            // end of the current filters.
            InputFilter[] newInputFilters = new InputFilter[currentInputFilters.length + 1];
            // The existing filters are copied so they stay in effect, and the length filter runs
            // last.
            System.arraycopy(currentInputFilters, 0, newInputFilters, 0, currentInputFilters.length);
            newInputFilters[currentInputFilters.length] = lengthFilter;
            editText.setFilters(newInputFilters);
        } else {
            editText.setFilters(new InputFilter[]{lengthFilter});
        }
    }

    public static void displayAlertDialog(Context context, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    // The listener does nothing, and the builder's button still closes the dialog
                    // on its own.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /*
     * @param lastClickTime as time pass a clicked time difference in long
     * @return true if clicked long time is more than given time.
     */
    public static boolean isClickable(long lastClickTime) {
        long SPLASH_TIME_OUT = 1500L;
        // Uses the time since boot, which is not affected by wall-clock changes. With a last click
        // at 10,000 ms, a click at 11,000 ms returns false and one at 11,600 ms returns true.
        return SystemClock.elapsedRealtime() - lastClickTime >= SPLASH_TIME_OUT;
    }

    public static void callPostOfflinePath(Intent intent, Context context) {
        // With no network nothing is started, so stored offline data stays queued until a later
        // call finds a connection.
        if (isInternetAvailable(context)) {
            ComponentName componentName = new ComponentName(context.getPackageName(),
                    PostOfflineData.class.getName());
            // isInternetAvailable is called again here, so this extra is always true when it is
            // set.
            intent.putExtra("networkStatus", isInternetAvailable(context));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8.0 and later a background start has to go through
                // startForegroundService, and the PostOfflineData service must then call
                // startForeground promptly.
                context.startForegroundService(intent.setComponent(componentName));
            } else {
                context.startService(intent.setComponent(componentName));
            }
        }
    }

    public static String[] getTwitterPreferences(Context context) {
        // Index 0 holds the access token and index 1 the secret. Each is null when nothing has
        // been stored.
        String[] token = new String[2];
        SharedPreferences preferences = context.getSharedPreferences(Constant.TWITTER_PREFERENCES, Context.MODE_PRIVATE);
        token[0] = preferences.getString(Constant.TWITTER_PREFERENCES_ACCESS_TOKEN, null);
        token[1] = preferences.getString(Constant.TWITTER_PREFERENCES_ACCESS_SECRET, null);
        return token;
    }

    public static void setTwitterPreferences(Context context, String token, String tokenSecret) {
        SharedPreferences preferences = context.getSharedPreferences(Constant.TWITTER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Constant.TWITTER_PREFERENCES_ACCESS_TOKEN, token);
        editor.putString(Constant.TWITTER_PREFERENCES_ACCESS_SECRET, tokenSecret);
        editor.apply();
    }

    public static boolean getCheckinOutPreferences(Context context, String type) {
        SharedPreferences preferences = context.getSharedPreferences(Constant.CHECK_IN_OUT_PREFERENCES, Context.MODE_PRIVATE);
        // A type that has never been set reads as false.
        return preferences.getBoolean(type, false);
    }

    public static void setCheckinOutPreferences(Context context, boolean status, String type) {
        SharedPreferences preferences = context.getSharedPreferences(Constant.CHECK_IN_OUT_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(type, status);
        editor.apply();
    }

    public static UserData getUserDataPreferences(Context context) {
        SharedPreferences userDetail = context.getSharedPreferences(UserConstants.WELRINIA_USER_DETAILS,
                Context.MODE_PRIVATE);
        String userData = userDetail.getString(UserConstants.WELRINIA_USER_DATA, "");
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        // With no stored data the empty default makes Gson return null, so callers must check for
        // null.
        return gson.fromJson(userData, UserData.class);
    }

    public static boolean[] getBeaconPermissions(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constant.EVENT_PERMISSIONS, Context.MODE_PRIVATE);
        boolean manual = preferences.getBoolean(Constant.CHECKIN_WITH_MANUAL_BEACON, false);
        boolean auto = preferences.getBoolean(Constant.CHECKIN_WITH_AUTO_BEACON, false);
        // Index 0 is the manual beacon check-in flag and index 1 the automatic one. Both default
        // to false.
        boolean[] result = new boolean[]{manual, auto};
        return result;
    }
}
