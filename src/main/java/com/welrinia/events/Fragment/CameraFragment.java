/*
 * Shows the leads captured by scanning business cards and keeps them in step with the server and a
 * local SQLite cache. loadContacts fetches the lead list, stores its camera array in the response
 * table under the reply's path plus "/card", and reads it back. On any network error it reads that
 * cached copy instead. updateUI then merges in leads saved offline under '/user/lead/offlineLead'
 * and fills the recycler. Tapping sync on a row posts a new lead or puts an existing one; on
 * success clearLocalDB drops that lead from the offline list and reloads. The scan button opens
 * the camera once permission is granted, and the static count fields are shared with
 * LeadQrFragment to show a combined total.
 */
package com.welrinia.events.Fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.LeadDetailsScreen;
import com.welrinia.events.Adapter.LeadRecyclerViewAdapter;
import com.welrinia.events.Model.Lead;
import com.welrinia.events.Model.LeadAnswers;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSqlHelper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*class to handle camera fragment operation*/
public class CameraFragment extends BaseFragment implements LeadRecyclerViewAdapter.syncClickListener {

    // Constant CAMERA ID to send intent to camera
    private static int CAMERA_REQUEST = 2;

    /**Context of the fragment*/
    private Context mContext;

    /**True if the permission is granted*/
    private boolean mIsCameraPermissionGranted = false;

    /**Adapter of the recycler view showing the leads*/
    private LeadRecyclerViewAdapter mLeadRecyclerViewAdapter;

    /**TextView to show lead count*/
    public static TextView mLeadCount;

    /**Static field to identify total Lead count */
    public static int mTotalLead;

    /**Instance of progressbar*/
    private ProgressDialog mLeadProgressDialog;

    /**scanned user List*/
    private ArrayList<Lead> mLeadsSyncedList = new ArrayList<>();

    /**
      Unsynched Lead list added in offline  */
    private ArrayList<Lead> mLeadUnsyncedList = new ArrayList<>();

    /**
     * Selected Lead to be updated*/
    private Lead mSelectedLeadData;

    /**Layout for No Lead*/
    private LinearLayout mLayoutNoLeads;

    /**
     * Same value as Activity.RESULT_OK (-1), the result code onActivityResult compares against.
     */
    private static final int RESULT_OK = -1;

    /** called to have the fragment instantiate its user interface view.
     * @param container ViewGroup is a special view that can contain other views.
     *                  @param saveInstanceState - reference of bundle for survived fragment
     *                  @return inflatedContact- view of inflated fragment to be added to activity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View inflatedContact = inflater.inflate(R.layout.fragment_camera, container, false);
        RecyclerView leadREcyclerView = inflatedContact.findViewById(R.id.lead_recycler_view);

        // Kept in a field because the adapter, the database helpers and the asynchronous API
        // callbacks all use it after this method returns.
        mContext = getContext();
        LinearLayout linearLayout = inflatedContact.findViewById(R.id.event_fragment_layout);
        // Color.parseColor throws IllegalArgumentException if the constant is not a valid color
        // string such as "#RRGGBB".
        linearLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mLayoutNoLeads = inflatedContact.findViewById(R.id.no_leads_layout);


        // hide soft key board on close
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the background closes the soft keyboard.
                Utility.hideKeyboard(view, getContext());
            }
        });
        /**
         * Set recycler view adapter
         */
        mLeadRecyclerViewAdapter = new LeadRecyclerViewAdapter(mContext, this);
        // The adapter receives this fragment as its syncClickListener, so a row's sync button
        // lands in onClick(Lead).
        leadREcyclerView.setHasFixedSize(true);
        leadREcyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        leadREcyclerView.setAdapter(mLeadRecyclerViewAdapter);

        // Scane Business card button
        LinearLayout scanButton = inflatedContact.findViewById(R.id.scane_business_card);

        // Lead count
        mLeadCount = inflatedContact.findViewById(R.id.lead_count);

        // setting color
        scanButton.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));

        // attaching listener
        scanButton.setOnClickListener(this);
        // checking Permission
        checkPermission();

        // checkPermission has already run by this point, so the permission prompt can appear while
        // the view is first shown.
        return inflatedContact;
    }

    @Override
    public void onResume() {
        // Runs on every return to the fragment, including coming back from LeadDetailsScreen, so
        // the list is reloaded each time.
        super.onResume();
        // setting progress bar
        Utility.dismissProgressBar(mLeadProgressDialog);
        // Any dialog left from an earlier resume is dismissed first, so replacing the field never
        // leaves an unreachable dialog on screen.
        mLeadProgressDialog = new ProgressDialog(mContext);
        Utility.setProgressbar(mLeadProgressDialog);
        // load contact
        loadContacts();
    }


    /**
     * Load scanned Contact data from backend
     */
    public void loadContacts() {
        
        // These headers go with the GET; the two callbacks below are the only consumers of its
        // result.
        HashMap<String, String> headers = Utility.getRequiredHeaders();

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog(mLeadProgressDialog);
                // Expected reply shape is {"result":{"data":{"camera":[...]},"path":...}}; a
                // missing object makes these calls throw NullPointerException, which nothing here
                // catches.
                JSONObject camer_data  = response.optJSONObject("result").optJSONObject("data");
                JSONArray camera_data_array = camer_data.optJSONArray("camera");
                // The cache key appends "/card". For example, if the server returns path
                // "/user/leads", the key becomes "/user/leads/card", the same key the error
                // listener reads.
                String response_path = response.optJSONObject("result").optString("path")+"/card";

                WelriniaSqlHelper sqlHelper = new WelriniaSqlHelper(mContext);
                SQLiteDatabase sqLiteDatabase = sqlHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("data", camera_data_array.toString());
                contentValues.put("path", response_path);
                // With CONFLICT_REPLACE, a row that breaks a unique or primary-key constraint is
                // deleted before the insert. When the table has such a constraint on path, the
                // cached copy is overwritten rather than duplicated.
                sqLiteDatabase.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                sqLiteDatabase.close();

                SQLiteDatabase sqLiteDatabase1 = sqlHelper.getReadableDatabase();
                // Reads back the row just written, so updateUI always receives the stored string
                // rather than the live JSON.
                Cursor cursor = sqLiteDatabase1.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{response_path});
                String data = "";

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Column index 2 is the same column BaseFragment reads cached data from. If no
                    // row matches, data stays "", which updateUI shows as no leads.
                    data = cursor.getString(2);
                }

                cursor.close();
                sqLiteDatabase1.close();
                updateUI(data);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, with no status-code check, falls back to the cached card list. When
                // nothing is cached, updateUI receives "".
                dismissProgressDialog(mLeadProgressDialog);
                WelriniaSqlHelper sqlHelper = new WelriniaSqlHelper(mContext);
                SQLiteDatabase sqLiteDatabase1 = sqlHelper.getReadableDatabase();

                Cursor cursor = sqLiteDatabase1.rawQuery(
                        "SELECT * FROM response WHERE path = '/user/leads/card' "
                        , null);
                String data = "";

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    data = cursor.getString(2);
                }

                cursor.close();
                sqLiteDatabase1.close();
                updateUI(data);
            }
        };
         // calling API            
        Utility.sendApiCall(Request.Method.GET, "https://cms.sample-host.example/api/v1/user/leads", null, headers, mContext, listener, errorListener);

    }


    /**
     * Check permission
     */
    public void checkPermission() {

        // Result arrays follow this order, so in onRequestPermissionsResult index 0 is camera and
        // index 1 is write-external-storage.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


        // requestPermissions on the fragment routes the answer to this fragment's
        // onRequestPermissionsResult under CAMERA_REQUEST.
        if (Utility.allPermissionsDenied(mContext, permissions)) {

            // Permission is not granted
            // No explanation needed, we can request the permission.
            requestPermissions(permissions, CAMERA_REQUEST);
        } else {
            // Permission has already been granted
            mIsCameraPermissionGranted = true;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The answer arrives asynchronously. The flag becomes true only if both camera and
        // write-storage are granted; read-storage at index 2 is not checked. Otherwise the next
        // scan tap asks again through checkPermission.
        if (requestCode == CAMERA_REQUEST) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                // permission was granted
                mIsCameraPermissionGranted = true;
            }
        }
    }

    private void dismissProgressDialog(ProgressDialog dialog){
        // If the loading indicator was never shown, we don't need to hide it.
        if (dialog != null && dialog.isShowing()) {
            // The dialog's context is unwrapped to reach the activity that owns its window.
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (context instanceof AppCompatActivity) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) context;
                // Dismissal is skipped once the owning activity is finishing or destroyed, because
                // that window may already be gone.
                if (!appCompatActivity.isFinishing() && !appCompatActivity.isDestroyed()) {
                    dismissWithExceptionHandling(dialog);
                }
            } else {
                dismissWithExceptionHandling(dialog);
            }
        }
    }

    /**
     * @param mProgressDialog - progress dialog to be dismissed
     */
    public void dismissWithExceptionHandling(ProgressDialog mProgressDialog) {
        try{
            // Any exception from dismiss is swallowed, so a late callback cannot crash the
            // fragment.
            mProgressDialog.dismiss();
        }catch (Exception ex){
            //ignore any exception
        }
    }

    @Override
    public void onClick(View view) {

        // for scanning business card
        if (view.getId() == R.id.scane_business_card){
            if (mIsCameraPermissionGranted){
                // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small thumbnail bitmap
                // in the "data" extra, which onActivityResult reads.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            } else {
                checkPermission();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handled only when the user accepted the photo; a cancelled capture returns
        // 0 and does nothing.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

            // getting data from intent
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            Intent leadIntent = new Intent(mContext, LeadDetailsScreen.class);
            // The thumbnail goes to LeadDetailsScreen as a Parcelable extra, and that screen
            // handles entering the lead's details.
            leadIntent.putExtra("image", bitmap);
            startActivity(leadIntent);

        }
    }

    @Override
    protected void updateUI(String response) {
        // Receives "" or a JSON array string from loadContacts' callbacks and from BaseFragment's
        // onResponse and onErrorResponse.
        Utility.dismissProgressBar(mLeadProgressDialog);
        WelriniaSqlHelper sqlHelper = new WelriniaSqlHelper(mContext);
        SQLiteDatabase sqLiteDatabase = sqlHelper.getReadableDatabase();
        // The underscore naming policy maps JSON keys like image_url onto Java fields like
        // imageUrl when parsing both lists.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM response WHERE path = '/user/lead/offlineLead' ", null);
        String data = "";

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            data = cursor.getString(2);

            // When no offline row exists, mLeadUnsyncedList keeps whatever it held before this
            // call.
            mLeadUnsyncedList = gson.fromJson(data, new TypeToken<ArrayList<Lead>>(){}.getType());
        }

        cursor.close();
        sqLiteDatabase.close();

        // No Lead layout logic
        if (response.isEmpty()) {
            // An empty response shows the no-leads layout and leaves the adapter and
            // mLeadsSyncedList untouched.
            mLayoutNoLeads.setVisibility(View.VISIBLE);
            mLayoutNoLeads.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        } else {
            mLayoutNoLeads.setVisibility(View.GONE);

            mLeadsSyncedList = gson.fromJson(response, new TypeToken<ArrayList<Lead>>(){}.getType());

            // replace synced leads by their unsynced local versions
            if (mLeadUnsyncedList != null && mLeadUnsyncedList.size() > 0){
                // A server lead whose id matches an offline lead is dropped, and the offline
                // version is appended after the loop. Example: server ids [5,7,9], offline ids
                // [7,-1]. At i=1, id 7 matches and is removed; i-- makes the next pass read id 9.
                // The result is [5,9], then [5,9,7,-1].
                for (int i=0; i<mLeadsSyncedList.size(); i++){
                    for (int j=0; j<mLeadUnsyncedList.size(); j++){
                        // getId is compared with equals, which compares boxed ids by value rather
                        // than by object identity.
                        if (mLeadsSyncedList.get(i).getId().equals(mLeadUnsyncedList.get(j).getId())){
                            mLeadsSyncedList.remove(i);
                            i--;
                            break;
                        }
                    }
                }

                mLeadsSyncedList.addAll(mLeadUnsyncedList);
            }

            // notifyDataSetChanged redraws every row, since the whole list is replaced.
            mLeadRecyclerViewAdapter.setData(mLeadsSyncedList);
            mLeadRecyclerViewAdapter.notifyDataSetChanged();
        }

        try {
            // The label shows this fragment's count plus LeadQrFragment's static count, and both
            // fragments' labels are written here. Any exception while setting them is printed and
            // ignored, so the list update already made still stands.
            mTotalLead = mLeadsSyncedList.size();
            mLeadCount.setText("Total Leads: "+(mTotalLead + LeadQrFragment.mTotalLead));
            LeadQrFragment.mLeadCount.setText("Total Leads: "+(mTotalLead + LeadQrFragment.mTotalLead));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*  function to iterface interface when sync button clicked
    * */
    @Override
    public void onClick(Lead lead) {

        // With no connection, only an alert is shown, and the lead stays in the offline list for a
        // later sync.
        if (Utility.isInternetAvailable(getContext())){
         Utility.setProgressbar(mLeadProgressDialog);
            // A negative id marks a lead created locally that has no server id yet, so it is
            // created with POST; any other id is updated with PUT.
            if (lead.getId() < 0){
                createNewLeadContact(lead);
            } else {
                updateLeadContact(lead);
            }
        } else {
            Utility.showAlertDialog(getContext(), "Lead Added in offline mode. Please sync it once the device gets online", "Offline!");
        }
    }
    /* function to update Lead  contact to backend using API
    * */
    private void updateLeadContact(final Lead selectedLead) {
        try {
            // Remembered so clearLocalDB can find which offline entry to remove once the server
            // confirms.
            mSelectedLeadData = selectedLead;
            // The update body starts from Utility.getRequestParamHandle(), whereas
            // createNewLeadContact starts from an empty JSONObject.
            JSONObject addContactParam = Utility.getRequestParamHandle();
            String idParam = "";
            // Every string field must be non-null: trim() on null throws NullPointerException, and
            // only JSONException is caught here.
            addContactParam.put(Constant.NAME, Utility.capitalize(selectedLead.getName().trim()));
            addContactParam.put("address", Utility.capitalize(selectedLead.getAddress().trim()));
            addContactParam.put("organization", Utility.capitalize(selectedLead.getOrganization().trim()));
            addContactParam.put("email", selectedLead.getEmail().trim());
            addContactParam.put("phone", selectedLead.getPhone().trim());
            addContactParam.put("url", selectedLead.getUrl().trim());
            addContactParam.put("position", selectedLead.getPosition().trim());
            addContactParam.put("content_type", "image/jpeg");
            // The "data" key carries the lead's image URL string, labelled with the content_type
            // above.
            addContactParam.put("data", selectedLead.getImageUrl().trim());
            addContactParam.put("type", "camera");
            addContactParam.put("attempt", setLeadAnswers(selectedLead.getLeadAnswers()));
            HashMap<String, String> headers = Utility.getRequiredHeaders();

            Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Utility.dismissProgressBar(mLeadProgressDialog);
                    // Success reuses clearLocalDB, which shows the message, drops the lead from
                    // the offline list and reloads.
                    clearLocalDB("Lead details updated successfully");
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError err) {
                    // A failed update only hides the progress dialog, so the lead remains offline
                    // and can be synced again.
                    Utility.dismissProgressBar(mLeadProgressDialog);
                }
            };
            Utility.setProgressbar(mLeadProgressDialog);
            // Only a positive id is sent; onClick routes ids of zero and above here, so an id of 0
            // produces "id=" with an empty value.
            idParam = (selectedLead.getId() > 0 ) ?  String.valueOf(selectedLead.getId()) : "";
            Utility.sendApiCall(Request.Method.PUT, "https://cms.sample-host.example/api/v1/user/lead?id="+idParam, addContactParam, headers, getContext(), response, errorListener);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds [{"id":..,"answer_text":[{"option_id":..,"option_text":..}]}]. Example: one answer
     * with id 3 and option (1,"Yes") gives
     * [{"id":3,"answer_text":[{"option_id":1,"option_text":"Yes"}]}]. A null list gives [].
     */
    private JSONArray setLeadAnswers (ArrayList<LeadAnswers> array) {
        JSONArray jsonArray = new JSONArray();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONArray jsonArray1 = new JSONArray();
                JSONObject jobj = new JSONObject();

                // A JSONException skips only the current answer, because the catch sits inside the
                // loop.
                try {
                    jobj.put("id", array.get(i).getId());
                    for (int j = 0; j < array.get(i).getAnswerText().size(); j++) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("option_id", array.get(i).getAnswerText().get(j).getOptionId());
                        jsonObject1.put("option_text", array.get(i).getAnswerText().get(j).getOptionText());
                        jsonArray1.put(jsonObject1);

                    }
                    jobj.put("answer_text", jsonArray1);
                    jsonArray.put(jobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }


    /* function to Save Lead  contact to backend using API
     * @param selectedLead - instnce of Lead to be saved
     * */
    private void createNewLeadContact(Lead selectedLead) {

        try{
            mSelectedLeadData = selectedLead;
            JSONObject addContactParam = new JSONObject();
            HashMap<String, String> headers = Utility.getRequiredHeaders();
            addContactParam.put(Constant.NAME, Utility.capitalize(selectedLead.getName().trim()));
            addContactParam.put("address", Utility.capitalize(selectedLead.getAddress().trim()));
            addContactParam.put("organization", Utility.capitalize(selectedLead.getOrganization().trim()));
            addContactParam.put("email", selectedLead.getEmail().trim());
            addContactParam.put("phone", selectedLead.getPhone().trim());
            addContactParam.put("url", selectedLead.getUrl().trim());
            addContactParam.put("position", Utility.capitalize(selectedLead.getPosition().trim()));
            addContactParam.put("content_type", "image/jpeg");
            addContactParam.put("data", selectedLead.getImageUrl().trim());
            addContactParam.put("type", "camera");
            addContactParam.put("attempt", setLeadAnswers(selectedLead.getLeadAnswers()));

            // Passing this as both listeners sends the POST result to this class's onResponse and
            // onErrorResponse overrides.
            Utility.sendApiCall(Request.Method.POST, "https://cms.sample-host.example/api/v1/user/lead", addContactParam, headers, getContext(), this, this);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Callback method of interface triggered fter sucessfull execution of API*/

    @Override
    public void onResponse(JSONObject result) {
        // Only the POST in createNewLeadContact uses this listener. The base method caches
        // result.data under result.path and calls updateUI before the offline list is cleaned.
        super.onResponse(result);
        clearLocalDB("Lead added successfully");
    }

    /** instance of Error response */
    @Override
    public void onErrorResponse(VolleyError error) {
        // The base method may fall back to cached data and call updateUI; then the alert is shown,
        // and the lead stays in the offline list.
        super.onErrorResponse(error);
        Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
        Utility.dismissProgressBar(mLeadProgressDialog);
    }

    /*function to update local db after synchronization*/
    private void clearLocalDB(String message) {

        Utility.displayAlertDialog(getContext(), message);

        // A linear search by id for the lead just synced. Example: offline ids [-1,-2] with
        // selected id -2 stop at index 1, leaving [-1] after removal. If no id matches,
        // synchedIndex equals the size and nothing is removed.
        int synchedIndex = 0;
        WelriniaSqlHelper sqlHelper = new WelriniaSqlHelper(mContext);
        SQLiteDatabase sqLiteDatabase = sqlHelper.getReadableDatabase();

        while (synchedIndex < mLeadUnsyncedList.size()) {
            if (mLeadUnsyncedList.get(synchedIndex).getId().equals(mSelectedLeadData.getId())) {
                break;
            }
            synchedIndex++;
        }

        if (mLeadUnsyncedList.size() > 0 && synchedIndex < mLeadUnsyncedList.size() ){
            mLeadUnsyncedList.remove(synchedIndex);
        }

        // The remaining offline list is serialized and written back under the fixed offline path,
        // replacing the stored array; an empty list is written as "[]".
        JsonElement element = new GsonBuilder().create().toJsonTree(mLeadUnsyncedList);
        JsonArray jsonArray1 = element.getAsJsonArray();
        ContentValues contentValues = new ContentValues();
        contentValues.put("data", jsonArray1.toString());
        contentValues.put("path", "/user/lead/offlineLead");
        sqLiteDatabase.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        sqLiteDatabase.close();

        // Reloads from the server so the list and the combined count reflect the sync.
        loadContacts();

    }


}
