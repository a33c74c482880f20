/*
 * Runs a QR scanner in one of two modes chosen by the session id passed in the intent. With a
 * non-zero id, each scanned attendee code is posted as a session check-in or check-out depending
 * on the passed status. With zero, a scanned code is claimed as a golden code or saved as a lead,
 * which is queued in a local SQLite response cache while offline. The camera is started in onStart
 * once permission is held and stopped in onStop, and every scan path ends by resuming the preview,
 * either directly or from a network callback, so the next code can be read. The last attendee,
 * golden and lead ids are kept so a repeated scan of the same code is not sent twice.
 */
package com.welrinia.events.Activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Model.AttendeeQRCode;
import com.welrinia.events.Model.CheckInOutRoot;
import com.welrinia.events.Model.Lead;
import com.welrinia.events.R;
import com.welrinia.events.Result.CheckInOutResult;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSqlHelper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.HashMap;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

public class QRCheckedIn extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Last id sent in each mode; 0 means none. Each is set before its request goes out and set
     * back to 0 by that request's error listener, so a failed code can be scanned again while a
     * successful one is treated as a repeat.
     */
    private int mAttendeeId = 0;
    private int mGoldenId = 0;
    private int mLeadId = 0;
    private String mStringStatus;
    private ZXingScannerView mScanner;
    private int mSessionId;
    /**
     * Request code matched in onRequestPermissionsResult to tell this camera request apart from
     * others.
     */
    private final int CHECK_IN_CAMERA_REQUEST = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrchecked_in);

        Toolbar toolbar =  (Toolbar) findViewById(R.id.toolbar);
        ImageView imageToolbarBackIcon = findViewById(R.id.toolbar_back_button);
        TextView textToolbarTitle = findViewById(R.id.toolbar_title);
        textToolbarTitle.setText(Utility.capitalize(getResources().getString(R.string.rapid_scan)));

        // A non-zero session id selects check-in/out mode; the status extra is read only in that
        // mode, where "in" means check-in and any other value means check-out.
        mSessionId = getIntent().getIntExtra("id", 0);
        mStringStatus = getIntent().getStringExtra("status");
        LinearLayout parentLayout = findViewById(R.id.check_parent_layout);

        ImageView imageViewCloseScanner = findViewById(R.id.close_scanner_image);
        RelativeLayout relativeLayout = findViewById(R.id.qr_camera);
        // setStatusBarColor exists only from API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= 21){
            getWindow().setStatusBarColor(Color.parseColor(Constant.TOOLBAR_COLOR));
        }

        imageToolbarBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScanner();
            }
        });
        imageViewCloseScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScanner();
            }
        });
        // Session mode hides the toolbar and the close icon and adds a new scanner view to the
        // parent layout. Otherwise the scanner from the layout is used with another scanner view
        // nested inside it, and the close icon is brought in front of the camera when the scanner
        // had no parent and had to be added to the container.
        if(mSessionId != 0){
            toolbar.setVisibility(View.GONE);
            mScanner = new ZXingScannerView(getApplicationContext());
            parentLayout.addView(mScanner);
            imageViewCloseScanner.setVisibility(View.GONE);
        } else {
            mScanner = (ZXingScannerView) findViewById(R.id.zxscan_scanner_view);
            ZXingScannerView scannerView = new ZXingScannerView(getApplicationContext());
            mScanner.addView(scannerView);
            if(mScanner.getParent() == null){
                relativeLayout.addView(mScanner);
                relativeLayout.bringChildToFront(imageViewCloseScanner);
            }
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(Color.parseColor(Constant.TOOLBAR_COLOR));
            imageViewCloseScanner.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The result handler is set on every start, before the camera runs, so scans reach
        // handleResult. Without camera permission a request is made and the camera is started from
        // the permission callback instead.
        mScanner.setResultHandler(this);
        if (ContextCompat.checkSelfPermission(QRCheckedIn.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(QRCheckedIn.this, new String[]{Manifest.permission.CAMERA}, CHECK_IN_CAMERA_REQUEST);
        } else {
            mScanner.startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CHECK_IN_CAMERA_REQUEST) {
            // Granted: the camera starts. Denied, or cancelled with an empty result array: a
            // non-cancelable dialog explains the need, and its only button finishes the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mScanner.startCamera();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(QRCheckedIn.this);
                dialog.setTitle("Missing Permissions");
                dialog.setMessage("Please grant Camera permissions in your app settings and try again.");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Dismiss", (dialog1, which) -> QRCheckedIn.this.finish());
                AlertDialog permissionDialog = dialog.create();
                permissionDialog.show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the camera here releases it whenever the screen is no longer visible; onStart
        // starts it again.
        mScanner.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        try {
            // The scan result's string form is parsed as JSON with snake_case naming. Text that is
            // not JSON, or lacks the needed field, throws into the catch below, which shows a
            // toast and resumes scanning.
            if(mSessionId != 0) {
                final AttendeeQRCode attendee = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create()
                        .fromJson(rawResult.toString(), AttendeeQRCode.class);
                // The id is recorded before sending, because offline the error listener runs at
                // once and must be able to clear it. A code with no id throws here into the catch.
                int lastAttendeeId = mAttendeeId;
                mAttendeeId = attendee.getId();
                if(attendee.getId() != null) {
                    // The same attendee as the last one sent is not posted and scanning simply
                    // resumes. For example, scanning attendee 42 twice posts once; if the first
                    // post failed, the error listener reset the field to 0, so the second scan
                    // posts again.
                    if (lastAttendeeId != attendee.getId()) {
                        JSONObject jsonObject = Utility.getRequestParamHandle();
                        jsonObject.put("session_id", mSessionId);
                        jsonObject.put("id", attendee.getId());
                        // "in" posts to the staff check-in endpoint with forced check-in; any
                        // other status posts to the QR check-out endpoint. Both carry the session
                        // id and attendee id, and their results come back to this activity's
                        // onResponse and onErrorResponse. A null status throws into the catch.
                        if (mStringStatus.equals("in")) {
                            jsonObject.put("forcefull_checkin", "True");
                            Utility.sendApiCall(Request.Method.POST,
                                    "https://cms.events-portal.example/api/v1/session/checkinstaff",
                                    jsonObject,
                                    Utility.getRequiredHeaders(),
                                    QRCheckedIn.this,
                                    QRCheckedIn.this,
                                    QRCheckedIn.this);
                        } else {
                            Utility.sendApiCall(Request.Method.POST,
                                    "https://cms.events-portal.example/api/v1/session/check-out-qr",
                                    jsonObject,
                                    Utility.getRequiredHeaders(),
                                    QRCheckedIn.this,
                                    QRCheckedIn.this,
                                    QRCheckedIn.this);
                        }
                    } else {
                        mScanner.resumeCameraPreview(this);
                    }
                }
            } else {
                // Lead mode: a code with a golden id is handled as a golden code first, and only a
                // code without one is read as a user id for a lead.
                JSONObject jsonObject = Utility.getRequestParamHandle();
                final Lead contact = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create()
                        .fromJson(rawResult.toString(), Lead.class);
                if(contact.getGoldenId() != null) {
                    // A golden id equal to the last one sent gets the already-claimed toast
                    // without a request; the field is cleared only by this request's error
                    // listener.
                    if (mGoldenId != contact.getGoldenId()) {
                        jsonObject.put("id", contact.getGoldenId());
                        Response.Listener<JSONObject> jsonObjectListener = new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Gson gson = new GsonBuilder()
                                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                                        .create();
                                CheckInOutRoot rootObject = gson.fromJson(response.toString(),CheckInOutRoot.class);
                                if(rootObject != null){
                                    // The success message from result.message is shown as a toast
                                    // and scanning resumes.
                                    String message = rootObject.getResult().getMessage();
                                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                                    mScanner.resumeCameraPreview(QRCheckedIn.this);
                                }
                            }
                        };
                        Response.ErrorListener errorListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Clearing the golden id lets the same code be retried after a
                                // failure.
                                mGoldenId = 0;
                                String message = "Something went wrong. Please try again.";
                                setErrorResponse(error, message);
                            }
                        };
                        // Recorded before sending, because offline the error listener runs at once
                        // and must be able to clear it.
                        mGoldenId = contact.getGoldenId();
                        Utility.sendApiCall(Request.Method.POST,
                                "https://cms.events-portal.example/api/v1/user/golden_qr_code",
                                jsonObject,
                                Utility.getRequiredHeaders(),
                                QRCheckedIn.this,
                                jsonObjectListener,
                                errorListener);
                    } else {
                        Toast.makeText(getApplicationContext(),"Sorry, this Golden Code has already been claimed!",Toast.LENGTH_SHORT).show();
                        mScanner.resumeCameraPreview(QRCheckedIn.this);
                    }
                } else if (contact.getId() != null){
                    // Lead ids follow the same repeat rule: the last id sent is refused with a
                    // toast until its error listener resets it.
                    if (mLeadId != contact.getId()) {
                        // The lead is sent with rank 0, type qr and empty notes.
                        jsonObject.put("user_id", contact.getId());
                        jsonObject.put("rank", 0);
                        jsonObject.put("type", "qr");
                        jsonObject.put("notes", "");
                        HashMap<String, String> requireHeader = Utility.getRequiredHeaders();
                        Response.Listener<JSONObject> jsonObjectListener = new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Toast.makeText(getApplicationContext(),"Lead added successfully",Toast.LENGTH_SHORT).show();
                                mScanner.resumeCameraPreview(QRCheckedIn.this);
                                // After the server accepts the lead, any queued copy of it is
                                // removed from the locally cached lead list.
                                clearLocalDB(contact.getId());
                            }
                        };
                        Response.ErrorListener errorListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mLeadId = 0;
                                // While offline, a failed request shows a short notice and scanning resumes.
                                if(Utility.isInternetAvailable(QRCheckedIn.this)) {
                                    // Online, the failure goes through setErrorResponse with the
                                    // duplicate-lead text as its default message.
                                    String message = "This user already exists as a lead";
                                    setErrorResponse(error, message);
                                } else {
                                    Toast.makeText(getApplicationContext(),"No internet connection",Toast.LENGTH_SHORT).show();
                                    mScanner.resumeCameraPreview(QRCheckedIn.this);
                                }
                            }
                        };
                        // Recorded before sending, so the error listener can clear it.
                        mLeadId = contact.getId();
                        // The connection is checked before sending; offline, the lead goes to the
                        // local cache instead of the network.
                        if(Utility.isInternetAvailable(QRCheckedIn.this)) {
                            Utility.sendApiCall(Request.Method.POST,
                                    "https://cms.events-portal.example/api/v1/user/lead",
                                    jsonObject,
                                    requireHeader,
                                    QRCheckedIn.this,
                                    jsonObjectListener,
                                    errorListener);
                        } else {
                            // Offline: keep the lead in the local response cache until it can be sent
                            Lead leadObj = new Lead();
                            // The queued lead carries the same id, rank 0, empty notes and the add
                            // marker from the string resources.
                            leadObj.setId(contact.getId());
                            leadObj.setRank(0);
                            leadObj.setNotes("");
                            leadObj.setUserAddUpdate(getResources().getString(R.string.add));
                            WelriniaSqlHelper welriniaSqlHelper = new WelriniaSqlHelper(this);
                            SQLiteDatabase readableDatabase = welriniaSqlHelper.getReadableDatabase();
                            // The cached list is the third column of the response row whose path
                            // is /user/lead; with no such row the text stays empty, which Gson
                            // parses to null.
                            String sqlLeadQuery = "SELECT * FROM response WHERE path = '/user/lead' ";
                            Cursor cursor = readableDatabase.rawQuery(sqlLeadQuery, null);
                            String leadData = "";
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                leadData = cursor.getString(2);
                            }
                            cursor.close();
                            readableDatabase.close();
                            ArrayList<Lead> leads = new GsonBuilder()
                                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                                    .create()
                                    .fromJson(leadData, new TypeToken<ArrayList<Lead>>(){}.getType());
                            Boolean isDuplicateLead = false;
                            // A cached list is checked only when it is non-empty and has no null
                            // entries, and ids are compared by value. For example, a cache holding
                            // ids 7 and 12 makes a scan of 12 a duplicate, so nothing is written.
                            if(leads != null && leads.size() > 0 && !leads.contains(null) && !leads.contains("")){
                                for (Lead lead: leads) {
                                    if (leadObj.getId().intValue() == lead.getId().intValue()) {
                                        isDuplicateLead = true;
                                        break;
                                    }
                                }
                            }
                            // A new lead is appended to the cached list, or to a fresh list when
                            // the cache was empty or unusable, and the whole list is written back
                            // as one JSON array under the same path, replacing the conflicting
                            // row.
                            if(!isDuplicateLead){
                                if(leads == null || leads.size() <= 0 || leads.contains(null) || leads.contains("")){
                                    leads = new ArrayList<>();
                                }
                                leads.add(leadObj);
                                Gson gson = new GsonBuilder().create();
                                JsonArray leadJsonArray = gson.toJsonTree(leads).getAsJsonArray();
                                welriniaSqlHelper = new WelriniaSqlHelper(this);
                                SQLiteDatabase writableDatabase = welriniaSqlHelper.getWritableDatabase();
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("data", leadJsonArray.toString());
                                contentValues.put("path", "/user/lead");
                                writableDatabase.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                                writableDatabase.close();
                            }
                            // Scanning resumes whether or not the lead was queued.
                            mScanner.resumeCameraPreview(this);
                        }
                    } else{
                        Toast.makeText(getApplicationContext(),"This user already exists as a lead",Toast.LENGTH_SHORT).show();
                        mScanner.resumeCameraPreview(QRCheckedIn.this);
                    }
                } else {
                    // A code with neither a golden id nor a user id is rejected.
                    Toast.makeText(getApplicationContext(),"Invalid QR code",Toast.LENGTH_SHORT).show();
                    mScanner.resumeCameraPreview(QRCheckedIn.this);
                }
            }
        } catch (Exception exception){
            // Any exception in either mode, such as unparseable scan text, ends here with a
            // mode-specific toast and resumed scanning, so the scanner does not stay paused.
            if(mSessionId != 0) {
                Toast.makeText(getApplicationContext(),"Invalid session ID",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),"Invalid user ID. please scan again",Toast.LENGTH_SHORT).show();
            }
            mScanner.resumeCameraPreview(QRCheckedIn.this);
        }
    }

    @Override
    public void onResponse(JSONObject inJsonObject) {
        parseCheckInData(inJsonObject);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors from session check-in or check-out clear the last attendee id so the same code
        // can be retried.
        mAttendeeId = 0;
        String message = "Please scan another QR code.";
        setErrorResponse(error, message);
    }

    /**
     * Shows the server's error message when the error carries a response body: the body is parsed
     * as an error list, and the last entry's message replaces the given default, which is kept
     * only if the list is empty. With no body no toast is shown. Either way, including a parse
     * failure, scanning resumes.
     */
    private void setErrorResponse(VolleyError inError, String inMessage) {
        try {
            String errorResponse = Utility.getResponseError(inError);
            RootError rootError;
            if(errorResponse != null) {
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();
                rootError = gson.fromJson(errorResponse, RootError.class);
                com.welrinia.events.Model.Error[] error = rootError.getError();
                for (com.welrinia.events.Model.Error errorData : error) {
                    inMessage = errorData.getMessage();
                }
                Toast.makeText(getApplicationContext(),inMessage,Toast.LENGTH_SHORT).show();
            }
            mScanner.resumeCameraPreview(QRCheckedIn.this);
        } catch (Exception inException) {
            inException.printStackTrace();
            mScanner.resumeCameraPreview(QRCheckedIn.this);
        }
    }

    /**
     * A successful check-in or check-out shows the server's result.message as a toast and resumes
     * scanning.
     */
    private void parseCheckInData(JSONObject inJsonObject) {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        CheckInOutRoot rootCheckInOut = gson.fromJson(inJsonObject.toString(), CheckInOutRoot.class);
        CheckInOutResult result = rootCheckInOut.getResult();
        Toast.makeText(getApplicationContext(),result.getMessage(),Toast.LENGTH_SHORT).show();
        mScanner.resumeCameraPreview(QRCheckedIn.this);
    }

    /**
     * Finishing comes before stopping the camera; stopping is skipped if no scanner was created,
     * and any exception is only printed.
     */
    private void closeScanner() {
        try {
            finish();
            if (mScanner != null) {
                mScanner.stopCamera();
            }
        } catch (Exception inException) {
            inException.printStackTrace();
        }
    }

    /**
     * Removes the lead with the given id from the cached /user/lead list and writes the list back.
     * The loop stops at the first matching index: cached ids 5, 9, 12 and id 9 give index 1,
     * leaving 5 and 12. With no match the index reaches the list size and nothing is removed; with
     * no cached row an empty array is written.
     */
    private void clearLocalDB(int inLeadId){
        ArrayList<Lead> leadList = new ArrayList<>();
        WelriniaSqlHelper welriniaSqlHelper = new WelriniaSqlHelper(QRCheckedIn.this);
        SQLiteDatabase readableDatabase = welriniaSqlHelper.getReadableDatabase();
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        String sqlQuery = "SELECT * FROM response WHERE path = '/user/lead' ";
        Cursor cursor = readableDatabase.rawQuery(sqlQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String leadData = cursor.getString(2);
            leadList = gson.fromJson(leadData, new TypeToken<ArrayList<Lead>>(){}.getType());
        }
        cursor.close();
        int arrayListPosition = 0;
        while (arrayListPosition < leadList.size()){
            // The Integer id is compared with equals against the boxed int, so values are matched
            // rather than references.
            if(!leadList.get(arrayListPosition).getId().equals(inLeadId)){
                arrayListPosition++;
            } else {
                break;
            }
        }
        if(leadList.size() > 0 && arrayListPosition < leadList.size()){
            leadList.remove(arrayListPosition);
        }
        Gson gson2 = new GsonBuilder().create();
        JsonArray leadJsonArray = gson2.toJsonTree(leadList).getAsJsonArray();
        ContentValues contentValues = new ContentValues();
        contentValues.put("data", leadJsonArray.toString());
        contentValues.put("path", "/user/lead");
        // The write replaces the conflicting row under the same path with the updated array.
        readableDatabase.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        readableDatabase.close();
    }
}
