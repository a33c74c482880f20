/*
 * Builds a screen for creating an appointment-type session within the current event. It loads the
 * event's rooms into a location spinner, lets the user pick a date and start and end times through
 * dialogs, takes member id lists back from another screen, and posts everything as JSON. onCreate
 * starts the room request through getList. onResponse and onErrorResponse serve both that request
 * and the save request, told apart by mStringApiCallFlag, which is set before each call. The click
 * handlers share state: length markers gate the later pickers, calendars hold the parsed times,
 * and the error flags decide whether the toolbar save may send.
 */
package com.welrinia.events.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddSession extends BaseActivity {

    /**
     * mTextLocation is reassigned to whichever drop-down row view the spinner adapter last built,
     * so it does not point at one fixed view.
     */
    private TextView mTextLocation,mTextStartTime,mTextEndTime,mTextDate;
    private Spinner mSessionLocation;
    /**
     * Set once in onCreate, so every "current" date or time the pickers prefill is the moment the
     * screen opened, not the moment of the click.
     */
    private Date       mDate;
    private ProgressDialog mProgressDialog;
    private EditText mEditSessionTitle,mEditSessionDescription;
    private String mStringStartDate,mStringEndDate;
    /**
     * mStringApiCallFlag selects the branch in onResponse: "Room" for the room list, any other
     * value for the save reply.
     */
    private String mStringEndTime,mStringStartTime,mStringSessionEndTime,mStringSessionStartTime,mStringApiCallFlag,mStringSelectedLocation;
    /**
     * mStartTimeError blocks opening the end time picker; mTimeError blocks the save request.
     */
    private Boolean mStartTimeError = false, mTimeError   = false;
    private Calendar mCalendarStartTime,mCalendarCurrentTime,mCalendarEndTime;
    /**
     * mDateLength and mStartTimeLength act as "has been chosen" markers: zero means the date or
     * start time was never touched. mSelectedPosition is the spinner index, where 0 is the hint
     * row.
     */
    private int mSecond, mDateLength = 0, mStartTimeLength = 0,mSelectedPosition;
    /**
     * Holds sorted room names with the "Select Location" hint inserted at index 0 by
     * parseRoomData.
     */
    private ArrayList<String>  mListRoomValue = new ArrayList<>();
    /**
     * These three id lists start empty and are replaced wholesale by onActivityResult. The save
     * request sends them as JSON arrays.
     */
    private ArrayList<Integer> mListSpeaker   = new ArrayList<>();
    private ArrayList<Integer> attendeeList   = new ArrayList<>();
    private ArrayList<Integer> staffList      = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The progress dialog is created before getList runs at the end of onCreate, because
        // getList shows it while rooms load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_session);
        mProgressDialog = new ProgressDialog(AddSession.this);
        displayToolbar();
        try
        {
            // The lookups and styling sit in one try block, so any failure here shows a generic
            // alert. The room request below still runs in that case.
            LinearLayout mLinearEventLayout = (LinearLayout)findViewById(R.id.edit_profile);
            mLinearEventLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            mTextDate = (TextView) findViewById(R.id.event_date);
            mTextStartTime = (TextView) findViewById(R.id.start_time);
            mTextEndTime = (TextView) findViewById(R.id.end_time);
            Button mAddMembers = (Button) findViewById(R.id.add_members);
            mAddMembers.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
            ImageView mToolbarBackButton = (ImageView)findViewById(R.id.toolbar_back_button);
            mEditSessionTitle = (EditText) findViewById(R.id.add_session_title);
            mSessionLocation = (Spinner) findViewById(R.id.add_session_location);
            mEditSessionDescription = (EditText) findViewById(R.id.add_session_description);
            mToolbarBackButton.setOnClickListener(AddSession.this);
            TextView mTextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
            mTextToolbarTitle.setText(getResources().getString(R.string.add_appointment));
            mToolbar.inflateMenu(R.menu.toolbar_overflow_menu);
            // The add members button is hidden when the shared user permission says appointment
            // buttons are hidden, so no member lists can be picked from this screen.
            if (SlidingSidebar.sUserPermission.getHideAppointmentButton()){
                mAddMembers.setVisibility(View.GONE);
            }
            mTextDate.setOnClickListener(AddSession.this);
            mTextStartTime.setOnClickListener(AddSession.this);
            mTextEndTime.setOnClickListener(AddSession.this);
            toolbar.setOnClickListener(AddSession.this);
            mAddMembers.setOnClickListener(AddSession.this);
            // The event's start and end are formatted as "MM/dd/yyyy h:mm a". The date picker
            // later parses them with only "MM/dd/yyyy" to bound its selectable days.
            mStringStartDate = Utility.dateFormat(SlidingSidebar.mUserEvent.getStartDateTime(), "MM/dd/yyyy h:mm a");
            mStringEndDate = Utility.dateFormat(SlidingSidebar.mUserEvent.getEndDateTime(), "MM/dd/yyyy h:mm a");
        }
        catch(Exception e)
        {
            Utility.showAlertDialog(AddSession.this,"Something went wrong. Please try again.");
        }
        mDate = new Date();
        getList();
    }

    /**
     * Builds the location spinner from mListRoomValue. parseRoomData calls it after the list is
     * filled, so the hint row is already at position 0.
     */
    public void getLocation()
    {
        List<String> mLocationList = mListRoomValue;
        ArrayAdapter<String> mLocationAdapter = new ArrayAdapter<String>(this,R.layout.custom_spinner_item, mLocationList)
        {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                // Colours the hint row gray and real rooms black. Each drop-down row also hides
                // the soft keyboard.
                View mView = super.getDropDownView(position, convertView, parent);
                mTextLocation = (TextView) mView;
                Utility.hideKeyboard(mTextLocation,AddSession.this);
                if(position == 0) {
                    // Set the hint text color gray
                    mTextLocation.setTextColor(Color.GRAY);
                } else {
                    mTextLocation.setTextColor(Color.BLACK);
                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                // Position 0 is the "Select Location" hint, so it cannot be chosen from the
                // drop-down. It can still be the initial selection, which is why mSelectedPosition
                // 0 means no room.
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        mLocationAdapter.setDropDownViewResource(R.layout.spinner_item);
        mSessionLocation.setAdapter(mLocationAdapter);
        mSessionLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String mSpinnerValue = (String) parent.getItemAtPosition(position);
                // Hides the keyboard on selection and restyles the collapsed spinner text, which
                // is child 0 of the spinner.
                Utility.hideKeyboard(view,AddSession.this);
                ((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
                ((TextView) parent.getChildAt(0)).setTextSize(17);
                // Both values are read on save: the room name is sent only when the position is
                // not 0.
                mStringSelectedLocation = mSpinnerValue;
                mSelectedPosition = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Formats mDate, the screen's opening time, with the given pattern in the GMT offset from
     * Constant.TIMEZONE. For example, "yyyy-MM-dd" prefills the date field and "h:mm a" prefills
     * the time fields.
     */
    public String getDateAndTime(String dateTimeFormat)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimeFormat);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT" + Constant.TIMEZONE));
        return formatter.format(mDate);
    }

    @Override
    public void onClick(View v)
    {
        // mCalendar is the device's current instant. Each branch copies it into a calendar in the
        // configured GMT offset to read the picker's initial fields.
        final Calendar mCalendar = Calendar.getInstance();
        switch(v.getId())
        {
            case R.id.event_date:
                try
                {
                    // The field is prefilled with today's date and mDateLength is set before the
                    // dialog opens. Tapping the field and cancelling therefore still unlocks the
                    // start time picker.
                    mTextDate.setText(getDateAndTime("yyyy-MM-dd"));
                    mDateLength = mTextDate.getText().length();
                    SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy");
                    formatter1.setTimeZone(TimeZone.getTimeZone("GMT" + Constant.TIMEZONE));
                    // SimpleDateFormat.parse stops after the date part, so the trailing time text
                    // is ignored. d1 and d2 are midnight of the event's first and last days in the
                    // configured offset.
                    Date d1 = formatter1.parse(mStringStartDate);
                    Date d2 = formatter1.parse(mStringEndDate);
                    long startDate = d1.getTime();
                    long endDate = d2.getTime();
                    final Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT" + Constant.TIMEZONE));
                    c.setTimeInMillis(mCalendar.getTimeInMillis());
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog.OnDateSetListener datePickerlistener = new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            String mStringMonth,mStringDay;
                            // monthOfYear is zero-based. Values 0 to 8 become "01" to "09" after
                            // adding one, for example 2 gives "03", while 9 gives "10" unpadded.
                            if((monthOfYear >= 0 && monthOfYear < 9))
                            {
                                mStringMonth = "0".concat(String.valueOf(monthOfYear + 1));
                            }
                            else
                            {
                                mStringMonth = String.valueOf(monthOfYear + 1);
                            }
                            // Days below 10 get a leading zero, for example 5 becomes "05", so the
                            // text stays in yyyy-MM-dd form for the later parsing.
                            if((dayOfMonth >= 0 && dayOfMonth < 10))
                            {
                                mStringDay = "0".concat(String.valueOf(dayOfMonth));
                            }
                            else
                            {
                                mStringDay = String.valueOf(dayOfMonth);
                            }
                            // This local mDate shadows the field inside the listener and only
                            // measures the length of the new date text.
                            String mDate = year+"-"+mStringMonth+"-"+mStringDay;
                            mDateLength = mDate.length();
                            mTextDate.setText(year+"-"+mStringMonth+"-"+mStringDay);
                            // Changing the date clears both times and their errors, since times
                            // already chosen were tied to the old day. The length markers and
                            // error flags are not reset here.
                            mTextStartTime.setText("");
                            mTextEndTime.setText("");
                            mTextStartTime.setError(null);
                            mTextEndTime.setError(null);
                        }
                    };
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, datePickerlistener, year, month, day);
                    // Limits the picker to the event's days, from startDate to endDate.
                    datePickerDialog.getDatePicker().setMaxDate(endDate);
                    datePickerDialog.getDatePicker().setMinDate(startDate);
                    datePickerDialog.show();

                }
                catch(Exception e)
                {
                    Utility.logMe(e.getLocalizedMessage());
                    Utility.showAlertDialog(AddSession.this,"Something went wrong. Please try again.");
                }
                break;
            case R.id.start_time:
                try
                {
                    // A start time needs a date first, because the chosen time is parsed together
                    // with the date text.
                    if(mDateLength == 0)
                    {
                        Utility.alertDialog(AddSession.this,"Please select Date.");
                    }
                    else
                    {
                        // Prefilling the current time also sets mStartTimeLength, so cancelling
                        // the dialog still unlocks the end time picker.
                        mTextStartTime.setText(getDateAndTime("h:mm a"));
                        mStartTimeLength = mTextStartTime.getText().length();
                        final Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT" + Constant.TIMEZONE));
                        c.setTimeInMillis(mCalendar.getTimeInMillis());
                        // The dialog opens one minute past now. The seconds of that instant are
                        // kept in mSecond and appended to whichever time the user sets.
                        c.add(Calendar.MINUTE, 1);
                        int hour = c.get(Calendar.HOUR_OF_DAY);
                        int min = c.get(Calendar.MINUTE);
                        mSecond = c.get(Calendar.SECOND);

                        mCalendarStartTime = Calendar.getInstance();
                        mCalendarCurrentTime = Calendar.getInstance();
                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT" + Constant.TIMEZONE));
                        // The false argument opens the dialog in 12-hour mode. The chosen hour
                        // still arrives in 0-23 form.
                        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
                        {
                            @Override
                            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute)
                            {
                                // Minutes are not zero-padded: 9 h, 5 min and 30 s give "9:5:30".
                                // The "yyyy-MM-dd HH:mm" parser accepts single digits and ignores
                                // the trailing ":30".
                                mStringSessionStartTime = selectedHour + ":" + selectedMinute + ":" + mSecond;
                                mStartTimeLength = mStringSessionStartTime.length();
                                try
                                {
                                    mStringStartTime = mTextDate.getText().toString()+" "+mStringSessionStartTime;
                                    mTextStartTime.setText(Utility.timeFormat(mStringStartTime,"h:mm a"));
                                    // All three parses sit in one try. If an earlier parse throws,
                                    // the later calendars keep their previous values, and
                                    // mCalendarCurrentTime keeps the instant it was created with.
                                    mCalendarStartTime.setTime(sdf.parse(mTextDate.getText().toString()+" "+mStringSessionStartTime));
                                    mCalendarCurrentTime.setTime(sdf.parse(mDate.toString()));
                                    mCalendarEndTime.setTime(sdf.parse(mTextDate.getText().toString()+" "+mTextEndTime.getText().toString()));
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                // A start time earlier than the current calendar sets
                                // mStartTimeError, which stops the end time picker from opening
                                // until a valid start is picked.
                                if(mCalendarStartTime.before(mCalendarCurrentTime))
                                {
                                    mStartTimeError = true;
                                    mTextStartTime.setError("Start time Should be greater than current date time");
                                    mTextStartTime.requestFocus();
                                }
                                else
                                {
                                    mStartTimeError = false;
                                    mTextStartTime.setError(null);
                                }
                                try
                                {
                                    // The end time is checked again against the new start, but
                                    // only when an end time is already shown. An empty end field
                                    // clears mTimeError.
                                    if(mCalendarEndTime.before(mCalendarStartTime) && mTextEndTime.getText().toString().trim().length() != 0)
                                    {
                                        mTimeError = true;
                                        mTextEndTime.setError("End time Should be greater than start time");
                                        mTextEndTime.requestFocus();
                                    }
                                    else
                                    {
                                        mTimeError = false;
                                        mTextEndTime.setError(null);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, hour, min, false);
                        timePickerDialog.show();
                    }
                }
                catch (Exception e)
                {
                    Utility.showAlertDialog(AddSession.this,"Something went wrong. Please try again.");
                }
                break;
            case R.id.end_time:
                try
                {
                    // Requires a start time that was chosen and not flagged as in the past before
                    // any end time can be picked.
                    if(mStartTimeLength == 0)
                    {
                        Utility.alertDialog(AddSession.this,"Please select Start Date.");
                    }
                    else if (mStartTimeError)
                    {
                        mTextStartTime.setError("Start time Should be greater than current date time");
                        mTextStartTime.requestFocus();
                    }
                    else
                    {
                        mTextEndTime.setText(getDateAndTime("h:mm a"));
                        final Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT" + Constant.TIMEZONE));
                        c.setTimeInMillis(mCalendar.getTimeInMillis());
                        c.add(Calendar.MINUTE, 1);
                        int mHour = c.get(Calendar.HOUR_OF_DAY);
                        int mMin = c.get(Calendar.MINUTE);
                        mSecond = c.get(Calendar.SECOND);
                        // A fresh calendar is made on each end time click. The start time listener
                        // reads it on later start time changes.
                        mCalendarEndTime = Calendar.getInstance();
                        final SimpleDateFormat sdfEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        sdfEndTime.setTimeZone(TimeZone.getTimeZone("GMT" + Constant.TIMEZONE));
                        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
                        {
                            @Override
                            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute)
                            {
                                // Built like the start time, with unpadded minutes and mSecond,
                                // then parsed with seconds against the date text.
                                mStringSessionEndTime = selectedHour + ":" + selectedMinute + ":" + mSecond;
                                try
                                {
                                    mStringEndTime = mTextDate.getText().toString()+" "+mStringSessionEndTime;
                                    mTextEndTime.setText(Utility.timeFormat(mStringEndTime,"h:mm a"));
                                    mCalendarEndTime.setTime(sdfEndTime.parse(mStringEndTime));
                                }
                                catch (ParseException e)
                                {
                                    e.printStackTrace();
                                }
                                // An end time before the start sets mTimeError, which makes the
                                // save action refuse and mark this field. Equal times pass.
                                if(mCalendarEndTime.before(mCalendarStartTime))
                                {
                                    mTimeError = true;
                                    mTextEndTime.setError("End time Should be greater than start time");
                                    mTextEndTime.requestFocus();
                                }
                                else
                                {
                                    mTimeError = false;
                                    mTextEndTime.setError(null);
                                }
                            }
                        }, mHour, mMin, false);
                        timePickerDialog.show();
                    }
                }
                catch (Exception e)
                {
                    Utility.showAlertDialog(AddSession.this,"Something went wrong. Please try again.");
                }
                break;
            case R.id.toolbar_back_button:
                Utility.hideKeyboard(v,AddSession.this);
                onBackPressed();
                break;
            case R.id.add_members:
                // Opens the member picker. Its chosen lists come back through onActivityResult.
                Intent intent = new Intent(AddSession.this,CustomAppointmentMembers.class);
                startActivityForResult(intent,333);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The three lists are replaced only when the returned result code is 333. Any other result
        // keeps the lists from before.
        if(resultCode == 333){
            mListSpeaker = data.getIntegerArrayListExtra("SpeakerList");
            attendeeList = data.getIntegerArrayListExtra("Attendee List");
            staffList    = data.getIntegerArrayListExtra("Staff List");
        }
    }

    /**
     * Sets the flag to "Room" before sending, so onResponse parses the reply as the room list.
     * This activity is passed as both the success and error listener.
     */
    public void getList()
    {
        mStringApiCallFlag = "Room";
        Utility.setProgressbar(mProgressDialog);
        Utility.sendApiCall(Request.Method.GET,"https://cms.example/api/v1/event/rooms",new JSONObject(),Utility.getRequiredHeaders(),AddSession.this,AddSession.this,this);
    }

    @Override
    public void onResponse(JSONObject response)
    {
        // The progress dialog is dismissed first for both kinds of reply.
        Utility.dismissProgressBar(mProgressDialog);
        if(mStringApiCallFlag.equals("Room"))
        {
            parseRoomData(response);
        }
        else
        {
            // A save reply is read with underscore field naming into CheckInOutRoot. Its message
            // is toasted and the screen closes.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
            Gson gson = gsonBuilder.create();
            CheckInOutRoot checkInOutRoot = gson.fromJson(response.toString(), CheckInOutRoot.class);
            CheckInOutResult checkInOutResult = checkInOutRoot.getResult();
            Toast.makeText(getApplicationContext(), checkInOutResult.getMessage(),Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void parseRoomData(JSONObject response)
    {
        // Clearing first keeps repeated calls from doubling the list.
        mListRoomValue.clear();
        try
        {
            JSONObject mJsonDataObject = response.optJSONObject("result");
            JSONArray mJsonArray = mJsonDataObject.optJSONArray("data");
            ArrayList<FilterRoomData> mListTicket;
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
            Gson gson = gsonBuilder.create();
            Type tag = new TypeToken<ArrayList<FilterRoomData>>(){}.getType();
            mListTicket = gson.fromJson(mJsonArray.toString(),tag);
            // When Utility.isInteger accepts the two names joined, rooms are ordered by their
            // extracted numbers, so "9" sorts before "10". Otherwise they are compared
            // upper-cased, so "hall a" sorts before "Hall B".
            Collections.sort(mListTicket, new Comparator<FilterRoomData>()
            {
                @Override
                public int compare(FilterRoomData e1, FilterRoomData e2)
                {
                    if(Utility.isInteger(e1.getName()+e2.getName()))
                    {
                        return Utility.extractLong(e1.getName()).compareTo(Utility.extractLong(e2.getName()));
                    }
                    else
                    {
                        return e1.getName().toUpperCase().compareTo(e2.getName().toUpperCase());
                    }
                }
            });
            for(FilterRoomData sessionTrack:mListTicket)
            {
                mListRoomValue.add(sessionTrack.getName());
            }
        }
        catch(Exception e)
        {
            // On any parse failure the hint is still inserted and the spinner still built. The
            // spinner then holds at least "Select Location".
            e.printStackTrace();
        }
        mListRoomValue.add(0,"Select Location");
        getLocation();
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        Utility.dismissProgressBar(mProgressDialog);
        try
        {
            // This generic message is shown unless the error body parses. When it does, the loop
            // keeps overwriting, so the last error's message is shown.
            String mStringErrorMessage = "Something went wrong. Please try again.";
            String responseError = Utility.getResponseError(error);
            if(responseError != null)
            {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
                Gson gson = gsonBuilder.create();
                RootError rootError = gson.fromJson(responseError, RootError.class);
                com.welrinia.events.Model.Error[] errors = rootError.getError();
                for(com.welrinia.events.Model.Error errorData:errors)
                {
                    mStringErrorMessage = errorData.getMessage();
                }
            }
            Utility.showAlertDialog(AddSession.this, mStringErrorMessage);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the toolbar menu and gives its second item the save icon. Selecting that item
        // runs the save in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        MenuItem mMenuItem = menu.findItem(R.id.toolbar_menu_second);
        mMenuItem.setIcon(R.mipmap.saveicon);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.toolbar_menu_second)
        {
            // The flag is set before validation, so a failed save still leaves onResponse in save
            // mode. The room request has already completed by then.
            mStringApiCallFlag = "add member";
            // Fields are checked in order: title, description, date, start, end, then the time
            // order flag. The first failing one is marked and focused. Only the title is trimmed,
            // so a description of spaces passes.
            if(!Utility.isNullOrEmpty(mEditSessionTitle.getText().toString().trim()))
            {
                if(!Utility.isNullOrEmpty(mEditSessionDescription.getText().toString()))
                {
                    if(!Utility.isNullOrEmpty(mTextDate.getText().toString()))
                    {
                        if(!Utility.isNullOrEmpty(mTextStartTime.getText().toString()))
                        {
                            if(!Utility.isNullOrEmpty(mTextEndTime.getText().toString()))
                            {
                                if(!mTimeError)
                                {
                                    JSONArray jsonArrayCall1 = new JSONArray(mListSpeaker);
                                    JSONArray jsonArrayCall2 = new JSONArray(attendeeList);
                                    JSONArray jsonArrayCall3 = new JSONArray(staffList);
                                    JSONObject addSessionJson = new JSONObject();
                                    try
                                    {
                                        // Start and end are formatted with an offset suffix. No
                                        // time zone is set on this format, so the device default
                                        // zone is used.
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                                        addSessionJson.put("type","appointment");
                                        addSessionJson.put("title",mEditSessionTitle.getText());
                                        addSessionJson.put("description",mEditSessionDescription.getText());
                                        // The room is sent only when a real room, not the hint at
                                        // position 0, was selected.
                                        if(mSelectedPosition != 0){
                                            addSessionJson.put("room",mStringSelectedLocation);
                                        }
                                        // The shown date and the "h:mm a" time text are joined and
                                        // converted by Utility.changeTimeFormat before formatting.
                                        // The seconds kept from the pickers are not in this text.
                                        addSessionJson.put("start_date_time",format.format(Utility.changeTimeFormat(mTextDate.getText().toString()+" "+mTextStartTime.getText().toString())));
                                        addSessionJson.put("end_date_time",format.format(Utility.changeTimeFormat(mTextDate.getText().toString()+" "+mTextEndTime.getText().toString())));
                                        addSessionJson.put("speakers",jsonArrayCall1);
                                        addSessionJson.put("attendees",jsonArrayCall2);
                                        addSessionJson.put("staff",jsonArrayCall3);
                                        // Without a connection no request is made and an
                                        // "Offline!" alert is shown. The progress dialog is only
                                        // raised when the request is actually sent.
                                        if(Utility.isInternetAvailable(AddSession.this))
                                        {
                                            Utility.setProgressbar(mProgressDialog);
                                            Utility.sendApiCall(Request.Method.POST,"https://cms.example/api/v1/session/add",addSessionJson,Utility.getRequiredHeaders(),AddSession.this,AddSession.this,this);
                                        }
                                        else
                                        {
                                            Utility.showAlertDialog(AddSession.this,"Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                                        }
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                else
                                {
                                    // Reached when the end time is still flagged as earlier than
                                    // the start. Nothing is sent until a valid end time is picked.
                                    mTextEndTime.setError("End time Should be greater than start time");
                                    mTextEndTime.requestFocus();
                                }
                            }
                            else
                            {
                                setError(mTextEndTime);
                            }
                        }
                        else
                        {
                            setError(mTextStartTime);
                        }
                    }
                    else
                    {
                        setError(mTextDate);
                    }
                }
                else
                {
                    setError(mEditSessionDescription);
                }
            }
            else
            {
                setError(mEditSessionTitle);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks a required field and moves focus to it. Used for each empty field during save
     * validation.
     */
    public void setError(TextView text)
    {
        text.setError("This Field is Required.");
        text.requestFocus();
    }
}
