/*
 * Lists NFC contacts and offers a button that opens the badge reader when the device has NFC. Each
 * resume requests the contact list. On success, the nfc array is written to the local response
 * table under the reply's path plus "/nfc", then read back and passed to updateUI. On failure, the
 * row stored under "/user/contacts/nfc" is read instead, so an earlier reply whose path was
 * "/user/contacts" is still shown offline. updateUI parses the JSON text into Nfc items for the
 * adapter, or shows the no-contacts layout.
 */
package com.welrinia.events.Fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.ReadNFCData;
import com.welrinia.events.Adapter.NfcRecyclerViewAdapter;
import com.welrinia.events.Model.Nfc;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSqlHelper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NfcFragment extends BaseFragment {


    private LinearLayout mLayoutParent;
    private LinearLayout mParentLayout;
    private LinearLayout mLayoutNoContacts;
    private RecyclerView mContactRecyclerView;
    private RecyclerView.LayoutManager mNFCLayoutManager;
    private NfcRecyclerViewAdapter mNFCRecyclerViewAdapter;
    private ArrayList<Nfc> mListNFC = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    private Context mContext;
    /**
     * The key prefix used when the request fails. It matches a cached row only if an earlier
     * reply's path equalled this value.
     */
    private String STR_PATH = "/user/contacts";

    private LinearLayout mLayoutReadNfc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nfc, container, false);


        mParentLayout = (LinearLayout) view.findViewById(R.id.nfc_parent);
        mParentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mLayoutNoContacts = (LinearLayout) view.findViewById(R.id.no_nfc_layout);

        // Lets the root view take focus when it is shown.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        mLayoutReadNfc = (LinearLayout) view.findViewById(R.id.read_nfc_badge);
        mLayoutReadNfc.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        mContactRecyclerView = (RecyclerView) view.findViewById(R.id.nfc_recycler_view);
        mContext = getContext();
        // One adapter lasts for the life of the view, and updateUI hands it new data.
        mNFCRecyclerViewAdapter = new NfcRecyclerViewAdapter(mContext);
        mNFCLayoutManager = new LinearLayoutManager(mContext);

        mContactRecyclerView.setHasFixedSize(true);
        mContactRecyclerView.setLayoutManager(mNFCLayoutManager);
        mContactRecyclerView.setAdapter(mNFCRecyclerViewAdapter);

        mLayoutReadNfc.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Utility.dismissProgressBar(mProgressDialog);
        // A new dialog is made on each resume, after the previous one is dismissed.
        mProgressDialog = new ProgressDialog(mContext);

        String URL = "https://cms.host.example/api/v1/user/contacts";

        HashMap<String, String> mHeaders = Utility.getRequiredHeaders();

        Response.Listener<JSONObject> onSuccess = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resultObj) {
                Utility.dismissProgressBar(mProgressDialog);
                JSONObject mJSONObject = resultObj.optJSONObject("result");
                // The reply must hold result.data.nfc as an array, and only that array is cached,
                // as JSON text.
                JSONArray jsonArray = mJSONObject.optJSONObject("data").optJSONArray("nfc");


                String path = resultObj.optJSONObject("result").optString("path");

                // For example, a path of "/user/contacts" gives the key "/user/contacts/nfc",
                // which is the same key the failure handler reads.
                String strPath = path.concat("/nfc");

                WelriniaSqlHelper welriniaSqlHelper = new WelriniaSqlHelper(mContext);

                // cache the response, keyed by its path
                SQLiteDatabase sqLiteDatabase = welriniaSqlHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("data", jsonArray.toString());
                contentValues.put("path", strPath);
                // With CONFLICT_REPLACE, an insert that would break a uniqueness constraint
                // replaces the existing row instead of failing.
                sqLiteDatabase.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                sqLiteDatabase.close();

                // Success and failure both feed updateUI from the stored row, looked up by its
                // path.
                SQLiteDatabase db = welriniaSqlHelper.getReadableDatabase();
                String cmd = "SELECT * FROM response WHERE path = ?";
                Cursor rs = db.rawQuery(cmd, new String[]{strPath});
                // Stays "" when no row matches. updateUI then shows the no-contacts layout.
                String strData = "";
                if(rs.getCount() > 0) {
                    rs.moveToFirst();
                    // Takes the third column of the first matching row.
                    strData = rs.getString(2);
                }
                rs.close();
                db.close();

                updateUI(strData);

            }
        };

        Response.ErrorListener onFailed = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.dismissProgressBar(mProgressDialog);

                // fall back to the cached response
                SQLiteDatabase db = new WelriniaSqlHelper(mContext).getReadableDatabase();
                // Built from STR_PATH, which gives the key "/user/contacts/nfc".
                String cmd = "SELECT * FROM response WHERE path = " + "'" + STR_PATH +"/nfc"+ "'";
                Cursor rs = db.rawQuery(cmd, null);

                String strData = "";
                if(rs.getCount() > 0) {
                    rs.moveToFirst();
                    strData = rs.getString(2);
                }
                rs.close();
                db.close();

                // With no cached row, this is "", which shows the no-contacts layout.
                updateUI(strData);
            }
        };

        // The two listeners above are passed here with no request body, instead of the fragment
        // itself.
        Utility.sendApiCall(Request.Method.GET, URL, null, mHeaders, mContext, onSuccess, onFailed);

    }

    @Override
    protected void updateUI(String result) {
        // Emptied first, so earlier contacts are not kept in this list when the reply has none.
        if (mListNFC != null) {
            mListNFC.clear();
        }
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        // Two characters, such as "[]", or an empty string means no contacts. The adapter is only
        // given data in the other branch.
        if (result.length() <= 2){
            mLayoutNoContacts.setVisibility(View.VISIBLE);
            mLayoutNoContacts.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        } else {
            mLayoutNoContacts.setVisibility(View.GONE);
            Type arrayList = new TypeToken<ArrayList<Nfc>>() {
            }.getType();
            // Gson builds a new list that replaces the cleared one.
            mListNFC = gson.fromJson(result, arrayList);
            mNFCRecyclerViewAdapter.setData(mListNFC);
            mNFCRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Only devices with the NFC system feature open the reader, and others get an alert.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            startActivity(new Intent(mContext, ReadNFCData.class));
        } else {
            Utility.showAlertDialog(mContext, "Your device does not support NFC.");
        }

    }
}
