/*
 * Replays requests that were stored in the request table while offline, once an intent reports
 * that the network is back. On Android 8.0 and later it first runs in the foreground with a silent
 * notification. For each row marked sendable, it builds the URL from a fixed base plus the row's
 * stored path, parses the stored parameters as JSON and posts them. The success listener deletes
 * that row; the error listener keeps the row, marks it unsendable and records the error.
 */
package com.welrinia.events.network;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSchemaContract;
import com.welrinia.events.sql.WelriniaSqlHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass that posts requests stored while offline
 * once the network is available again.
 */
public class PostOfflineData extends IntentService {

    /**
     * The name passed to IntentService is used for its worker thread.
     */
    public PostOfflineData() {
        super("PostOfflineData");
    }

    /**
     * Runs on the IntentService worker thread, handling one intent at a time; a null intent does
     * nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                String NOTIFICATION_CHANNEL_ID = getBaseContext().getString(R.string.app_name);
                // The channel id, name and description all use the app name string.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(NOTIFICATION_CHANNEL_ID);
                // A null sound makes the foreground notification silent.
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);


                Notification notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText("Connected through SDL")
                        .setSmallIcon(R.drawable.notification_icon)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .build();

                // Notification id 101; Android 8.0 and later require a service started with
                // startForegroundService to call this promptly.
                startForeground(101, notification);
            }
            Bundle sendData = intent.getExtras();
            Utility.logMe("network mStatus--------------" + sendData.getBoolean("networkStatus"));
            // A false or missing networkStatus extra reads as false, so nothing is sent.
            if (sendData.getBoolean("networkStatus")) {
                final WelriniaSqlHelper sqlHelper = new WelriniaSqlHelper(getApplicationContext());
                SQLiteDatabase sqLiteDatabase = sqlHelper.getReadableDatabase();
                // cansend holds text, so the filter compares it with the string 'true'; rows the
                // error listener set to 'false' are skipped on later runs.
                String GET_REQUEST_DATA = "SELECT * FROM " + WelriniaSchemaContract.RequestDataTable.TABLE_NAME + " WHERE " + WelriniaSchemaContract.RequestDataTable.CAN_SEND
                        + " = 'true'";
                Cursor cursor = sqLiteDatabase.rawQuery(GET_REQUEST_DATA, null);
                String API_url;
                JSONObject parameters = null;
                if (cursor.getCount() > 0) {
                    // The cursor starts before the first row, so the moveToNext call at the top of
                    // each pass puts it on row index; three rows are visited as 0, 1, 2.
                    for (int index = 0; index < cursor.getCount(); index++) {
                        // No separator is added, so a stored path of "/events" produces the base
                        // followed by "/api/v1/events".
                        API_url = "https://cms.backend.example".concat("/api/v1");
                        cursor.moveToNext();
                        API_url = API_url.concat(cursor.getString(cursor.getColumnIndex(WelriniaSchemaContract.RequestDataTable.API_PATH)));
                        // Kept final so both listeners delete or update exactly the row this
                        // request came from.
                        final String finalRowId = cursor.getString(cursor.getColumnIndex(WelriniaSqlHelper.COLUMN_ID));
                        try {
                            parameters = new JSONObject(cursor.getString(cursor.getColumnIndex(WelriniaSchemaContract.RequestDataTable.PARAMETERS)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Utility.logMe("Offline data posted successfully");
                                // Takes its own writable handle from the helper instead of using
                                // the read handle, which is closed after the loop.
                                SQLiteDatabase sqLiteDatabase = sqlHelper.getWritableDatabase();
                                // This deletes only the stored row that was sent.
                                sqLiteDatabase.delete(WelriniaSchemaContract.RequestDataTable.TABLE_NAME, WelriniaSqlHelper.COLUMN_ID + " = ?", new String[]{finalRowId});
                                sqLiteDatabase.close();
                            }
                        };
                        Response.ErrorListener errorListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Utility.logMe("Offline data posting was unsuccessful");

                                SQLiteDatabase sqLiteDatabase = sqlHelper.getWritableDatabase();
                                ContentValues contentValues = new ContentValues();
                                // Once set to "false", the row no longer matches the cansend =
                                // 'true' query, so a failed request is not retried automatically;
                                // the error text is kept for inspection.
                                contentValues.put(WelriniaSchemaContract.RequestDataTable.CAN_SEND, "false");
                                contentValues.put(WelriniaSchemaContract.RequestDataTable.ERROR_RESULT, error.toString());
                                sqLiteDatabase.update(WelriniaSchemaContract.RequestDataTable.TABLE_NAME, contentValues, WelriniaSqlHelper.COLUMN_ID + " = ?", new String[]{finalRowId});
                                sqLiteDatabase.close();
                            }
                        };
                        // Here this is the service, passed as the Context for the call.
                        Utility.sendApiCall(Request.Method.POST, API_url, parameters, Utility.getRequiredHeaders(), this, successListener, errorListener);
                    }
                }
                cursor.close();
                sqLiteDatabase.close();
            }
        }
    }
}
