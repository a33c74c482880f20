/*
 * Shows the lead-scanning screen: two buttons open the detail or rapid QR scan activities once
 * camera and storage permissions are held, and a list shows the user's leads. On each resume,
 * loadContacts fetches leads from the server, caches the result in the local SQLite "response"
 * table and passes the JSON to updateUI. updateUI merges in leads stored locally under the
 * "/user/lead" path that are not yet synced. Tapping sync on a row calls onClick(Lead), which
 * sends a PUT for leads with a name or a POST otherwise; on success clearLocalDB drops that lead
 * from the unsynced row and reloads. The lead total adds this screen's count to CameraFragment's
 * through shared static fields.
 */
package com.welrinia.events.Fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.CheckInWithQRCode;
import com.welrinia.events.Activity.QRCheckedIn;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Adapter.LeadQrContactRecyclerViewAdapter;
import com.welrinia.events.Model.Lead;
import com.welrinia.events.Model.LeadAnswers;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSqlHelper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Fragment is used to display the scan option and the List of Scanned Contact or Information
 */

public class LeadQrFragment extends BaseFragment implements
        View.OnKeyListener,
        LeadQrContactRecyclerViewAdapter.SyncClickListener {
    private RecyclerView mContactRecyclerView;
    private LeadQrContactRecyclerViewAdapter mContactRecyclerViewAdapter;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private LinearLayout mLayoutNoContacts;
    /**
     * Static so CameraFragment can reach this label too; updateUI writes the combined total into
     * both fragments' labels.
     */
    public static TextView mLeadCount;
    /**
     * Number of leads in this list after the last updateUI; static so the other fragment can add
     * it to its own count.
     */
    public static int mTotalLead;
    /**
     * Leads kept locally under the "/user/lead" row that still await upload; updateUI reloads it
     * and clearLocalDB removes each one once the server accepts it.
     */
    private ArrayList<Lead> mUnsyncedLeadsList = new ArrayList<>();
    /**
     * Server leads merged with the unsynced ones; this is the list handed to the adapter.
     */
    private ArrayList<Lead> mSyncedLeadsList = new ArrayList<>();
    /**
     * Set only when permissions are confirmed; while it is false the scan buttons ask for
     * permissions again instead of opening a scanner.
     */
    private Boolean mCameraPermission = false;
    /**
     * Lead whose upload is in flight; clearLocalDB matches on its id, so it must be set before any
     * request whose callback reaches clearLocalDB.
     */
    private Lead mSelectedLeadData;

    public LeadQrFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qr, container, false);

        mContext = getContext();
        LinearLayout linearLayout = rootView.findViewById(R.id.qr_parent);
        linearLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mLayoutNoContacts = rootView.findViewById(R.id.no_contact_layout);

        // Lets the root view hold focus on touch screens.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        mContactRecyclerViewAdapter = new LeadQrContactRecyclerViewAdapter(mContext, this);

        LinearLayout qrCodeLinearLayout = rootView.findViewById(R.id.scan_qr_code);
        qrCodeLinearLayout.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        LinearLayout scanLayout = rootView.findViewById(R.id.scan_layout);
        scanLayout.setVisibility(View.VISIBLE);
        // The single QR button stays hidden; scanning goes through the detail and rapid buttons
        // inside scan_layout.
        qrCodeLinearLayout.setVisibility(View.GONE);
        mContactRecyclerView = rootView.findViewById(R.id.contact_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mLeadCount = rootView.findViewById(R.id.lead_count);

        mContactRecyclerView.setHasFixedSize(true);
        mContactRecyclerView.setLayoutManager(linearLayoutManager);
        qrCodeLinearLayout.setOnClickListener(this);

        Button detailScan = (Button) rootView.findViewById(R.id.detail_scan_button);
        Button rapidScan = (Button) rootView.findViewById(R.id.rapid_scan_button);
        detailScan.setOnClickListener(this);
        rapidScan.setOnClickListener(this);
        detailScan.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        rapidScan.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        // Asked at creation so the flag is usually already set when the user taps a scan button.
        checkPermission();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog left from a previous resume is dismissed before a new one is made, so only one
        // spinner shows; updateUI dismisses this one once the list is built.
        Utility.dismissProgressBar(mProgressDialog);
        mProgressDialog = new ProgressDialog(mContext);
        Utility.setProgressbar(mProgressDialog);
        loadContacts();
    }

    public void checkPermission() {
        // Camera plus both storage permissions are requested together under request code 2, which
        // onRequestPermissionsResult matches.
        String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Utility.allPermissionsDenied(mContext, PERMISSIONS)) {
            requestPermissions(PERMISSIONS, 2);
        } else {
            mCameraPermission = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // Only the first two results, camera and write storage, decide the flag; if either
                // is denied it stays false and the next scan tap asks again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    mCameraPermission = true;
                break;
            }
        }
    }

    /**
     * Loads the list of QR leads from the server, falling back to the locally cached copy on error
     */
    public void loadContacts() {
        HashMap<String, String> headers = Utility.getRequiredHeaders();
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String userData = "";
                // Expects a body shaped {result: {data: {qr: [...]}, path: ...}}; the qr array is
                // cached under the returned path.
                JSONObject result = response.optJSONObject("result");
                JSONObject data = result.optJSONObject("data");
                JSONArray scanList = data.optJSONArray("qr");
                String path = result.optString("path");

                WelriniaSqlHelper sqlDbHelper = new WelriniaSqlHelper(mContext);
                SQLiteDatabase db = sqlDbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("data", scanList.toString());
                values.put("path", path);
                // CONFLICT_REPLACE makes an insert that clashes on a unique column replace the old
                // row rather than fail.
                db.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                db.close();
                db = sqlDbHelper.getReadableDatabase();
                // The list is read back from the database rather than used directly; if no row
                // matches, updateUI gets an empty string and shows the empty state.
                Cursor cursor = db.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    userData = cursor.getString(2);
                }
                cursor.close();
                db.close();
                updateUI(userData);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SQLiteDatabase db;
                WelriniaSqlHelper sqlDbHelper = new WelriniaSqlHelper(mContext);
                db = sqlDbHelper.getReadableDatabase();
                // On a failed request the last cached leads row is used so the list still shows;
                // with no cached row updateUI gets an empty string.
                Cursor cursor = db.rawQuery("SELECT * FROM response WHERE path = '/user/leads' ", null);
                String listOfContacts = "";
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    listOfContacts = cursor.getString(2);
                }
                cursor.close();
                db.close();
                updateUI(listOfContacts);
            }
        };
        // GET request; the outcome goes to one of the two listeners above, and both end in
        // updateUI.
        Utility.sendApiCall(Request.Method.GET, "https://cms.app-backend.example/api/v1/user/leads", null, headers, mContext, successListener, errorListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_scan_button: {
                if (mCameraPermission) {
                    Intent qrIntent = new Intent(mContext, CheckInWithQRCode.class);
                    // The extra named by the detail_scan_available string resource is passed to
                    // CheckInWithQRCode; the rapid button starts QRCheckedIn with no extra.
                    qrIntent.putExtra(getResources().getString(R.string.detail_scan_available), true);
                    startActivity(qrIntent);
                } else {
                    checkPermission();
                }
                break;
            }

            case R.id.rapid_scan_button: {
                if (mCameraPermission) {
                    Intent qrIntent = new Intent(mContext, QRCheckedIn.class);
                    startActivity(qrIntent);
                } else {
                    checkPermission();
                }
                break;
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:

                    // Back press asks for confirmation; "Yes" only logs, and "No" closes the
                    // dialog.
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                            .setMessage("Are you sure you want to exit?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface arg0, int arg1) {
                                    Utility.logMe("success...........");
                                }
                            }).setNegativeButton("No", null).show();

                    return true;

            }
        }

        // Returns true for every event, so this listener consumes all keys it sees, not only Back.
        return true;
    }

    @Override
    protected void updateUI(String userData) {
        SQLiteDatabase db;
        WelriniaSqlHelper sqlDbHelper = new WelriniaSqlHelper(mContext);
        db = sqlDbHelper.getReadableDatabase();
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        // Unsynced leads are re-read from their own row on every refresh, so the merge below
        // reflects what clearLocalDB last wrote.
        Cursor cursor = db.rawQuery("SELECT * FROM response WHERE path = '/user/lead' ", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String name = cursor.getString(2);
            mUnsyncedLeadsList = gson.fromJson(name, new TypeToken<ArrayList<Lead>>() {
            }.getType());
        }

        cursor.close();
        db.close();

        // Empty text means no server or cached data: the empty-state layout shows and the adapter
        // keeps its previous data.
        if (userData.isEmpty()) {
            mLayoutNoContacts.setVisibility(View.VISIBLE);
            mLayoutNoContacts.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        } else {
            mLayoutNoContacts.setVisibility(View.GONE);
            mSyncedLeadsList = gson.fromJson(userData, new TypeToken<ArrayList<Lead>>() {
            }.getType());

            // Replace server copies of leads that still have local, unsynced changes
            if (mUnsyncedLeadsList != null && mUnsyncedLeadsList.size() > 0) {
                // Example: server ids [1, 2, 3] and unsynced ids [2, 5]. Id 2 is removed and i--
                // rechecks the element that slid into its index, giving [1, 3]. addAll then gives
                // [1, 3, 2, 5], so unsynced leads come last and replace their server copies.
                for (int i = 0; i < mSyncedLeadsList.size(); i++) {
                    for (int j = 0; j < mUnsyncedLeadsList.size(); j++) {
                        if (mSyncedLeadsList.get(i).getId().equals(mUnsyncedLeadsList.get(j).getId())) {
                            mSyncedLeadsList.remove(i);
                            i--;
                            break;
                        }
                    }
                }
                mSyncedLeadsList.addAll(mUnsyncedLeadsList);
            }
            mContactRecyclerViewAdapter.setData(mSyncedLeadsList);
            mContactRecyclerView.setAdapter(mContactRecyclerViewAdapter);
            mContactRecyclerViewAdapter.notifyDataSetChanged();
        }
        // Dismisses the spinner made in onResume or shown for a sync, since a successful sync also
        // ends here through loadContacts.
        Utility.dismissProgressBar(mProgressDialog);
        // Asks the hosting SlidingSidebar activity to fetch exhibitor questions; skipped when
        // detached, and the cast requires that activity as host.
        if (getActivity() != null) {
            ((SlidingSidebar) getActivity()).getExhibitorQuestions();
        }

         // The label text sums both fragments' counts, e.g. 4 here and 2 there gives "Total Leads:
         // 6"; any exception here, such as from CameraFragment's label not being set, is only
         // logged.
         try {
            mTotalLead = mSyncedLeadsList.size();
            mLeadCount.setText("Total Leads: " + (mTotalLead + CameraFragment.mTotalLead));
            CameraFragment.mLeadCount.setText("Total Leads: " + (mTotalLead + CameraFragment.mTotalLead));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(Lead data) {
        try {
            if (Utility.isInternetAvailable(mContext)) {
                Utility.setProgressbar(mProgressDialog);
                if (!Utility.isNullOrEmpty(data.getName())) {
                    updatedLeadContact(data);
                } else {
                    createNewLeadContact(data);
                }
            } else {
                Utility.showAlertDialog(mContext, "Lead Added in offline mode. Please sync it once the device gets online", "Offline!");
            }
        } catch (Exception e) {
            Utility.dismissProgressBar(mProgressDialog);
            e.printStackTrace();
        }
    }

    /**
     * POSTs the lead's id as user_id with type qr and the answers; the fragment itself is both
     * listener, so the result lands in onResponse or onErrorResponse below.
     */
    private void createNewLeadContact(Lead data) {
        try {
            mSelectedLeadData = data;
            JSONObject jsonObject = Utility.getRequestParamHandle();
            jsonObject.put("user_id", mSelectedLeadData.getId());
            jsonObject.put("type", "qr");
            jsonObject.put("attempt", setLeadAnswers(data.getLeadAnswers()));
            Utility.sendApiCall(Request.Method.POST, "https://cms.app-backend.example/api/v1/user/lead", jsonObject, Utility.getRequiredHeaders(), getContext(), this, this);
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.dismissProgressBar(mProgressDialog);
        }
    }

    /**
     * PUTs an existing lead, keyed by its id in the query string, with trimmed contact fields;
     * organization is sent only when present, and success clears the lead from the local store.
     */
    private void updatedLeadContact(Lead data) {
        try {
            mSelectedLeadData = data;
            JSONObject jsonObject = Utility.getRequestParamHandle();
            // Name, email, address, position and phone are trimmed without a null check, so each
            // must be non-null; the exception a null raises is caught in onClick, which dismisses
            // the spinner.
            jsonObject.put(Constant.NAME, mSelectedLeadData.getName().trim());
            jsonObject.put("email", mSelectedLeadData.getEmail().trim());
            jsonObject.put("address", mSelectedLeadData.getAddress().trim());
            jsonObject.put("position", mSelectedLeadData.getPosition().trim());
            jsonObject.put("phone", mSelectedLeadData.getPhone().trim());
            if (mSelectedLeadData.getOrganization() != null) {
                jsonObject.put("organization", mSelectedLeadData.getOrganization().trim());
            }
            jsonObject.put("type", "qr");
            jsonObject.put("attempt", setLeadAnswers(data.getLeadAnswers()));
            HashMap<String, String> headers = Utility.getRequiredHeaders();
            Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Utility.dismissProgressBar(mProgressDialog);
                    clearLocalDB("Lead details updated successfully");
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utility.dismissProgressBar(mProgressDialog);
                    Utility.showAlertDialog(getContext(), "Something went wrong. Please try again.");
                }
            };
            Utility.sendApiCall(Request.Method.PUT, "https://cms.app-backend.example/api/v1/user/lead?id=" + mSelectedLeadData.getId(), jsonObject, headers, mContext, successListener, errorListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds [{"id", "answer_text": [{"option_id", "option_text"}]}] from the answers; a null list
     * gives an empty array, and an answer that fails to serialize is left out while the rest are
     * kept.
     */
    private JSONArray setLeadAnswers(ArrayList<LeadAnswers> data) {
        JSONArray leadAnswers = new JSONArray();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                JSONArray answerText = new JSONArray();
                JSONObject answerTextObject = new JSONObject();
                try {
                    answerTextObject.put("id", data.get(i).getId());
                    for (int z = 0; z < data.get(i).getAnswerText().size(); z++) {
                         JSONObject object = new JSONObject();
                         object.put("option_id", data.get(i).getAnswerText().get(z).getOptionId());
                         object.put("option_text", data.get(i).getAnswerText().get(z).getOptionText());
                        answerText.put(object);
                    }
                    answerTextObject.put("answer_text", answerText);
                    leadAnswers.put(answerTextObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return leadAnswers;
    }

    @Override
    public void onResponse(JSONObject response) {
        // POST success: the lead leaves the unsynced store; the spinner is dismissed when the
        // reload reaches updateUI.
        clearLocalDB("Lead added successfully");
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            Utility.dismissProgressBar(mProgressDialog);
            String message = "Something went wrong. Please try again.";
            // Parses the error body as RootError; when it holds several errors, the last one's
            // message is shown.
            String responseError = Utility.getResponseError(error);
            if (responseError != null) {
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();
                RootError rootError = gson.fromJson(responseError, RootError.class);
                for (com.welrinia.events.Model.Error data : rootError.getError()) {
                    message = data.getMessage();
                }
            }
            Utility.showAlertDialog(getContext(), message);
            // A duplicate-lead error counts as synced: the lead is removed locally, and
            // clearLocalDB skips its own dialog because this alert already showed the message.
            if (message.equalsIgnoreCase("This user already exists as a lead")) {
                clearLocalDB("This user already exists as a lead");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearLocalDB(String message) {
        SQLiteDatabase db;
        WelriniaSqlHelper sqlDbHelper = new WelriniaSqlHelper(mContext);
        db = sqlDbHelper.getReadableDatabase();
        int i;
        // Linear search for the selected lead, e.g. ids [5, 7] with selected 7 stops at i = 1;
        // with no match, i ends equal to the size and nothing is removed.
        for (i = 0; i < mUnsyncedLeadsList.size(); i++) {
            if (mUnsyncedLeadsList.get(i).getId().equals(mSelectedLeadData.getId())) {
                break;
            }
        }

        if (mUnsyncedLeadsList.size() > 0 && i < mUnsyncedLeadsList.size()) {
            mUnsyncedLeadsList.remove(i);
        }

        Gson gson = new GsonBuilder().create();
        // The remaining unsynced leads are written back as JSON under "/user/lead", the row
        // updateUI reads, so removed leads no longer appear as pending.
        JsonArray myCustomArray = gson.toJsonTree(mUnsyncedLeadsList).getAsJsonArray();
        ContentValues values = new ContentValues();
        values.put("data", myCustomArray.toString());
        values.put("path", "/user/lead");
        db.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        // Reloads from the server, and updateUI merges in the rewritten unsynced row.
        loadContacts();
        if (!message.equals("This user already exists as a lead"))
            Utility.displayAlertDialog(getContext(), message);
    }
}
