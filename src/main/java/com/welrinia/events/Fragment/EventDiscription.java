/*
 * Shows one event's name, address, description, image and date range, fetching it from the server
 * and caching it in a local SQLite table. On success the response's data object is written to the
 * response table with its path, then read back by that path and rendered; on a network error the
 * cached row for path '/event' is read instead. updateUI renders for both callbacks and also
 * publishes the formatted dates in static fields. The database helper and handle come from
 * BaseFragment.
 */
package com.welrinia.events.Fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Model.EventDescription;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class EventDiscription extends BaseFragment {

    private Context mContext;
    private ImageView mImageEventDescriptionImageView;
    private TextView mTextEventDescriptionName, mTextEventDescriptionAddress, mTextEventDescriptionDate, mTextEventDescription;
    private ProgressDialog mProgressDialog;
    /**
     * Public and static, so the last formatted start and end dates can be read by other classes
     * after updateUI runs.
     */
    public static String sStringStartDateResult, sStringEndDateResult;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_discription_event, container, false);
        LinearLayout linearLayout = view.findViewById(R.id.event_description_parent_layout);
        linearLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mContext = getContext();
        mImageEventDescriptionImageView = view.findViewById(R.id.image);
        mTextEventDescriptionName = view.findViewById(R.id.eventTitle);
        mTextEventDescriptionAddress = view.findViewById(R.id.Address);
        mTextEventDescriptionDate = view.findViewById(R.id.date_time);
        mTextEventDescription = view.findViewById(R.id.event_description);

        mProgressDialog = new ProgressDialog(getContext());
        // Utility.setProgressbar prepares the dialog before the request, and each callback
        // dismisses it first.
        Utility.setProgressbar(mProgressDialog);
        Utility.sendApiCall(Request.Method.GET, "https://cms.app-backend.example/api/v1/event/", new JSONObject(),
                Utility.getRequiredHeaders(), getContext(), this, this);
        return view;
    }

    @Override
    public void onResponse(JSONObject response) {
        Utility.dismissProgressBar(mProgressDialog);
        JSONObject data = response.optJSONObject("result").optJSONObject("data");
        String path = response.optJSONObject("result").optString("path");
        mDatabase = mSqlHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("data", data.toString());
        values.put("path", path);
        // With CONFLICT_REPLACE, a new row that breaks a unique constraint replaces the old row
        // instead of failing.
        mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        mDatabase.close();
        // The row is read back instead of using data directly, so both callbacks feed updateUI
        // from the same table.
        mDatabase = mSqlHelper.getReadableDatabase();
        String jsonData = "";
        String query = "SELECT * FROM response WHERE path = ?";
        Cursor cursor = mDatabase.rawQuery(query, new String[]{path});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Column index 2 of the first matching row is taken as the stored JSON; with no row,
            // jsonData stays empty.
            jsonData = cursor.getString(2);
        }
        cursor.close();
        mDatabase.close();
        updateUI(jsonData);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Utility.dismissProgressBar(mProgressDialog);
        mDatabase = mSqlHelper.getReadableDatabase();
        String jsonData = "";
        // The cached row is found here only if it was stored with the path exactly '/event';
        // otherwise nothing is rendered.
        String query = "SELECT * FROM response WHERE path = '/event'";
        Cursor cursor = mDatabase.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            jsonData = cursor.getString(2);
        }
        cursor.close();
        mDatabase.close();
        updateUI(jsonData);
    }

    protected void updateUI(String jsonData) {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        // A null or empty string, as when no row was found, leaves the views as they are.
        if (!Utility.isNullOrEmpty(jsonData)) {

            // The anonymous TypeToken subclass hands Gson the full target type.
            EventDescription eventDescription = gson.fromJson(jsonData, new TypeToken<EventDescription>() {
            }.getType());
            mTextEventDescriptionName.setText(eventDescription.getName());
            mTextEventDescriptionAddress.setText(eventDescription.getAddress());
            mTextEventDescription.setText(eventDescription.getDescription());

            Picasso.with(mContext).load(eventDescription.getImageUrl()).into(mImageEventDescriptionImageView);
            String startResultDate = eventDescription.getStartDateTime();
            String endResultDate = eventDescription.getEndDateTime();

            // Both ends go through Utility.dateFormat with the pattern MM/dd/yyyy and are joined
            // as start - end.
            sStringStartDateResult = Utility.dateFormat(startResultDate, "MM/dd/yyyy");
            sStringEndDateResult = Utility.dateFormat(endResultDate, "MM/dd/yyyy");
            mTextEventDescriptionDate.setText(sStringStartDateResult + " - " + sStringEndDateResult);
        }
    }
}
