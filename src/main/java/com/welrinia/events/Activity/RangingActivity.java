/*
 * Watches for nearby Bluetooth beacons and uses them to check the user into and out of sessions
 * automatically. Every 30 seconds, autoBeaconCheckIn fetches the sessions the user has joined, and
 * onResponse and updateUI turn that reply into mSessionsList. Each ranging callback then runs
 * fetchAllData against that list. A beacon whose first identifier matches a session's UUID within
 * that session's distance triggers at most one check-in or check-out request per refresh cycle.
 * For check-in and check-out replies, a message activity is launched when auto-beacon mode is on.
 */
package com.welrinia.events.Activity;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.welrinia.events.AppController.CustomJSONObjectRequest;
import com.welrinia.events.AppController.CustomVolleyRequestQueue;
import com.welrinia.events.Model.AgendaSession;
import com.welrinia.events.R;
import com.welrinia.events.Result.AgendaRoot;
import com.welrinia.events.Utils.AlertDialogue;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RangingActivity extends BaseActivity implements BeaconConsumer {
    private BeaconManager mBeaconManager;
    private Context mContext;
    /**
     * Defaults to true when the intent carries no value. It controls both whether ranging starts
     * and whether check-in messages are shown.
     */
    private boolean mIsAutoBeacon;
    /**
     * Never assigned within this class.
     */
    public int mSessionId;

    private ArrayList<AgendaRoot> mSessionsList = new ArrayList<>();
    /**
     * Session ids already acted on since the last session-list refresh. fetchAllData uses it to
     * send at most one request per session per refresh.
     */
    private ArrayList<Integer> mSessionIdArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        final Handler handler = new Handler();
        mIsAutoBeacon = getIntent().getBooleanExtra("isAutoBeacon", true);

        mBeaconManager = BeaconManager.getInstanceForApplication(this);
        // The default parsers are replaced with a single layout that has three identifier fields
        // and one power field. Only beacons that match it are reported.
        mBeaconManager.getBeaconParsers().clear();
        mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        mBeaconManager.bind(this);

        try {
            if (mIsAutoBeacon) {
                // A region with all identifiers null matches every beacon the parser accepts.
                // Filtering by session UUID happens later, in fetchAllData.
                Region mRegion = new Region(getResources().getString(R.string.ranging_auto_beacon), null, null, null);
                mBeaconManager.startRangingBeaconsInRegion(mRegion);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The first poll runs after 2 seconds. Each run reschedules itself on the same handler, so
        // polling repeats every 30 seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoBeaconCheckIn();
                // reschedule the handler after 30 seconds
                handler.postDelayed(this, 30000L);
            }
        }, 2000L);
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBeaconManager.unbind(this);
    }

    @Override
    public void onBeaconServiceConnect() {
        // Fires for each ranging cycle. Empty results are ignored, and any non-empty set is
        // checked against whatever session list the latest poll produced.
        mBeaconManager.addRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                if (beacons.size() > 0) {
                    ArrayList<Beacon> beaconMatchedList = new ArrayList<>(beacons);
                    RangingActivity.this.fetchAllData(mSessionsList, beaconMatchedList);
                }
            }
        });
    }

    public void autoBeaconCheckIn() {
        // The joined-sessions poll runs only when the device has a Bluetooth adapter and it is
        // switched on.
        if (checkBluetoothAvalibality()) {
            sendApiCall(Request.Method.GET, "https://cms.conference-app.example/api/v1/session/joined", new JSONObject(), Utility.getRequiredHeaders(), mContext, this, this);
        }
    }

    private Boolean checkBluetoothAvalibality() {

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Users whose role is "EXHIBITOR" send nothing from here. Otherwise the request uses a
     * 180-second timeout, one retry and a backoff multiplier of 1.0. With those settings, the
     * retry's timeout doubles to 360 seconds, so one call can take up to 540 seconds.
     */
    public void sendApiCall(int methodType, String url, JSONObject request, HashMap<String, String> headers, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String role = Utility.getUserDetails(this).getUserRole();
        if (!role.equals("EXHIBITOR")) {
            RequestQueue mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
            int socketTimeout = (int) TimeUnit.SECONDS.toMillis(180); // 3 minutes
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            CustomJSONObjectRequest mJSONObjectRequest = new CustomJSONObjectRequest(methodType, url, request, headers, listener, errorListener);
            mJSONObjectRequest.setRetryPolicy(policy);
            mRequestQueue.add(mJSONObjectRequest);
        }
    }

    @Override
    protected void updateUI(String response) {
        // An empty reply keeps the previous session list. A non-empty one replaces the list and
        // clears mSessionIdArray, which lets every session trigger a request again after each
        // 30-second poll.
        if (!Utility.isNullOrEmpty(response)) {
            Gson gsonInstance = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();

            mSessionsList = gsonInstance.fromJson(response, new TypeToken<ArrayList<AgendaRoot>>() {
            }.getType());
            mSessionIdArray.clear();
        }
    }

    /**
     * Scans day groups, then sessions, then seen beacons. Groups with a null day or null sessions
     * are skipped. The first beacon whose first identifier equals the session UUID and whose
     * distance is within the session's limit ends the whole scan, so one callback sends at most
     * one request.
     */
    private void fetchAllData(ArrayList<AgendaRoot> sessionsList, List<Beacon> beaconList) {
        for (AgendaRoot itemRoot : sessionsList) {
            if (itemRoot.getDay() != null && itemRoot.getSessions() != null) {
                for (AgendaSession itemSessions : itemRoot.getSessions()) {
                    for (Beacon item : beaconList) {
                        Identifier mServiceUUID = Identifier.parse(itemSessions.getUuid());
                        // The distance test is inclusive. For example, a beacon estimated at 2.5
                        // matches a session whose beacon distance is 3.0, and so does one at
                        // exactly 3.0.
                        if ((mServiceUUID.equals(item.getId1())) && item.getDistance() <= itemSessions.getBeaconDistance()) {
                            JSONObject jsonObject;
                            try {
                                HashMap<String, String> headers = Utility.getRequiredHeaders();
                                jsonObject = new JSONObject();
                                jsonObject.put("session_id", itemSessions.getId());
                                jsonObject.put("re_check_in", true);
                                jsonObject.put("uuid", item.getId1());

                                // Returning here, rather than continuing, means a session already
                                // handled stops the scan for this callback even if other sessions
                                // would also match.
                                if (mSessionIdArray.contains(itemSessions.getId())) {
                                    return;
                                } else {
                                    mSessionIdArray.add(itemSessions.getId());
                                }
                                // A session not yet checked in gets a check-in. A checked-in
                                // session not yet checked out gets a check-out. One that is both
                                // checked in and checked out gets no request, but it still stays
                                // in mSessionIdArray.
                                if (!itemSessions.getCheckedIn()) {
                                    sendApiCall(Request.Method.POST, "https://cms.conference-app.example/api/v1/session/checkinBeacon", jsonObject, headers, mContext, RangingActivity.this, RangingActivity.this);
                                } else if (!itemSessions.getCheckedOut()) {
                                    sendApiCall(Request.Method.POST, "https://cms.conference-app.example/api/v1/session/check-out", jsonObject, headers, mContext, RangingActivity.this, RangingActivity.this);
                                }
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // Check-in, check-out and joined-session replies all arrive here. They are told apart by
        // result.path, not by which call sent them.
        JSONArray data = response.optJSONObject("result").optJSONArray("data");
        String path = response.optJSONObject("result").optString("path");
        if (path.equals("/session/checkinBeacon") || path.equals("/session/check-out")) {
            if (mIsAutoBeacon) {
                Intent intent = new Intent(this, AlertDialogue.class);
                intent.putExtra(getResources().getString(R.string.message), response.optJSONObject("result").optString(getResources().getString(R.string.message)));
                // FLAG_ACTIVITY_NEW_TASK starts the message activity in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        // Every response, including check-in/out, is stored under its path; only non-check-in/out
        // responses are passed to updateUI.
        mDatabase = mSqlHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("data", data.toString());
        cv.put("path", path);

        mDatabase.insertWithOnConflict("response", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        mDatabase.close();

        String selectQuery = "SELECT * FROM response WHERE path = ?";
        mDatabase = mSqlHelper.getReadableDatabase();
        Cursor cursor = mDatabase.rawQuery(selectQuery, new String[]{path});
        String dataDb = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Column index 2 is the stored data column. An empty string is passed on when no row
            // exists, and updateUI then keeps the current session list.
            dataDb = cursor.getString(2);
        }
        cursor.close();
        mDatabase.close();
        if (!path.equals("/session/checkinBeacon") && !path.equals("/session/check-out")) {
            updateUI(dataDb);
        }
    }
}
