/*
 * Lets the user write a note for a lead and save it with a rank. Choosing Save in the toolbar menu
 * posts the lead id, rank, a fixed type and the note text when a connection is available. Without
 * a connection, it merges the lead into the lead list cached under the path /user/lead and tells
 * the user to sync later. A successful post closes the screen at once, and the error and offline
 * outcomes close it once the user confirms their dialog. The progress dialog created on save is
 * kept in a field so that the callbacks can dismiss it through a guarded helper.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Model.Lead;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSqlHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Take Leads Notes
 */

public class LeadsNotes extends BaseActivity {

    private FirebaseAuth mAuth;
    private ProgressDialog mProgressDialog;

    private int mUserId;
    /**
     * Default rank of 3, replaced in onCreate by the intent extra rank when present.
     */
    private int mSelectedPosition = 3;
    private Context mContext;

    /**
     * Static, so it outlives this activity; it holds the id of the lead most recently saved while
     * offline.
     */
    public static int sOfflineUserId;


    private EditText mEditNotes;

    /**
     * Filled from the cached lead list during an offline save and replaced on each save.
     */
    private ArrayList<Lead> mContactArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leads_notes);


        ImageView imageToolbarBackButton = (ImageView) findViewById(R.id.toolbar_back_button);
        imageToolbarBackButton.setOnClickListener(this);

        // 0 when the extra is missing, and in that case Save does nothing.
        mUserId = getIntent().getIntExtra("user_id", 0);

        mEditNotes = (EditText) findViewById(R.id.take_note);
        mEditNotes.setHint("Write Note");
        mAuth = FirebaseAuth.getInstance();

        TextView mTextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mTextToolbarTitle.setText(Utility.capitalize("Add Note"));

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mContext = this;

        // The current value is the fallback, so a missing extra keeps the rank at 3.
        mSelectedPosition = getIntent().getIntExtra("rank", mSelectedPosition);
      super.displayToolbar();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back_button) {
            // The keyboard is hidden before leaving so it does not stay open over the previous
            // screen.
            Utility.hideKeyboard(v, mContext);
            onBackPressed();
        }
    }

    /**
     * Create Option Menu to save notes
     *
     * @param menu Menu View
     * @return returns true if menu layout is created
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        // The shared toolbar menu is reused; its second item is relabelled Save and is the only
        // item handled below.
        MenuItem item = menu.findItem(R.id.toolbar_menu_second);
        item.setTitle("Save");

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Runs for any menu item before the item is checked, so the keyboard closes even when
        // nothing is saved.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditNotes.getWindowToken(), 0);

        if (item.getItemId() == R.id.toolbar_menu_second) {

            // With no lead id the save is skipped and the selection goes straight to the
            // superclass.
            if (mUserId == 0) {
                return super.onOptionsItemSelected(item);
            }
            try {

                // A dialog is created for each save and stored in the field so that the listeners
                // below can dismiss it.
                mProgressDialog = new ProgressDialog(mContext);
                Utility.setProgressbar(mProgressDialog);
                // The request body starts from whatever Utility.getRequestParamHandle returns; the
                // four fields below are added to it.
                JSONObject jsonObject = Utility.getRequestParamHandle();

                String notes = mEditNotes.getText().toString();
                jsonObject.put("user_id", mUserId);
                jsonObject.put("rank", mSelectedPosition);
                jsonObject.put("type", "qr");
                jsonObject.put("notes", notes);
                HashMap<String, String> headers = Utility.getRequiredHeaders();

                Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On success the dialog is dismissed and the screen closes.
                        dismissProgressDialog(mProgressDialog);
                        finish();
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure, whatever its cause, shows the same fixed message; the
                        // dialog cannot be cancelled, and confirming it closes the screen.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("");

                        builder.setMessage("User Already Exist")
                                .setCancelable(false)
                                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });

                        final AlertDialog alert = builder.create();

                        dismissProgressDialog(mProgressDialog);

                        // An activity that is finishing cannot host a new dialog window, so the
                        // alert is skipped in that case.
                        if (!isFinishing()) {
                            alert.show();
                        }
                    }

                };

                // Create API request
                if (Utility.isInternetAvailable(mContext)) {
                    Utility.sendApiCall(Request.Method.POST, "https://cms.conference-hub.example/api/v1/user/lead",
                            jsonObject, headers, this, listener, errorListener);
                } else {
                    // The offline lead is built from the same id, rank and note text that the
                    // online request would carry.
                    sOfflineUserId = mUserId;
                    Lead lead = new Lead();
                    lead.setId(sOfflineUserId);
                    lead.setRank(mSelectedPosition);
                    String notesString = mEditNotes.getText().toString();
                    lead.setNotes(notesString);

                    WelriniaSqlHelper sqlHelper = new WelriniaSqlHelper(mContext);

                    String string = "";
                    SQLiteDatabase database = sqlHelper.getReadableDatabase();
                    // The whole cached list lives in one row keyed by path, and column index 2 is
                    // read as its data; with no row the string stays empty and Gson returns null
                    // for it.
                    Cursor cursor = database.rawQuery("SELECT * FROM response WHERE path = '/user/lead' ", null);

                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        string = cursor.getString(2);
                    }
                    cursor.close();
                    database.close();

                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                    mContactArrayList = gson.fromJson(string, new TypeToken<ArrayList<Lead>>() {
                    }.getType());

                    Boolean mIsAlreadyExist = false;
                    // The cached list is searched only if it parsed to a non-empty list with no
                    // null entries.
                    if (mContactArrayList != null && mContactArrayList.size() > 0 && !mContactArrayList.contains(null) && !mContactArrayList.contains("")) {
                        for (Lead existingLead : mContactArrayList) {
                            if (lead.getId().intValue() == existingLead.getId().intValue()) {
                                existingLead.setNotes(notesString);
                                existingLead.setRank(mSelectedPosition);
                                mIsAlreadyExist = true;
                                break;
                            }
                        }
                    }

                    // An existing lead with the same id keeps its place and takes the new notes
                    // and rank; the list is stored either way.
                    if (!mIsAlreadyExist) {
                        // A missing, empty or null-containing cache is replaced by a new list, so
                        // a cache holding lead 5 and a null entry becomes a list with only the new
                        // lead.
                        if (mContactArrayList == null || mContactArrayList.size() <= 0 || mContactArrayList.contains(null) || mContactArrayList.contains("")) {
                            mContactArrayList = new ArrayList<>();
                        }
                        mContactArrayList.add(lead);
                    }

                    // A plain Gson is used here, so the keys are written as the Lead field names
                    // as they stand, while the read above used lowercase-underscore naming.
                    JsonArray jsonArray = new GsonBuilder().create().toJsonTree(mContactArrayList).getAsJsonArray();
                    WelriniaSqlHelper mSQLWelriniaSqlHelper = new WelriniaSqlHelper(mContext);
                    SQLiteDatabase db = mSQLWelriniaSqlHelper.getWritableDatabase();

                    ContentValues values = new ContentValues();
                    values.put("data", jsonArray.toString());

                    values.put("path", "/user/lead");
                    // If path is unique in the table, this replaces the previous /user/lead row,
                    // so the whole list is rewritten on each offline save.
                    db.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    db.close();

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("");

                    // The dialog cannot be cancelled, so Ok, which closes the screen, is the only
                    // way out.
                    builder.setMessage("You are offline. You can sync it later when you are online")
                            .setCancelable(false)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });

                    final AlertDialog alert = builder.create();

                    // mProgressDialog was set at the start of this save, so this closes the dialog
                    // opened for it.
                    dismissProgressDialog(mProgressDialog);


                    if (!isFinishing()) {
                        alert.show();
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismiss the progress dialog
     * @param progressDialog
     */
    private void dismissProgressDialog(ProgressDialog progressDialog) {
        // Only a dialog that is still showing is dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            // The dialog's context wraps the context it was built with, which is the activity
            // here; dismissing is skipped once that activity is finishing or destroyed.
            Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
            if (context instanceof AppCompatActivity) {
                if (!((AppCompatActivity) context).isFinishing() && !((AppCompatActivity) context).isDestroyed()) {
                    dismissWithExceptionHandling(progressDialog);
                }
            } else {
                // A base context that is not an AppCompatActivity is dismissed without the
                // lifecycle check.
                dismissWithExceptionHandling(progressDialog);
            }
        }
    }


    /**
     * Dismiss Progress Dialog box
     *
     * @param progressDialog ProgressDialog Object
     */
    public void dismissWithExceptionHandling(ProgressDialog progressDialog) {
        try {
            // Any exception from dismiss, such as a detached window, is caught and ignored.
            progressDialog.dismiss();
        } catch (final Exception e) {

        }
    }
}
