/*
 * Shows one note in full. On creation it requests all of the user's notes from the server.
 * onResponse caches the returned data array in the local response table under the path the server
 * returns. saveToDatabase reads that row back and returns its text, and parseData deserializes the
 * text into notes. parseData then fills the title view and the body view, both bound in onCreate,
 * from the note whose id equals mUserId. A failed request is only printed, and the back button
 * closes the activity.
 */
package com.welrinia.events.Activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Model.Notes;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: Individual Session Note
 */

public class IndividualNoteActivity extends BaseActivity {

    /**
     * Read from the intent extra user_id, or 0 when the extra is absent; parseData compares each
     * note's id against it.
     */
    private int mUserId;

    private TextView mTextIndividualNoteTitle;
    private TextView mTextIndividualNoteText;

    /**
     * Set once in onCreate from the connectivity check; the request below is sent whatever its
     * value.
     */
    boolean isNetworkAvailable = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_note);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_notes);
        linearLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mUserId = getIntent().getIntExtra("user_id", 0);

        isNetworkAvailable = Utility.isInternetAvailable(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Constant.TOOLBAR_COLOR));
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> headers = Utility.getRequiredHeaders();
        // The activity itself is passed as context and as both listeners, so the reply lands in
        // onResponse or onErrorResponse below.
        Utility.sendApiCall(Request.Method.GET, "https://cms.conference-hub.example/api/v1/user/allusernotes?limit=0", jsonObject, headers, this, this, this);

        mTextIndividualNoteText = (TextView) findViewById(R.id.take_note);
        mTextIndividualNoteTitle = (TextView) findViewById(R.id.toolbar_title);

        ImageView backButton = (ImageView) findViewById(R.id.toolbar_back_button);
        backButton.setOnClickListener(this);

        // The status bar colour can only be set from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor(Constant.TOOLBAR_COLOR));
        }

    }


    /**
     * Success Callback for API Call
     *
     * @param response API response
     */
    @Override
    public void onResponse(JSONObject response) {
        // The result object carries both the data array and the path it is cached under; the array
        // becomes the stored data.
        JSONObject resultObject = response.optJSONObject("result");
        JSONArray jsonArray = resultObject.optJSONArray("data");
        parseData(saveToDatabase(null, response.optJSONObject("result").optString("path"), jsonArray));
    }

    /**
     * Save data to sqlite and read it back
     *
     * @param response  response object to store, may be null
     * @param path      path the data is stored under
     * @param jsonArray response array to store, may be null
     * @return stored data, or an empty string if nothing is stored
     */
    public String saveToDatabase(JSONObject response, final String path, final JSONArray jsonArray) {

        // Stays empty when no row for the path is found after the write; Gson turns an empty
        // string into null, so parseData ends in its catch.
        String str = "";
        mDatabase = mSqlHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        // When both arguments are given, the response object is put second and replaces the array
        // as the stored data; with neither, only the path is written.
        if (jsonArray != null) {
            values.put("data", jsonArray.toString());
        }
        if (response != null) {
            values.put("data", response.toString());
        }

        values.put("path", path);
        // If the new row clashes with an existing one on a unique constraint, the old row is
        // replaced rather than the insert failing.
        mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        mDatabase.close();

        mDatabase = mSqlHelper.getReadableDatabase();

        // The read uses a fresh readable handle after the writable one is closed; column index 2
        // is taken as the stored data, so it depends on the table's column order.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            str = (cursor.getString(2));
        }
        cursor.close();
        mDatabase.close();
        return str;
    }

    /**
     * Parse notes and show the one matching the user id
     */
    public void parseData(String response) {

        try {
            // Lowercase-underscore naming maps a JSON key such as created_at onto a field named
            // createdAt.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            ArrayList<Notes> listNotes = gson.fromJson(response, new TypeToken<ArrayList<Notes>>() {
            }.getType());
            System.out.println("note data" + listNotes);
            for (Notes notes : listNotes) {
                // The title is rewritten on every pass, so it ends up reflecting the note where
                // the loop breaks, or the last note when no id matches.
                if (notes.getType().equals("Session")) {
                    mTextIndividualNoteTitle.setText("Session Note");
                } else
                    mTextIndividualNoteTitle.setText("User Note");

                if (notes.getId() == mUserId) {
                    // The note field is preferred over the text field; whichever is chosen is
                    // rendered as HTML in legacy mode.
                    if (notes.getNote() != null) {
                        mTextIndividualNoteText.setText(HtmlCompat.fromHtml(notes.getNote(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    } else {
                        mTextIndividualNoteText.setText(HtmlCompat.fromHtml(notes.getText(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    }
                    break;
                }
            }

        } catch (NullPointerException ex) {
            // Reached when Gson yields null for an empty string or when a note has a null type;
            // the views keep what they showed before.
            ex.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.print(error);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back_button) {
            finish();
        }
    }

}
