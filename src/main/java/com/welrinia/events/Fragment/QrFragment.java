/*
 * Shows the user's scanned contacts from a server list cached in SQLite, and runs a camera QR
 * scanner that either adds a contact or checks in a golden code. loadContacts fetches the list,
 * writes it to the response table under a path key, reads it back and passes the JSON text to
 * updateUI. On a network failure it reads the cached row instead. Tapping the scan button opens
 * the ZXing scanner, and handleResult closes it, parses the code and posts it. mIsScannerOn is
 * shared by onClick, closeScanner and the lifecycle methods to decide whether to restart the
 * camera or reload the list.
 */
package com.welrinia.events.Fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.ContactRecyclerViewAdapter;
import com.welrinia.events.Model.CheckInOutRoot;
import com.welrinia.events.Model.Error;
import com.welrinia.events.Model.QR;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSqlHelper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrFragment extends BaseFragment implements ZXingScannerView.ResultHandler, View.OnKeyListener {

    /**
     * Backing list for the RecyclerView. updateUI clears it and then replaces it with a freshly
     * parsed list, so each render hands the adapter a new instance.
     */
    private ArrayList<QR> mListContact;
    private RecyclerView mContactRecyclerView;
    private LinearLayout mLayoutNoContacts, mLayoutScanQrCode;
    private ProgressDialog mProgressDialog;
    private Context mContext;
    private ImageView mButtonClose;
    private RelativeLayout mLayoutQRCamera;
    private ZXingScannerView mScanner;
    /**
     * Set by checkPermission or the permission callback. onClick opens the scanner only while this
     * is true and otherwise asks for permission again.
     */
    private boolean mCameraPermission;
    /**
     * True from the moment the scanner opens until closeScanner runs. onPause and onResume use it
     * to pause and restart only the camera, instead of tearing the scanner down and reloading
     * contacts.
     */
    private boolean mIsScannerOn = false;


    /**
     * Permission starts as false and becomes true only after checkPermission or
     * onRequestPermissionsResult sees the grants.
     */
    public QrFragment() {
        mListContact = new ArrayList<QR>();
        mCameraPermission = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qr, container, false);

        LinearLayout layoutParent = rootView.findViewById(R.id.qr_parent);
        layoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mLayoutNoContacts = (LinearLayout) rootView.findViewById(R.id.no_contact_layout);

        LinearLayout layoutCount = (LinearLayout) rootView.findViewById(R.id.lead_count_layout);
        layoutCount.setVisibility(View.GONE);

        // Makes the root view focusable in touch mode and gives it focus, so it is the view that
        // receives key events.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        mLayoutScanQrCode = (LinearLayout) rootView.findViewById(R.id.scan_qr_code);
        mLayoutScanQrCode.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));

        mLayoutQRCamera = (RelativeLayout) rootView.findViewById(R.id.qr_camera);
        mContactRecyclerView = (RecyclerView) rootView.findViewById(R.id.contact_recycler_view);
        mScanner = (ZXingScannerView) rootView.findViewById(R.id.zxscan);
        mButtonClose = (ImageView) rootView.findViewById(R.id.btn_close);

        // The host context is stored once here and used later by the callbacks for the database
        // helper, dialogs and API calls.
        mContext = getContext();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mContactRecyclerView.setHasFixedSize(true);
        mContactRecyclerView.setLayoutManager(mLayoutManager);

        // Both clicks are handled in onClick, which switches on the view id.
        mLayoutScanQrCode.setOnClickListener(this);
        mButtonClose.setOnClickListener(this);

        // Permissions are checked before the first load, so mCameraPermission is already set when
        // the user taps scan.
        checkPermission();

        // The dialog is created before loadContacts so that both network callbacks have a dialog
        // to dismiss.
        mProgressDialog = new ProgressDialog(mContext);
        Utility.setProgressbar(mProgressDialog);
        loadContacts();
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // With the scanner closed, closeScanner still runs so no scanner view or camera stays
        // attached. With it open, only the camera is released, so the scanner view is still there
        // on return.
        if (!mIsScannerOn) {
            closeScanner();
        } else {
            mScanner.stopCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A closed scanner means the list may be stale, so it is fetched again. An open scanner
        // just restarts its camera and keeps its result handler.
        if (!mIsScannerOn) {
            loadContacts();
        } else {
            mScanner.startCamera();
        }
    }

    public void checkPermission() {
        // Order matters here: onRequestPermissionsResult reads index 0 as the camera and index 1
        // as write storage.
        String[] arrPermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean allDenied = Utility.allPermissionsDenied(mContext, arrPermission);
        // A request is made only when Utility reports every permission in the array as denied. Any
        // other result marks the camera as usable here.
        if (allDenied) {
            requestPermissions(arrPermission, 2);
        } else {
            mCameraPermission = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // The first two requested permissions, camera and write storage, must both be
                // granted, and the read storage result at index 2 is not checked. Request code 2
                // matches the one used in checkPermission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mCameraPermission = true;
                }
                return;
            }
        }
    }

    /**
     * Fetches the contact list with the shared request headers and renders it through updateUI
     * from whichever source answers. On success the server copy is stored first and then read
     * back; on failure the last stored copy is used. Both callbacks dismiss the progress dialog
     * first.
     */
    public void loadContacts() {

        HashMap<String, String> userKey = Utility.getRequiredHeaders();

        Response.Listener<JSONObject> callback = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog(mProgressDialog);

                // The array is expected at result.data.qr and the cache key at result.path. If
                // result or data is absent, optJSONObject returns null and the next call throws a
                // NullPointerException.
                JSONObject resultObj = response.optJSONObject("result").optJSONObject("data");
                JSONArray array = resultObj.optJSONArray("qr");
                String childValue = response.optJSONObject("result").optString("path");
                // The cache key is the server path plus /qr. For a path of /user/contacts the key
                // is /user/contacts/qr, the same literal the error callback queries.
                childValue = childValue.concat("/qr");

                WelriniaSqlHelper welriniaSqlHelper = new WelriniaSqlHelper(mContext);
                SQLiteDatabase db = welriniaSqlHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("data", array.toString());
                contentValues.put("path", childValue);
                // CONFLICT_REPLACE deletes any existing row that breaks a uniqueness constraint
                // before inserting. So if path is unique, the table keeps one copy per path.
                db.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                db.close();

                // The list shown comes from reading the row back, not from the array just
                // received, so the UI reflects what the table holds for this key.
                db = welriniaSqlHelper.getReadableDatabase();
                String sql = "SELECT * FROM response WHERE path = ?";
                Cursor cursor = db.rawQuery(sql, new String[]{childValue});
                String data = "";
                // When no row matches, data stays empty, which updateUI shows as the empty layout.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Column index 2 is taken as the stored JSON text, which depends on the column
                    // order defined for the response table.
                    data = cursor.getString(2);
                }
                cursor.close();
                db.close();
                updateUI(data);
            }
        };

        Response.ErrorListener errorCallback = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog(mProgressDialog);

                // Fall back to the locally cached contacts
                WelriniaSqlHelper welriniaSqlHelper = new WelriniaSqlHelper(mContext);
                SQLiteDatabase db = welriniaSqlHelper.getReadableDatabase();
                // The key is fixed here rather than taken from the server. Cached data is found
                // only if the last successful load stored it under exactly this path.
                String sql = "SELECT * FROM response WHERE path = '/user/contacts/qr' ";
                Cursor cursor = db.rawQuery(sql, null);
                String data = "";
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    data = cursor.getString(2);
                }
                cursor.close();
                db.close();
                updateUI(data);
            }
        };

        String url = "https://cms.app.example/api/v1/user/contacts";
        Utility.sendApiCall(Request.Method.GET, url, null, userKey, mContext, callback, errorCallback);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_qr_code:
                if (mCameraPermission) {
                    mIsScannerOn = true;
                    // A fresh ZXingScannerView is added as a child of mScanner each time the
                    // scanner opens.
                    ZXingScannerView scannerView = new ZXingScannerView(getActivity().getApplicationContext());
                    mScanner.addView(scannerView);
                    // closeScanner removes mScanner from its parent, so it has to be reattached on
                    // each later open. The close button is then raised so the camera view does not
                    // cover it.
                    if (mScanner.getParent() == null) {
                        mLayoutQRCamera.addView(mScanner);
                        mLayoutQRCamera.bringChildToFront(mButtonClose);
                    }
                    mButtonClose.setVisibility(View.VISIBLE);
                    mScanner.setResultHandler(this);
                    mScanner.startCamera();
                    // Detaching the scan button's listener stops a second tap from starting
                    // another scanner while this one is open. closeScanner restores the listener.
                    mLayoutScanQrCode.setOnClickListener(null);
                } else {
                    // Without permission the tap only re-runs the check, so the user must tap
                    // again after granting.
                    checkPermission();
                }
                break;
            case R.id.btn_close:
                closeScanner();
                break;
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only key-down events are acted on, and true is returned for every event, so this
        // listener consumes all keys, including key-up.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (i) {
                case KeyEvent.KEYCODE_BACK:
                    // Once onCreateView has found the scanner view, Back goes to closeScanner. The
                    // exit prompt is reached only when that view is null, and its Yes button only
                    // writes a log line.
                    if (mScanner != null) {
                        closeScanner();
                    } else {
                        new AlertDialog.Builder(mContext).setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Utility.logMe("success...........");
                            }
                        }).setNegativeButton("No", null).show();
                    }
                    return true;
            }
        }
        return true;
    }

    /**
     * Dismisses the dialog only while it is showing, and skips it when the dialog's activity is
     * finishing or destroyed, since dismissing then can throw. Any remaining exception is
     * swallowed by dismissWithExceptionHandling.
     */
    private void dismissProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // The dialog's context is a wrapper, so its base context is unwrapped to reach the
            // activity. If that is not an AppCompatActivity, the checks are skipped and dismiss is
            // attempted.
            Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
            if (context instanceof AppCompatActivity) {
                if (((AppCompatActivity) context).isFinishing() || ((AppCompatActivity) context).isDestroyed()) {
                    return;
                }
            }
            dismissWithExceptionHandling(progressDialog);
        }
    }

    public void dismissWithExceptionHandling(ProgressDialog progressDialog) {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void handleResult(Result result) {

        // The scanner is closed before processing, so each scan yields one result and the scan
        // button is re-enabled whatever the outcome.
        closeScanner();

        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            // The scanned text must be JSON matching QR with snake_case keys. Plain text or a URL
            // throws here and lands in the outer catch, which shows Invalid QR code.
            QR qr = gson.fromJson(result.toString(), QR.class);
            try {
                JSONObject requestParam = Utility.getRequestParamHandle();
                // A golden id wins over a plain id when both are present. If neither is set,
                // nothing is sent and no message is shown.
                if (qr.getGoldenId() != null) {
                    Utility.setProgressbar(mProgressDialog);
                    requestParam.put("id", qr.getGoldenId());

                    Response.Listener<JSONObject> mListener = new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Utility.dismissProgressBar(mProgressDialog);
                            // The server's result.message is shown in a dialog. A response without
                            // a result object throws inside this listener.
                            CheckInOutRoot checkInOutRoot = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(response.toString(), CheckInOutRoot.class);
                            if (checkInOutRoot != null) {
                                String mSuccessMsg = checkInOutRoot.getResult().getMessage();
                                Utility.showAlertDialog(mContext, mSuccessMsg);
                            }
                        }
                    };

                    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utility.dismissProgressBar(mProgressDialog);
                            setErrorResponse(error);
                        }
                    };

                    HashMap<String, String> mRequiredHeader = Utility.getRequiredHeaders();
                    String mUrl = "https://cms.app.example/api/v1/user/golden_qr_code";
                    Utility.sendApiCall(Request.Method.POST, mUrl, requestParam, mRequiredHeader, mContext, mListener, mErrorListener);

                } else if (qr.getId() != null) {
                    // A plain id adds the scanned contact, and on success the list is reloaded so
                    // the new contact appears through the usual cache path. This branch shows no
                    // progress dialog.
                    requestParam.put("id", qr.getId());
                    HashMap<String, String> mRequiredKey = Utility.getRequiredHeaders();

                    Response.Listener<JSONObject> mListener = new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loadContacts();
                        }
                    };

                    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            setErrorResponse(error);
                        }
                    };
                    Utility.sendApiCall(Request.Method.POST, "https://cms.app.example/api/v1/user/contacts?type=qr", requestParam, mRequiredKey, mContext, mListener, mErrorListener);
                }
            } catch (JSONException e) {
                // A JSON error while building the request is only printed; the user sees no
                // message.
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Reached for unparseable scans and other runtime failures. closeScanner has already
            // run, so these steps repeat its teardown, apart from the flag and the button
            // listener.
            Utility.showAlertDialog(getContext(), "Invalid QR code");
            mLayoutQRCamera.removeView(mScanner);

            mButtonClose.setVisibility(View.GONE);

            mScanner.stopCamera();
        }
    }

    /**
     * Builds the dialog text from the error body. Each entry in the error array overwrites mMsg,
     * so the last one is shown: errors A then B show B. An empty array or no body keeps the
     * default text, and a parse failure is printed with no dialog shown.
     */
    private void setErrorResponse(VolleyError error) {
        try {
            String mMsg = "Something went wrong. Please try again.";
            Error[] mErrArr;
            String mResponseErr = Utility.getResponseError(error);
            if (mResponseErr != null) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                RootError errorResp = gson.fromJson(mResponseErr, RootError.class);
                mErrArr = errorResp.getError();

                for (Error mErr : mErrArr) {
                    mMsg = mErr.getMessage();
                }
            }
            Utility.showAlertDialog(mContext, mMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateUI(String data) {
        // Receives the JSON array text from loadContacts. The progress dialog is dismissed here as
        // well because both the success path and the fallback path end here.
        Utility.dismissProgressBar(mProgressDialog);

        if (mListContact != null) {
            mListContact.clear();
        }

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();


        // A length of 2 matches "[]" and shows the empty layout, as does an empty string. Any
        // other string is parsed as a QR array.
        if (data.isEmpty() || data.length() == 2) {
            mLayoutNoContacts.setVisibility(View.VISIBLE);
            mLayoutNoContacts.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        } else {
            mLayoutNoContacts.setVisibility(View.GONE);
            Type type = new TypeToken<ArrayList<QR>>() {
            }.getType();
            mListContact = gson.fromJson(data, type);

            // A new adapter is built on each call and given the list Gson just created, rather
            // than updating the existing adapter.
            ContactRecyclerViewAdapter mContactsAdapter = new ContactRecyclerViewAdapter(mContext);
            mContactsAdapter.setData(mListContact);
            mContactRecyclerView.setAdapter(mContactsAdapter);
            mContactsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Does nothing until onCreateView has found both views. Otherwise it resets the flag and
     * detaches the scanner view so a later open can re-add it. It then releases the camera, hides
     * the close button and re-enables the scan button.
     */
    public void closeScanner() {
        if (mLayoutQRCamera != null && mScanner != null) {
            mIsScannerOn = false;
            mLayoutQRCamera.removeView(mScanner);
            mScanner.stopCamera();

            mButtonClose.setVisibility(View.GONE);

            mLayoutScanQrCode.setOnClickListener(this);
        }
    }
}
