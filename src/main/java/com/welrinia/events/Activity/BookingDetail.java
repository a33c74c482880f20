/*
 * Shows the date, time and status of one training timeslot passed in by the grid, and books it
 * with a single POST of its id. onCreate first sets a "not booked" result, then fills the views
 * from the serialized timeslot and the title extra. The book button sends the request, and
 * onResponse replaces the result with "booked" and closes the screen. An error leaves the "not
 * booked" result in place and keeps the screen open, so the user can press the button again.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Model.AddTrainingTimeslot;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one free training timeslot of a booth and books it. Started for result (103) from the
 * timeslot grid; the result always carries the boolean "status" extra (true = booked), which
 * AddTrainingBookingAvailable reads without a null check.
 */
public class BookingDetail extends BaseActivity {

    /**
     * Sent as timeslot_id; a missing "id" extra gives 0, which is sent as it is.
     */
    private int mTimeslotId;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail);

        mProgressDialog = new ProgressDialog(this);
        // Until the booking succeeds, leaving this screen reports "not booked".
        setBookingResult(false);

        AddTrainingTimeslot addTrainingTimeslot = (AddTrainingTimeslot) getIntent().getSerializableExtra("Booking Detail");
        mTimeslotId = getIntent().getIntExtra("id", 0);
        String title = getIntent().getStringExtra("title");

        displayToolbar();
        mImageView.setOnClickListener(this);
        mTextTitle.setText(Utility.capitalize("Booking Detail"));

        LinearLayout layoutBooking = findViewById(R.id.booking_detail_layout);
        layoutBooking.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        TextView textBoothName = findViewById(R.id.booking_detail_title);
        textBoothName.setText(title);

        TextView textDate = findViewById(R.id.booking_detail_date);
        TextView textTime = findViewById(R.id.booking_detail_time);
        TextView textStatus = findViewById(R.id.booking_detail_status);
        // Without the serialized timeslot the date, time and status views keep their layout text,
        // while the title still shows.
        if (addTrainingTimeslot != null) {
            // The same start time is formatted twice: here as the full weekday, month name, day
            // and year, and below as the 12-hour clock time with AM/PM.
            textDate.setText(Utility.dateFormat(addTrainingTimeslot.getStartDateTime(), "EEEE, MMMM d, yyyy"));
            textTime.setText(Utility.dateFormat(addTrainingTimeslot.getStartDateTime(), "h:mm a"));
            textStatus.setText(addTrainingTimeslot.getStatus());
        }

        Button buttonBook = findViewById(R.id.booking_detail_book_button);
        buttonBook.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        buttonBook.setOnClickListener(this);
    }

    /**
     * Each call replaces the pending result, and the last one set before finish() is what the
     * caller receives; true pairs with RESULT_OK and false with RESULT_CANCELED, and both carry
     * the extra.
     */
    private void setBookingResult(boolean status) {
        Intent intent = new Intent();
        intent.putExtra("status", status);
        setResult(status ? RESULT_OK : RESULT_CANCELED, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                onBackPressed();
                break;
            case R.id.booking_detail_book_button:
                bookTimeslotApiCall();
                break;
            default:
                break;
        }
    }

    private void bookTimeslotApiCall() {
        if (Utility.isInternetAvailable(this)) {
            try {
                // Starts from the parameter object that Utility provides and adds only
                // timeslot_id; the dialog shows until onResponse or onErrorResponse dismisses it.
                JSONObject requestParam = Utility.getRequestParamHandle();
                requestParam.put("timeslot_id", mTimeslotId);
                Utility.setProgressbar(mProgressDialog);
                Utility.sendApiCall(Request.Method.POST, "https://cms.app.example/api/v1/session/book", requestParam,
                        Utility.getRequiredHeaders(), this, this, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Offline, no request is sent and the result stays "not booked".
            Utility.showAlertDialog(this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }
    }

    /**
     * Any 2xx reply books the slot: the grid shows it as "Booked".
     */
    @Override
    public void onResponse(JSONObject response) {
        Utility.dismissProgressBar(mProgressDialog);
        setBookingResult(true);
        finish();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The result set in onCreate still holds, so backing out now reports the slot as not
        // booked.
        Utility.dismissProgressBar(mProgressDialog);
        Utility.showResponseError(this, error);
    }
}
