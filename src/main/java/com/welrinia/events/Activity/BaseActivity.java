/*
 * Serves as the base the other screens extend: it sets up the shared toolbar, creates the app's
 * SQLite helper, and acts as the Volley success and error listener for the requests these screens
 * send. A successful reply is stored in the "response" table under its "path", read back, and
 * passed to updateUI, which subclasses override to draw their data. On an error with no network
 * response, or with status -10, the stored row for the path goes to updateUI instead. Status -11
 * adds a row to the "request" table marked as sendable.
 */
package com.welrinia.events.Activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSqlHelper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements
        View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    protected Toolbar mToolbar;
    protected ImageView mImageView;
    protected TextView mTextTitle;
    /**
     * Created in onCreate, so subclasses must call super.onCreate before using the database.
     */
    protected WelriniaSqlHelper mSqlHelper;
    /**
     * A shared handle that each callback reassigns and closes before returning.
     */
    protected SQLiteDatabase mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A placeholder layout; the shown subclasses call setContentView with their own layout
        // after super.onCreate.
        setContentView(R.layout.base_activity);

        mSqlHelper = new WelriniaSqlHelper(getApplicationContext());
    }

    /**
     * display global header
     *
     */
    public void displayToolbar() {
        try {
            // Must run after the subclass has set its layout, because the views are looked up in
            // the current content view.
            mToolbar = findViewById(R.id.toolbar);
            mImageView = findViewById(R.id.toolbar_back_button);
            mTextTitle = findViewById(R.id.toolbar_title);
            mToolbar.setBackgroundColor(Color.parseColor(Constant.TOOLBAR_COLOR));
            mToolbar.setTitle("");
            mToolbar.setTitleTextColor(Color.WHITE);
            mToolbar.inflateMenu(R.menu.toolbar_menu);
            setSupportActionBar(mToolbar);

            // setStatusBarColor exists only from API 21 onward, hence the version check.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(Color.parseColor(Constant.TOOLBAR_COLOR));
            }
        } catch (Exception e) {
            // Any failure above, such as a missing view or a color constant that cannot be parsed,
            // shows a generic alert instead of crashing.
            Utility.showAlertDialog(BaseActivity.this, "Something went wrong. Please try again.");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // An error with no networkResponse is treated like -10, with the cache key "".
        try {
            Utility.logMe("error" + error);
            // -10: no network, serve the cached response; -11: queue the POST request for later
            if (error.networkResponse == null || error.networkResponse.statusCode == -10) {
                // Stays "" when there is no networkResponse, so the lookup then uses the empty
                // path.
                String pathOfApi = "";
                Cursor cursor;

                try {
                    if (error.networkResponse != null) {
                        // The error body is parsed as JSON only to get the API path that serves as
                        // the cache key.
                        JSONObject response = new JSONObject(new String(error.networkResponse.data));
                        pathOfApi = response.optString("path");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mDatabase = mSqlHelper.getReadableDatabase();

                cursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{pathOfApi});

                String data = "";
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Column index 2 is treated as the stored data; with no matching row, updateUI
                    // receives "".
                    data = cursor.getString(2);
                }

                cursor.close();
                mDatabase.close();

                updateUI(data);
            } else if (error.networkResponse.statusCode == -11) {
                String api = "";

                try {
                    if (error.networkResponse != null) {
                        JSONObject response = new JSONObject(new String(error.networkResponse.data));
                        api = response.optString("path");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The error response's headers become the stored "parameters", while the "headers"
                // column gets the current required headers as a map string.
                Map<String, String> headers = error.networkResponse.headers;

                JSONObject body = new JSONObject(headers);

                mDatabase = mSqlHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("path", api);
                values.put("headers", Utility.getRequiredHeaders().toString());
                values.put("type", "POST");
                values.put("parameters", body.toString());
                values.put("cansend", "true");
                // The current time in milliseconds serves as the local id of the queued request.
                values.put("localid", System.currentTimeMillis());
                mDatabase.insert("request", null, values);

                mDatabase.close();
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is caught here, so other runtime failures propagate.
            e.printStackTrace();
            Utility.logMe(e.getLocalizedMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            // Expects result.data to be a JSON array. If it is an object, optJSONArray returns
            // null and toString throws; the exception is caught and updateUI is not called, so
            // subclasses with object data override onResponse.
            JSONArray responseJSON = response.optJSONObject("result").optJSONArray("data");

            String path = response.optJSONObject("result").optString("path");

            mDatabase = mSqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data", responseJSON.toString());
            values.put("path", path);

            // The row goes in with the REPLACE conflict strategy and is then read back by path, so
            // updateUI receives the stored copy rather than the live reply.
            mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            mDatabase.close();

            mDatabase = mSqlHelper.getReadableDatabase();

            Cursor c = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});

            String responseString = "";

            if (c.getCount() > 0) {
                c.moveToFirst();
                Log.d("asdasd", " " + c.getString(2));
                responseString = c.getString(2);
            }

            c.close();

            mDatabase.close();

            updateUI(responseString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Fragment getCurrentFragment(int replaceId) {
        // Returns whatever fragment currently occupies the container with that id, or null if
        // there is none.
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentById(replaceId);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Does nothing by default; it receives stored JSON text, which may be an empty string.
     */
    protected void updateUI(String response){}
}
