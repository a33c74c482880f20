/*
 * Loads, edits, shares and saves one note: the signed-in user's own note when the "Add User Note"
 * extra equals "true" ignoring case, otherwise the note of the session given by the "user_id"
 * extra. onCreate starts a load while mFlag is still 0. A successful load is cached in the local
 * response table and parsed into the editor, and a failed load parses the cached row instead.
 * Saving sends the text as HTML, choosing create or update from mLength, and sets mFlag to 2 or 3
 * so the shared Volley callbacks can tell a save apart from the load.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Model.Error;
import com.welrinia.events.Model.Notes;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeNotes extends BaseActivity {
    private TextView mToolbarTitle;
    private EditText mNotesET;
    /**
     * Raw "Add User Note" extra; "true" in any letter case selects the user note endpoints, and
     * any other value, including null, selects the session note endpoints.
     */
    private String mStringIsTakeNoteFlag;
    /**
     * Session id appended to the session note URLs and to the offline cache key; getIntExtra
     * yields 0 when the extra is absent.
     */
    private int mUserId;
    /**
     * mFlag is 0 during the initial load, 1 while a save request is being built, then 2 for a
     * create or 3 for an update; mLength is the loaded note's character count, and 0 means the
     * save creates a new note.
     */
    private int mFlag, mLength;
    private ProgressDialog mProgressDialog;
    /**
     * Kept so the response and error callbacks can re-enable the save item once the request ends.
     */
    private MenuItem mSaveNotesMenu;
    private ShareActionProvider mShareActionProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_notes);
        LinearLayout mLinearLayout = findViewById(R.id.activity_notes);
        mLinearLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        super.displayToolbar();
        Toolbar mToolbar = findViewById(R.id.toolbar);
        ImageView mToolbarBackButton = findViewById(R.id.toolbar_back_button);
        mToolbarBackButton.setOnClickListener(this);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbar.setOnClickListener(this);
        setSupportActionBar(mToolbar);
        mNotesET = findViewById(R.id.take_note);
        mUserId = getIntent().getIntExtra("user_id", 0);
        mStringIsTakeNoteFlag = getIntent().getStringExtra("Add User Note");
        if (mStringIsTakeNoteFlag != null && mStringIsTakeNoteFlag.equalsIgnoreCase("true")) {
            // Method 0 is Volley's GET; the result comes back through onResponse or
            // onErrorResponse with mFlag still 0, so both take their load branch.
            Utility.sendApiCall(0, "https://api.example/api/v1/user/getusernote", new JSONObject(), Utility.getRequiredHeaders(), this, this, this);
        } else {
            // Only the session branch sets a title here; the user note title is chosen in
            // parseData once it is known whether a note exists.
            mToolbarTitle.setText("Session Note");
            JSONObject mRequestJsonObject = new JSONObject();
            HashMap<String, String> mRequiredHeaders = Utility.getRequiredHeaders();
            Utility.sendApiCall(0, "https://api.example/api/v1/session/note?id=" + mUserId, mRequestJsonObject, mRequiredHeaders, this, this, this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu options_menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, options_menu);
        options_menu.findItem(R.id.toolbar_menu_second).setIcon(R.mipmap.saveicon);
        options_menu.findItem(R.id.toolbar_menu_first).setIcon(R.drawable.share_logo);
        options_menu.findItem(R.id.toolbar_menu_first).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        return super.onCreateOptionsMenu(options_menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.toolbar_menu_first:
                // Sharing blank or whitespace-only text is refused with an alert and the editor
                // gets focus back.
                if (mNotesET.getText().toString().trim().length() == 0){
                    mNotesET.requestFocus();
                    Utility.showAlertDialog(this, "Enter notes to share");
                } else {
                    shareNotes();
                }
                break;
            case R.id.toolbar_menu_second:
                if (Utility.isInternetAvailable(this)) {
                    // Stored before validation so both callbacks can reach this item later.
                    mSaveNotesMenu = item;
                    if (mNotesET.getText().toString().trim().length() == 0) {
                        mNotesET.requestFocus();
                        Utility.showAlertDialog(TakeNotes.this, "This Field is Required.");
                    } else {
                        // Stays disabled until a callback re-enables it, so a second tap cannot
                        // send a duplicate save.
                        mSaveNotesMenu.setEnabled(false);
                        mProgressDialog = new ProgressDialog(this);
                        Utility.setProgressbar(mProgressDialog);
                        saveNotesOnAPI();
                    }
                } else {
                    Utility.showAlertDialog(this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back_button:
                Utility.hideKeyboard(view, this);
                onBackPressed();
                break;
        }
    }

    public void shareNotes() {
        Intent shareIntent = new Intent();
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }

        shareIntent.setAction(Intent.ACTION_SEND);

        shareIntent.putExtra(Intent.EXTRA_TEXT, mNotesET.getText().toString());
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    private void saveNotesOnAPI() {
        try {
            // The null check avoids passing a null view to hideKeyboard when nothing has focus.
            if (getCurrentFocus() != null)
                Utility.hideKeyboard(Objects.requireNonNull(getCurrentFocus()), this);

            HashMap<String, String> mRequiredHeaders = Utility.getRequiredHeaders();
            // Any value other than 0 routes the callbacks to their save branch; it is refined to 2
            // or 3 below.
            mFlag = 1;
            JSONObject mRequestJsonObject = Utility.getRequestParamHandle();
            // Html.toHtml keeps the editor's spans as HTML markup, and parseData reverses this
            // with HtmlCompat.fromHtml when the note is loaded again.
            mRequestJsonObject.put("text", Html.toHtml(mNotesET.getText()).trim());
            if (mStringIsTakeNoteFlag != null && mStringIsTakeNoteFlag.equalsIgnoreCase("true")) {
                // Example: a loaded note "Hi" gives mLength 2, so this sends to updateusernote
                // with mFlag 3; an empty or missing note sends to addusernote with mFlag 2.
                if (mLength == 0) {
                    mFlag = 2;
                    Utility.sendApiCall(Request.Method.POST, "https://api.example/api/v1/user/addusernote", mRequestJsonObject, mRequiredHeaders, this, this, this);
                } else {
                    mFlag = 3;
                    Utility.sendApiCall(Request.Method.POST, "https://api.example/api/v1/user/updateusernote", mRequestJsonObject, mRequiredHeaders, this, this, this);
                }
            } else {
                // The session note uses one URL for both cases and tells create from update by
                // method: POST when empty, PUT otherwise.
                if (mLength == 0) {
                    mFlag = 2;
                    Utility.sendApiCall(Request.Method.POST, "https://api.example/api/v1/session/note?id=" + mUserId, mRequestJsonObject, mRequiredHeaders, this, this, this);
                } else {
                    mFlag = 3;
                    Utility.sendApiCall(Request.Method.PUT, "https://api.example/api/v1/session/note?id=" + mUserId, mRequestJsonObject, mRequiredHeaders, this, this, this);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // mFlag 0 means the initial load failed, so the last cached copy is shown in its place.
        if (mFlag == 0) {
            Utility.dismissProgressBar(mProgressDialog);
            String key;
            if (mStringIsTakeNoteFlag != null && mStringIsTakeNoteFlag.equalsIgnoreCase("true")) {
                // These keys must equal the path the server reported in result.path when the
                // response was cached, or the lookup returns an empty string.
                key = "/user/getusernote";
            } else {
                key = "/session/note?id=" + mUserId;
            }
            parseData(getFromDatabse(key));
        } else {
            // A failed save re-enables the save item so the user can retry.
            mSaveNotesMenu.setEnabled(true);
            Utility.dismissProgressBar(mProgressDialog);
            try {
                String responseError = Utility.getResponseError(error);
                String message = "Something went wrong. Please try again.";
                if (responseError != null) {
                    Error[] errors = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create()
                            .fromJson(responseError, RootError.class)
                            .getError();
                    // Each pass overwrites message, so with several errors only the last one's
                    // message is shown; an empty array keeps the default text.
                    for (Error rootError : errors) {
                        message = rootError.getMessage();
                    }
                    Utility.showAlertDialog(this, message);
                } else {
                    Utility.showAlertDialog(this, "Something went wrong. Please try again.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the third column of the first row cached under the given path, or an empty string
     * when no row matches; the cursor and the inherited database handle are both closed before
     * returning.
     */
    public String getFromDatabse(String key) {
        mDatabase = mSqlHelper.getReadableDatabase();
        Cursor c = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{key});
        String stringData = "";
        if (c.getCount() > 0) {
            c.moveToFirst();
            stringData = c.getString(2);
        }
        c.close();
        mDatabase.close();
        return stringData;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (mFlag == 0) {
            // The payload sits under result.data, and result.path becomes the cache key that the
            // offline fallback looks up.
            JSONObject jsonObject = response.optJSONObject("result").optJSONObject("data");
            String apiPath = response.optJSONObject("result").optString("path");
            String data = saveToDatabase(jsonObject, apiPath);
            parseData(data);
        } else {
            if (mFlag == 2) {
                mSaveNotesMenu.setEnabled(true);
                Utility.dismissProgressBar(mProgressDialog);
                // Skips the dialog when the activity is already finishing, since showing a dialog
                // on a finishing activity can fail.
                if (!isFinishing()) {
                    new AlertDialog.Builder(this)
                            .setTitle("Success")
                            .setMessage("Note saved successfully!")
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            // Pressing OK closes the screen after a successful
                                            // create; the cancelable flag is false, so OK is the
                                            // only way out of the dialog.
                                            finish();
                                        }
                                    }).show();
                }
            } else if (mFlag == 3) {
                mSaveNotesMenu.setEnabled(true);
                Utility.dismissProgressBar(mProgressDialog);
                // Same flow as the create case; only the message differs.
                if (!isFinishing()) {
                    new AlertDialog.Builder(this)
                            .setTitle("Success")
                            .setMessage("Note updated successfully!")
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).show();
                }
            }
        }
    }

    public void parseData(String data) {
        try {
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();
            String apiResponse = data;
            Type listType = new TypeToken<Notes>() {
            }.getType();
            // If parsing yields null or the note field is absent, the NullPointerException that
            // follows is caught, leaving the editor text and mLength as they were.
            Notes mNotesResponse = gson.fromJson(apiResponse, listType);
            if (mStringIsTakeNoteFlag != null && mStringIsTakeNoteFlag.equalsIgnoreCase("true")) {
                // The user note body is read from the note field and the session note body from
                // the text field; mode 0 is HtmlCompat's legacy parsing mode.
                mNotesET.setText(HtmlCompat.fromHtml(mNotesResponse.getNote(), 0));
            } else {
                mNotesET.setText(HtmlCompat.fromHtml(mNotesResponse.getText(), 0));
            }
            // Taken after HTML conversion, so it counts visible characters; any non-zero length
            // later makes the save an update.
            mLength = mNotesET.getText().length();
            // Puts the cursor at the end of the loaded text.
            mNotesET.setSelection(mLength);
            if (mStringIsTakeNoteFlag != null && mStringIsTakeNoteFlag.equalsIgnoreCase("true")) {
                // Example: an empty user note gives "Add User Note", and a non-empty one gives
                // "Edit User Note"; session notes keep "Session Note".
                if (mLength == 0) {
                    mToolbarTitle.setText("Add User Note");
                } else {
                    mToolbarTitle.setText("Edit User Note");
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the JSON under its path with CONFLICT_REPLACE, so a row clashing on a unique
     * constraint is replaced instead of failing. It then reads the row back and returns the stored
     * string, so the same data parsed here is what the offline fallback would parse.
     */
    public String saveToDatabase(JSONObject jsonObject, String key) {
        mDatabase = mSqlHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("data", jsonObject.toString());
        values.put("path", key);
        mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        mDatabase.close();
        mDatabase = mSqlHelper.getReadableDatabase();
        Cursor c = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{key});
        String stringData = "";
        if (c.getCount() > 0) {
            c.moveToFirst();
            stringData = c.getString(2);
        }
        c.close();
        mDatabase.close();
        return stringData;
    }
}
