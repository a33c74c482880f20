/*
 * Fetches the signed-in user's profile, caches it in the local SQLite response table, then walks a
 * fixed chain of GET requests for speakers, sessions and the first attendee page. STR_FLAG records
 * which request is in flight, and onResponse, onErrorResponse and updateUI each branch on it. Each
 * successful response sets the next flag before sending the next call, and every call reuses the
 * same header map. Only the profile stage is parsed here: updateUI stores the JSON in shared
 * preferences and opens either the CPE setup screen or the sidebar screen, while later responses
 * are passed to the base class.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.UserPermission;
import com.welrinia.events.R;
import com.welrinia.events.Result.UserData;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.UserConstants;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import org.json.JSONObject;

public class UserDetails extends BaseActivity {

    //final
    private final static String STR_KEY_USERDETAIL = "Profile";
    private final static String STR_KEY_SPEAKER = "speaker";
    private final static String STR_KEY_AGENDA = "Agenda";
    private final static String STR_KEY_ATTENDEE = "ATTENDEE";


    //String
    private String STR_FLAG;

    //Context
    private Context mContext;

    //Progress Dailog
    private ProgressDialog mProgressDialog;

    //metadata for api
    HashMap<String, String> mMapHeaders = Utility.getRequiredHeaders();

/*
 * We call api for fetching
 * user profile via api.
 * */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);

        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        Utility.setProgressbar(mProgressDialog);
        // Starting at the profile stage makes the first response take the caching branch in
        // onResponse and lets updateUI act on it.
        STR_FLAG = STR_KEY_USERDETAIL;
        String userUrl = "https://cms.platform.example/api/v1/user";

        // The Group-Id header is added to the shared map once, so all four requests in the chain
        // carry it.
        mMapHeaders.put("Group-Id", "DEMO_GROUP");

        if (Build.VERSION.SDK_INT >= 21) {
            //change the status bar color
            getWindow().setStatusBarColor(Color.parseColor(Constant.TOOLBAR_COLOR));
        }

        // The activity is passed as both listeners, so the result arrives in onResponse or
        // onErrorResponse below.
        Utility.sendApiCall(Request.Method.GET, userUrl, null, mMapHeaders, mContext, this, this);

    }



/*
 * We handle all key's calls
 * with this by looping via
 * fetching data.
 * */
    @Override
    public void onResponse(JSONObject response) {


        // Each branch handles the response for the current stage, then advances STR_FLAG before
        // sending the next request, so the flag names the request that is pending.
        if (STR_FLAG.equals(STR_KEY_USERDETAIL)) {
            JSONObject data = response.optJSONObject("result").optJSONObject("data");

            String path = response.optJSONObject("result").optString("path");
            mDatabase = mSqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data", data.toString());
            values.put("path", path);
            // CONFLICT_REPLACE replaces any row that clashes on a unique constraint instead of
            // failing, so a repeat fetch refreshes the cached copy.
            mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            mDatabase.close();

            //get data from db
            mDatabase = mSqlHelper.getReadableDatabase();
            // Reading back the row just written hands updateUI the same stored string the offline
            // path in onErrorResponse uses; the third column of the row is taken as the JSON, and
            // an empty string is passed when no row matches.
            Cursor c = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});
            String cTemp = "";
            if (c.getCount() > 0) {
                c.moveToFirst();
                cTemp = c.getString(2);
            }
            c.close();
            mDatabase.close();
            // updateUI runs while STR_FLAG still holds the profile key; setting the speaker key
            // before this call would make updateUI skip its work.
            updateUI(cTemp);

            STR_FLAG = STR_KEY_SPEAKER;
            String speakerUrl = "https://cms.platform.example/api/v1/event/speakers";
            Utility.sendApiCall(Request.Method.GET, speakerUrl, null, mMapHeaders, mContext, this, this);

        } else if (STR_FLAG.equals(STR_KEY_SPEAKER)) {
            // Speaker, session and attendee payloads go to the base class unchanged; this class
            // only sequences the requests.
            super.onResponse(response);
            STR_FLAG = STR_KEY_AGENDA;
            String agendaUrl = "https://cms.platform.example/api/v1/event/sessions";
            Utility.sendApiCall(Request.Method.GET, agendaUrl, null, mMapHeaders, mContext, this, this);

        } else if (STR_FLAG.equals(STR_KEY_AGENDA)) {
            super.onResponse(response);
            STR_FLAG = STR_KEY_ATTENDEE;
            String attendeeUrl = "https://cms.platform.example/api/v1/event/paginate_attendees?page=1";
            Utility.sendApiCall(Request.Method.GET, attendeeUrl, null, mMapHeaders, mContext, this, this);

        } else if (STR_FLAG.equals(STR_KEY_ATTENDEE)) {
            // The attendee stage is the last one and sends no further request.
            super.onResponse(response);
        }

    }

    /*
    * We handle onReponse Error
    * form api call  by checking here.
    * */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Only a failed profile request is handled: the cached row stored under the path /user is
        // shown instead, and a failure at a later stage ends the chain with no action here.
        if (STR_FLAG.equals(STR_KEY_USERDETAIL)) {
            //get data from db
            mDatabase = mSqlHelper.getReadableDatabase();
            Cursor c = mDatabase.rawQuery("SELECT * FROM response WHERE path = '/user'", null);
            String cTemp = "";
            if (c.getCount() > 0) {
                c.moveToFirst();
                cTemp = c.getString(2);
            }
            c.close();
            mDatabase.close();
            updateUI(cTemp);
        }
    }

    /*
   * We do almost data work by this
   * method.
   * */
    @Override
    protected void updateUI(String strJson) {
        // Only the profile stage does anything; calls made while another flag is set return
        // without effect.
        if (STR_FLAG.equals(STR_KEY_USERDETAIL)) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(UserConstants.WELRINIA_USER_DETAILS, MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(UserConstants.WELRINIA_USER_DATA, strJson);
            // The raw JSON is saved before parsing, so it is stored whatever the parse below
            // yields.
            editor.apply();

            Utility.dismissProgressBar(mProgressDialog);
            // LOWER_CASE_WITH_UNDERSCORES maps Java field names to underscored JSON keys, for
            // example a field named firstName is read from the key first_name.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            UserData userData = gson.fromJson(strJson, UserData.class);
            if (userData == null) {
                // With no parsed data the activity stays open and no screen is started.
                return;
            }

            UserPermission userPermission = userData.getPermission();
            com.welrinia.events.Model.UserDetails userDetails = userData.getUser();
            Utility.setTwitterPreferences(mContext, userDetails.getTwitterAccessToken(), userDetails.getTwitterAccessSecretToken());
            // The CPE setup screen opens only when the permission allows CPE track setup and the
            // user has not completed it; otherwise the sidebar opens. Both branches finish this
            // activity so Back does not return to it.
            if (userPermission.getCanSetupCpeTrack() && !userDetails.getCpeSetup()) {
                startActivity(new Intent(mContext, CpeScreen.class));
                finish();
            } else {
                startActivity(new Intent(mContext, SlidingSidebar.class));
                finish();
            }
        }
    }


}
