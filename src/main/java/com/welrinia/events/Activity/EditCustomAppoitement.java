/*
 * Lets the user edit an existing appointment. The screen is filled from the launching intent, a
 * room list is fetched to fill a location spinner, and a toolbar save action posts the changed
 * appointment. The date and time pickers rewrite the date and time views and set the flags
 * mStartTimeError and mTimeError, which the save step checks before it builds the request. The
 * room fetch and the save share onResponse and onErrorResponse, so mStringApiCallFlag must be set
 * before each call to tell the two replies apart.
 */
package com.welrinia.events.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.CheckInOutRoot;
import com.welrinia.events.Model.FilterRoomData;
import com.welrinia.events.R;
import com.welrinia.events.Result.CheckInOutResult;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes view clicks and network replies through its onClick, onResponse and onErrorResponse
 * overrides, and passes itself to Utility.sendApiCall for both requests.
 */
public class EditCustomAppoitement extends BaseActivity {

    private Context mContext;
    private Toolbar mAddSessionToolbar;
    private TextView mTextDate, mTextStartTime, mTextEndTime, mTextLocation;
    private EditText mEditSessionTitle, mEditSessionDescription;
    private ProgressDialog mProgressDialog;
    /**
     * mStringApiCallFlag is "Room" while the room list loads and "Edit Profile" once save is
     * pressed. mStringStartDate and mStringEndDate hold the event bounds that limit the date
     * picker.
     */
    private String mStringApiCallFlag, mStringRoomLocation, mStringSelectedLocation, mStringStartDate, mStringEndDate, mStringStartTime, mStringSessionStartTime, mStringSessionEndTime, mStringEndTime;
    /**
     * mHour, mMinute and mSecond are reset on each time-picker click; mSessionId is sent as the id
     * query parameter of the update call.
     */
    private int mDay, mMonth, mYear, mHour, mMinute, mSecond, mSessionId;
    /**
     * mSelectedPosition 0 is the "Select Location" placeholder, and in that case no room is sent
     * on save.
     */
    public int mSelectedPosition, mDateLength = 0, mStartTimeLength = 0;
    /**
     * Compared inside the time-picker callbacks: start against now, and end against start.
     */
    private Calendar mCalendarStartTime, mCalendarCurrentTime, mCalendarEndTime;
    private Date mDate;
    /**
     * Both flags start false, so they only block saving after a picker callback has set them.
     */
    private Boolean mTimeError=false,mStartTimeError=false;
    private LinearLayout mLayoutParent;
    private Spinner mSpinnerSessionLocation;
    /**
     * Room names in sorted order, with the placeholder inserted at index 0 after sorting.
     */
    private ArrayList<String> mListRoomValue=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup happens in initialize, which also starts the room request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_custom_appoitement);

        //initialize activity
        initialize();

    }

    /**
     * Wires the views, fills them from intent extras, reads the event's date range, creates the
     * calendars the pickers use, and then requests the room list.
     */
    private void initialize() {

        mContext = EditCustomAppoitement.this;

        mProgressDialog = new ProgressDialog(mContext);

        // mToolbar below is not declared in this class, so it is an inherited field set up by this
        // base call.
        super.displayToolbar();

        // Any failure in the view lookups or the intent parsing shows one generic alert. The
        // calendars and the room fetch after this block still run.
        try {
            mLayoutParent = (LinearLayout) findViewById(R.id.edit_profile);

            mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            mAddSessionToolbar = (Toolbar) findViewById(R.id.toolbar);
            ImageView mToolbarBackButton = (ImageView) findViewById(R.id.toolbar_back_button);
            TextView mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);

            mToolbar.inflateMenu(R.menu.toolbar_overflow_menu);
            mToolbarTitle.setText("Edit Appointment");

            mToolbarBackButton.setOnClickListener(this);

            mAddSessionToolbar.setOnClickListener(this);
            mEditSessionTitle = (EditText) findViewById(R.id.add_session_title);
            mSpinnerSessionLocation = (Spinner) findViewById(R.id.add_session_location);
            mEditSessionDescription = (EditText) findViewById(R.id.add_session_description);
            mTextDate = (TextView) findViewById(R.id.event_date);
            mTextStartTime = (TextView) findViewById(R.id.start_time);
            mTextEndTime = (TextView) findViewById(R.id.end_time);

            // The "Start time" extra feeds both the date view (yyyy-MM-dd) and the start view
            // (h:mm a). The pickers later join these two texts, so their formats must stay as set
            // here.
            mEditSessionTitle.setText(getIntent().getStringExtra("title"));
            mEditSessionDescription.setText(getIntent().getStringExtra("description"));
            mTextDate.setText(Utility.dateFormat(getIntent().getStringExtra("Start time"),"yyyy-MM-dd"));
            mTextStartTime.setText(Utility.dateFormat(getIntent().getStringExtra("Start time"), "h:mm a"));
            mTextEndTime.setText(Utility.dateFormat(getIntent().getStringExtra("End time"), "h:mm a"));
            // The id comes from the "user_id" extra and is 0 when that extra is absent.
            mSessionId=getIntent().getIntExtra("user_id",0);
            // Used by getLocation to preselect the matching room once the list has arrived.
            mStringRoomLocation=getIntent().getStringExtra("address");


            mTextDate.setOnClickListener(this);
            mTextStartTime.setOnClickListener(this);
            mTextEndTime.setOnClickListener(this);

            // Both bounds are kept as "MM/dd/yyyy h:mm a". The date click parses only their
            // leading MM/dd/yyyy part.
            mStringStartDate = Utility.dateFormat(SlidingSidebar.mUserEvent.getStartDateTime(), "MM/dd/yyyy h:mm a");
            mStringEndDate = Utility.dateFormat(SlidingSidebar.mUserEvent.getEndDateTime(), "MM/dd/yyyy h:mm a");

        } catch (Exception e) {
            Utility.showAlertDialog(EditCustomAppoitement.this, "Something went wrong. Please try again.");
        }

        // These calendars are created outside the try block, so they exist even when setup failed.
        mDate = new Date();
        mCalendarStartTime = Calendar.getInstance();
        mCalendarCurrentTime = Calendar.getInstance();
        mCalendarEndTime = Calendar.getInstance();

        // Starts the room request; the spinner gets its adapter only when the reply comes back.
        getList();

    }



    /**
     * Opens the date picker or one of the two time pickers, or goes back, depending on the clicked
     * view.
     */
    @Override
    public void onClick(View view) {

        // The current instant is read once per click and used to seed whichever picker opens.
        Calendar mCalendarCurrent = Calendar.getInstance();
        switch (view.getId()) {

            case R.id.event_date:
                try {

                // DateFormat.parse(String) stops after the pattern and ignores the trailing " h:mm
                // a". The two bounds therefore become midnight, in MST, of the event's first and
                // last days.
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                formatter.setTimeZone(TimeZone.getTimeZone("MST"));

                Date startDate = formatter.parse(mStringStartDate);
                Date endDate = formatter.parse(mStringEndDate);

                long mMinDate = startDate.getTime();
                long mMaxDate = endDate.getTime();

                // The picker opens on today's date as seen in MST.
                Calendar mCalendar = new GregorianCalendar(TimeZone.getTimeZone("MST"));
                mCalendar.setTimeInMillis(mCalendarCurrent.getTimeInMillis());

                mYear = mCalendar.get(Calendar.YEAR);
                mMonth = mCalendar.get(Calendar.MONTH);
                mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog mDatePickerDialog = new DatePickerDialog(EditCustomAppoitement.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        String stringMonth;
                        // The picker's month is zero-based. Month 2 becomes "03", and month 10
                        // falls to the else branch and becomes "11".
                        if (month >= 0 && month < 9) {
                            stringMonth = ("0").concat(String.valueOf(month + 1));
                        } else {
                            stringMonth = String.valueOf(month + 1);
                        }
                        String mStringCreatedDate;
                        String stringDayOfMonth;
                        // Days below 10 are zero-padded, for example 7 becomes "07", so the result
                        // always matches the yyyy-MM-dd pattern that the time pickers parse.
                        if (day >= 0 && day < 10) {
                            stringDayOfMonth = ("0").concat(String.valueOf(day));
                        } else {
                            stringDayOfMonth = String.valueOf(day);
                        }
                        mStringCreatedDate = (year + "-" + stringMonth
                                + "-" + stringDayOfMonth);
                        // A padded four-digit year gives a length of 10 here.
                        mDateLength = mStringCreatedDate.length();
                        mTextDate.setText(year + "-" + stringMonth
                                + "-" + stringDayOfMonth);
                        // The times were checked against the old day, so both are cleared with
                        // their error marks. The save's required-field checks then fail until both
                        // are picked again.
                        mTextStartTime.setText("");
                        mTextEndTime.setText("");

                        mTextStartTime.setError(null);
                        mTextEndTime.setError(null);


                    }
                }, mYear, mMonth, mDay);
                // The selectable range runs from the event's first day to its last day.
                mDatePickerDialog.getDatePicker()
                        .setMaxDate(mMaxDate);
                mDatePickerDialog.getDatePicker()
                        .setMinDate(mMinDate);


                mDatePickerDialog.show();
                } catch (Exception e) {
                    Utility.logMe(e.getLocalizedMessage());
                    Utility.showAlertDialog(EditCustomAppoitement.this, "Something went wrong. Please try again.");

                }
                break;
            case R.id.start_time:
                try {
                    // The picker opens one minute after now in MST, for example 14:59:30 opens at
                    // 15:00. The seconds at that moment are kept in mSecond and added to the
                    // chosen time.
                    mSecond = mCalendarCurrent.get(Calendar.SECOND);
                    SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    mFormatter.setTimeZone(TimeZone.getTimeZone("MST"));

                    Calendar mCalendar = new GregorianCalendar(TimeZone.getTimeZone("MST"));
                    mCalendar.setTimeInMillis(mCalendarCurrent.getTimeInMillis());
                    mCalendar.add(Calendar.MINUTE, 1);
                    mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                    mMinute = mCalendar.get(Calendar.MINUTE);
                    mSecond = mCalendar.get(Calendar.SECOND);

                    TimePickerDialog mTimePicker = new TimePickerDialog(EditCustomAppoitement.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            // The parts are not padded: hour 9, minute 5 and second 30 give
                            // "9:5:30". SimpleDateFormat still parses this with HH:mm:ss because
                            // numeric fields accept fewer digits.
                            mStringSessionStartTime = hour + ":" + minute + ":" + mSecond;
                            mStartTimeLength = mStringSessionStartTime.length();
                            try {
                                // Joins the date view's yyyy-MM-dd text with the picked time,
                                // giving the string that timeFormat and the MST parser read.
                                mStringStartTime = mTextDate.getText().toString() + " " + mStringSessionStartTime.toString();

                                String startTime;
                                startTime = Utility.timeFormat(mStringStartTime, "h:mm a");

                                mTextStartTime.setText(startTime);
                                // "Now" is refreshed when the time is picked, not when the dialog
                                // opened.
                                mCalendarCurrentTime.setTime(new Date());
                                mCalendarStartTime.setTime(mFormatter.parse(mTextDate.getText().toString() + " " + mStringSessionStartTime.toString()));
                                SimpleDateFormat mEndFormatter = new SimpleDateFormat("yyyy-MM-dd h:mm a");
                                mEndFormatter.setTimeZone(mFormatter.getTimeZone());
                                // The end is re-read from its view so that a new start is checked
                                // against it. If the end view is empty this parse throws and the
                                // old end value stays, which is why the end check below also needs
                                // non-empty end text.
                                mCalendarEndTime.setTime(mEndFormatter.parse(mTextDate.getText().toString() + " " + mTextEndTime.getText().toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A start in the past sets mStartTimeError, which also keeps the end
                            // picker from opening.
                            if (mCalendarStartTime.before(mCalendarCurrentTime)) {

                                mStartTimeError = true;
                                mTextStartTime.setError("Start time Should be greater than current date time");
                                mTextStartTime.requestFocus();
                            } else {
                                mStartTimeError = false;
                                mTextStartTime.setError(null);
                            }

                            // With no end time picked yet there is nothing to compare, so the end
                            // error is cleared.
                            if (mCalendarEndTime.before(mCalendarStartTime) && mTextEndTime.getText().toString().trim().length() != 0) {

                                mTimeError = true;
                                mTextEndTime.setError("End time Should be greater than start time");
                                mTextEndTime.requestFocus();
                            } else {
                                mTimeError = false;
                                mTextEndTime.setError(null);
                            }


                        }
                    }, mHour, mMinute, false);
                    mTimePicker.show();

                } catch (Exception e) {

                    Utility.showAlertDialog(EditCustomAppoitement.this, "Something went wrong. Please try again.");
                }
                break;
            case R.id.end_time:
                try {
                    // While the start time is invalid the end picker does not open, and the start
                    // error is shown again.
                    if (mStartTimeError) {
                        mTextStartTime.setError("Start time Should be greater than current date time");
                        mTextStartTime.requestFocus();
                    } else {
                        mSecond = mCalendarCurrent.get(Calendar.SECOND);

                        // Same pattern and zone as the start picker, so both calendars are parsed
                        // on the same basis.
                        SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        mFormatter.setTimeZone(TimeZone.getTimeZone("MST"));

                        Calendar mCalendar = new GregorianCalendar(TimeZone.getTimeZone("MST"));
                        mCalendar.setTimeInMillis(mCalendarCurrent.getTimeInMillis());
                        mCalendar.add(Calendar.MINUTE, 1);
                        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                        mMinute = mCalendar.get(Calendar.MINUTE);
                        mSecond = mCalendar.get(Calendar.SECOND);

                        TimePickerDialog mTimePicker = new TimePickerDialog(EditCustomAppoitement.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                // Built the same way as the start string and given the seconds
                                // value captured just above.
                                mStringSessionEndTime = hour + ":" + minute + ":" + mSecond;
                                try {
                                    mStringEndTime = mTextDate.getText().toString() + " " + mStringSessionEndTime.toString();
                                    Utility.logMe("mStringEndTime" + mStringEndTime);

                                    mTextEndTime.setText(Utility.timeFormat(mStringEndTime, "h:mm a"));


                                    // If this parse fails, mCalendarEndTime keeps its earlier
                                    // value and the comparison below uses that value.
                                    mCalendarEndTime.setTime(mFormatter.parse(mStringEndTime));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // mTimeError is the flag the save step checks. A start pick
                                // rechecks it too.
                                if (mCalendarEndTime.before(mCalendarStartTime)) {
                                    // Start 15:00 and end 14:30 sets the error. An end equal to
                                    // the start is not "before" it, so it is accepted.
                                    mTimeError = true;
                                    mTextEndTime.setError("End time Should be greater than start time");
                                    mTextEndTime.requestFocus();
                                } else {
                                    mTimeError = false;
                                    mTextEndTime.setError(null);

                                }


                            }
                        }, mHour, mMinute, false);
                        mTimePicker.show();
                    }
                } catch (Exception e) {
                    Utility.showAlertDialog(EditCustomAppoitement.this, "Something went wrong. Please try again.");
                }
                break;
            case R.id.toolbar_back_button:
                // Leaves the screen without saving.
                onBackPressed();
                break;
        }
    }

    /**
     * Handles the success reply of both requests; the flag set before the call decides which one
     * this is.
     */
    @Override
    public void onResponse(JSONObject response) {
        Utility.dismissProgressBar(mProgressDialog);

        // The room reply fills the spinner. Any other reply is the save result: its message is
        // shown as a toast and the screen closes.
        if (mStringApiCallFlag.equals("Room")) {
            parseRoomData(response);
        } else {
            // LOWER_CASE_WITH_UNDERSCORES maps snake_case JSON keys to camelCase model fields.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            CheckInOutRoot checkInOutRoot = gson.fromJson(response.toString(), CheckInOutRoot.class);
            CheckInOutResult result = checkInOutRoot.getResult();

            Toast.makeText(getApplicationContext(),result.getMessage(),Toast.LENGTH_SHORT).show();

            finish();

        }

    }

    /**
     * Errors from the room fetch are ignored here, so the spinner is never built in that case.
     * Save errors show an alert.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        Utility.dismissProgressBar(mProgressDialog);


        try {
            if (!mStringApiCallFlag.equals("Room")) {
                String mStringFinalErrorMessage = "Something went wrong. Please try again.";
                // The error body is parsed only when Utility.getResponseError returns one.
                // Otherwise the generic message is shown.
                String mStringErrorResponse = Utility.getResponseError(error);


                if (mStringErrorResponse != null) {
                    Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                    RootError mRootError = mGson.fromJson(mStringErrorResponse, RootError.class);
                    com.welrinia.events.Model.Error[] errorResponse = mRootError.getError();

                    // Each pass overwrites the message, so when the reply lists two errors only
                    // the second is shown.
                    for (com.welrinia.events.Model.Error apiResponse : errorResponse) {
                        mStringFinalErrorMessage = apiResponse.getMessage();
                    }
                }
                Utility.showAlertDialog(EditCustomAppoitement.this, mStringFinalErrorMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * toolbar_menu_second gets the save icon, and onOptionsItemSelected treats that item as save.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        menu.findItem(R.id.toolbar_menu_second)
                .setIcon(R.mipmap.saveicon);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The flag must be set before the request because the reply is routed by it. The progress
     * dialog opened here is dismissed in both callbacks.
     */
    public void getList() {
        mStringApiCallFlag = "Room";
        Utility.setProgressbar(mProgressDialog);
        Utility.sendApiCall(Request.Method.GET, "https://cms.app.example/api/v1/event/rooms",
                new JSONObject(), Utility.getRequiredHeaders(), EditCustomAppoitement.this, EditCustomAppoitement.this, EditCustomAppoitement.this);
    }

    /**
     * Turns the room reply into a sorted list of names with a leading placeholder, then builds the
     * spinner.
     */
    private void parseRoomData(JSONObject response) {

        // Cleared first so that a repeated fetch does not append duplicates.
        mListRoomValue.clear();


        try {
            // optJSONObject returns null when "result" is missing; the resulting exception is
            // caught below, and the spinner then holds only the placeholder.
            JSONArray data = response.optJSONObject("result")
                    .optJSONArray("data");

            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            Type type = new TypeToken<ArrayList<FilterRoomData>>() {
            }.getType();
            ArrayList<FilterRoomData> dataList = gson.fromJson(data.toString(), type);
            Collections.sort(dataList, new Comparator<FilterRoomData>() {
                @Override
                public int compare(FilterRoomData lhs, FilterRoomData rhs) {
                    // When both names together form an integer, they are compared by their numeric
                    // values: "10" + "9" gives "109", so "9" sorts before "10". Otherwise they are
                    // compared as uppercase text.
                    if (Utility.isInteger(lhs.getName() + rhs.getName())) {

                        return Utility.extractLong(lhs.getName())
                                .compareTo(Utility.extractLong(rhs.getName()));

                    } else {

                        return lhs.getName()
                                .toUpperCase()
                                .compareTo(rhs.getName().toUpperCase());
                    }
                }
            });

            for (FilterRoomData room : dataList) {
                mListRoomValue.add(room.getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The placeholder is added after sorting so that it always stays first, even when parsing
        // failed.
        mListRoomValue.add(0, "Select Location");
        getLocation();
    }


    /**
     * Attaches the room adapter, preselects the intent's room, and records each later selection
     * for the save step.
     */
    public void getLocation() {

        ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, mListRoomValue) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                mTextLocation = (TextView) view;
                Utility.hideKeyboard(view, EditCustomAppoitement.this);

                // Position 0 is the placeholder and is drawn gray like a hint; real rooms are
                // drawn black.
                if (position == 0) {
                    // Set the hint text color gray
                    mTextLocation.setTextColor(Color.GRAY);
                } else {
                    mTextLocation.setTextColor(Color.BLACK);
                }
                return view;
            }
            @Override
            public boolean isEnabled(int position) {
                // Disabling position 0 keeps the placeholder from being chosen in the dropdown.
                return position != 0;
            }
        };

        locationAdapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinnerSessionLocation.setAdapter(locationAdapter);

        if(mStringRoomLocation!=null) {
            // getPosition gives the list index of the matching name, or -1 when no room has that
            // name.
            int spinnerPosition = locationAdapter.getPosition(mStringRoomLocation);
            mSpinnerSessionLocation.setSelection(spinnerPosition);
        }
        mSpinnerSessionLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name and index are kept so that the save step can send the room, or leave it
                // out when the index is 0.
                String mStringSelectedSessionLocation = (String) parent.getItemAtPosition(position);
                Utility.hideKeyboard(view, EditCustomAppoitement.this);

                ((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
                ((TextView) parent.getChildAt(0)).setTextSize(17);
                mStringSelectedLocation=mStringSelectedSessionLocation;
                mSelectedPosition=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * On the save item, checks the required fields in order: title, description, date, start time,
     * end time. Only the first empty one is marked. Then both time flags are checked before the
     * update is posted.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.toolbar_menu_second) {
            // Set before validation, so any later reply is handled as a save result and not as
            // room data.
            mStringApiCallFlag = "Edit Profile";
            if (!Utility.isNullOrEmpty(mEditSessionTitle.getText().toString().trim())) {
                if (!Utility.isNullOrEmpty(mEditSessionDescription.getText().toString().trim())) {
                    if (!Utility.isNullOrEmpty(mTextDate.getText().toString().trim())) {
                        if (!Utility.isNullOrEmpty(mTextStartTime.getText().toString().trim())) {
                            if (!Utility.isNullOrEmpty(mTextEndTime.getText().toString().trim())) {
                                if (!mTimeError && !mStartTimeError) {
                                    JSONObject mJsonObjectPostParam = new JSONObject();
                                    try {
                                        // No zone is set here, so the device default zone is used
                                        // and its offset is written by Z, for example "+0000".
                                        SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                                        mJsonObjectPostParam.put("type", "appointment");
                                        mJsonObjectPostParam.put("title", mEditSessionTitle.getText());
                                        mJsonObjectPostParam.put("description", mEditSessionDescription.getText());
                                        // The room key is left out when only the placeholder is
                                        // selected.
                                        if(mSelectedPosition!=0) {
                                            mJsonObjectPostParam.put("room", mStringSelectedLocation);
                                        }

                                        // Joins the date text with the start view's "h:mm a" text,
                                        // and Utility.changeTimeFormat converts it to a Date for
                                        // formatting.
                                        mJsonObjectPostParam.put("start_date_time", mFormatter.format(Utility.changeTimeFormat(mTextDate.getText().toString() + " " + mTextStartTime.getText().toString())));
                                        mJsonObjectPostParam.put("end_date_time", mFormatter.format(Utility.changeTimeFormat(mTextDate.getText().toString() + " " + mTextEndTime.getText().toString())));

                                        // Without a connection, no request is sent and the
                                        // progress dialog stays closed.
                                        if (Utility.isInternetAvailable(mContext)) {
                                            Utility.setProgressbar(mProgressDialog);
                                            // The appointment id goes in the query string, and the
                                            // JSON body carries the edited fields.
                                            Utility.sendApiCall(Request.Method.POST, "https://cms.app.example/api/v1/session/update?id=" + mSessionId, mJsonObjectPostParam, Utility.getRequiredHeaders(), EditCustomAppoitement.this, EditCustomAppoitement.this, EditCustomAppoitement.this);
                                        } else {

                                            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Utility.alertDialog(mContext, "Please select valid Date and Time.");

                                }
                            } else {
                                setError(mTextEndTime);
                            }
                        } else {
                            setError(mTextStartTime);
                        }
                    } else {
                        setError(mTextDate);
                    }
                } else {
                    setError(mEditSessionDescription);
                }
            } else {
                setError(mEditSessionTitle);
            }
        }


        // The base class still sees every menu item, including save.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used by the save step to mark the first empty required field and move focus to it.
     */
    public void setError(TextView view) {
        view.setError("This Field is Required.");
        view.requestFocus();
    }

}
