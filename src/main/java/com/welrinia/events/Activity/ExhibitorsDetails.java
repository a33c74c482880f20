/*
 * Shows one exhibitor's profile and lets the user call, open the website, view presentations and
 * request a follow-up. onCreate fills the views from the Exhibitors list in the intent and then
 * requests the exhibitor's details. onResponse tells the details reply apart from the follow-up
 * reply by the path found in its result object. A details reply is written to the local response
 * table, read back by path and passed to updateUI, which stores exhibitorDetailsModel, reveals the
 * presenter label and schedules label refreshes at each future presentation start and end. The
 * toolbar menu opens the videos, documents and booth attendees screens for the same exhibitor id.
 */
package com.welrinia.events.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Fragment.ExhibitorPresenterFragment;
import com.welrinia.events.Model.ExhibitorPresentation;
import com.welrinia.events.Model.Exhibitors;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class ExhibitorsDetails extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Holds the website text of the exhibitor. It goes through Utility.ensureProtocol before being
     * opened with ACTION_VIEW.
     */
    private String mWebSite;
    private TextView mTextExhibitorsContactNo, mPresenterTextView;
    private Button mButtonRequest;
    /**
     * Taken from the last exhibitor in the intent list and left at 0 if that list is missing or
     * empty. It is used in both request URLs, in the path match in onResponse and as the "id"
     * extra for the menu screens.
     */
    private int mId;
    private Menu mToolbarMenu;
    private MenuItem mSelectedMenuItem;
    private ProgressDialog mProgressDialog;
    /**
     * Set only by updateUI from a details reply. The presenter dialog and the refresh timers read
     * its presentation list.
     */
    private Exhibitors exhibitorDetailsModel;
    /**
     * Holds the follow-up status of the last exhibitor in the intent list. It stays null when
     * there is no list, and Boolean.TRUE.equals then treats it as not requested.
     */
    private Boolean mStatus;
    /**
     * Carries the delayed presenter-label refreshes on the thread that constructs the activity.
     * onDestroy clears it so no refresh fires after the screen is gone.
     */
    private final Handler mRefreshHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitors_details);
        LinearLayout mExhibitorLayout = findViewById(R.id.exhibitors_fragment_layout);
        LinearLayout mRequestLayout = findViewById(R.id.request_button_layout);
        mExhibitorLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        super.displayToolbar();
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView mToolbarbackIcon = findViewById(R.id.toolbar_back_button);
        mToolbarbackIcon.setOnClickListener(this);
        TextView mTextToolbarTitle = findViewById(R.id.toolbar_title);
        toolbar.setOnClickListener(this);
        TextView mBoothNo = findViewById(R.id.booth_no);
        mButtonRequest = findViewById(R.id.request_follow);
        mButtonRequest.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        mButtonRequest.setOnClickListener(this);
        TextView mTextExhibitorsWebsite = findViewById(R.id.exhibitor_website);
        mTextExhibitorsWebsite.setOnClickListener(this);
        TextView mTextExhibitorsEmail = findViewById(R.id.exhibitor_mailid);
        mTextExhibitorsContactNo = findViewById(R.id.exhibitor_contact);
        WebView mWebViewDescription = findViewById(R.id.exhibitor_description);
        ImageView mCompanyLogoImageView = findViewById(R.id.company_logo);
        mTextExhibitorsContactNo.setOnClickListener(this);
        mPresenterTextView = findViewById(R.id.presenter_text_view);
        mPresenterTextView.setOnClickListener(this);

        try {
            // Each pass of the loop overwrites the views and fields. With several exhibitors in
            // the list, the last one is what the screen shows and what mId names.
            ArrayList<Exhibitors> mExhibitorsList = (ArrayList<Exhibitors>) getIntent().getSerializableExtra("Exhibitors");
            if (mExhibitorsList != null) {
                for (Exhibitors mExhibitors : mExhibitorsList) {
                    mId = mExhibitors.getId(); //Exhibitor Detail
                    final String mName = mExhibitors.getName();
                    final String mBoothNumber = mExhibitors.getBooth();
                    String mEmailId = mExhibitors.getEmail();
                    final String mPhone = mExhibitors.getPhone();
                    final String mDescription = mExhibitors.getDescription();
                    String mImageUrl = mExhibitors.getImageFileName();
                    mWebSite = mExhibitors.getWebsite();
                    mStatus = mExhibitors.getFollowUpStatus();
                    mTextToolbarTitle.setText(mName);
                    mBoothNo.setText(mBoothNumber);
                    mTextExhibitorsEmail.setText(mEmailId);
                    mTextExhibitorsWebsite.setText(mExhibitors.getWebsite());
                    mTextExhibitorsContactNo.setText(mPhone);
                    mWebViewDescription.getSettings().setDomStorageEnabled(true);
                    mWebViewDescription.getSettings().setLoadsImagesAutomatically(true);
                    mWebViewDescription.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    // When no connection is available, the WebView prefers cached resources over
                    // the network.
                    if (!Utility.isInternetAvailable(this)) {
                        mWebViewDescription.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    }
                    // The description string is rendered as HTML text rather than fetched from a
                    // URL.
                    mWebViewDescription.loadDataWithBaseURL(null, mDescription, "text/html", "UTF-8", null);
                    Glide.with(this).load(mImageUrl).placeholder(R.drawable.company_logo).into(mCompanyLogoImageView);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Boolean.TRUE.equals avoids unboxing a null status. A follow-up that was already
        // requested disables the button straight away.
        if (Boolean.TRUE.equals(mStatus)) {
            ModelCall();
        }
        // Users without profile-submission permission never see the follow-up button.
        // SlidingSidebar.sUserPermission is dereferenced here, so it must already be set when this
        // screen opens.
        if (!SlidingSidebar.sUserPermission.getCanSubmitProfile()) {
            mRequestLayout.setVisibility(View.GONE);
        }
        // Runs after the loop has set mId, so the details request targets the exhibitor shown.
        getExhibitorDetail();

    }


    /**
     * Opens a new progress dialog and sends the details request with an empty JSON body.
     * onResponse picks out the reply by comparing its result path with this URL.
     */
    private void getExhibitorDetail() {
        mProgressDialog = new ProgressDialog(this);
        Utility.setProgressbar(mProgressDialog);
        JSONObject postParams = new JSONObject();
        HashMap<String, String> headerParams = Utility.getRequiredHeaders();
        Utility.sendApiCall(0, "https://cms.conference-app.example/api/v1/exhibitor/exhibitor-details?exhibitor_id=" + mId, postParams, headerParams, ExhibitorsDetails.this, this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exhibitor_contact:
                // Without CALL_PHONE granted, the user is pointed to this app's system settings
                // page rather than asked at runtime. The dialog cannot be cancelled with the back
                // button or an outside tap.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permission");
                    builder.setMessage("Allow Call Permission from settings.");
                    builder.setPositiveButton("Allow ", (dialog, id) -> {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        dialog.dismiss();
                    });
                    builder.setNegativeButton("Deny", (dialog, id) -> dialog.dismiss());
                    AlertDialog mAlertDialog = builder.create();
                    mAlertDialog.setCancelable(false);
                    mAlertDialog.show();
                } else {
                    // The number dialled is whatever the contact view shows, which onCreate filled
                    // from the exhibitor's phone field.
                    String mContactNo = mTextExhibitorsContactNo.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + mContactNo));
                    startActivity(intent);
                }
                break;
            case R.id.exhibitor_website:
                String value = Utility.ensureProtocol(mWebSite);
                Uri uri = Uri.parse(value);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.presenter_text_view:
                Log.d("Testing Something", "On Tap action");
                FragmentManager fm = this.getSupportFragmentManager();
                // exhibitorDetailsModel is set only once updateUI has parsed a details reply, and
                // that same step makes this label visible.
                ExhibitorPresenterFragment exhibitorPresenterFragment = new ExhibitorPresenterFragment(exhibitorDetailsModel.getExhibitorPresentations());
                exhibitorPresenterFragment.show(fm, "ABCD");
                break;
            case R.id.request_follow:
                // When offline, a tap shows an alert and sends nothing. When online, it POSTs to
                // submitProfile with an empty body, and a reply whose path is not the details URL
                // reaches the else branch of onResponse, which disables the button.
                if (Utility.isInternetAvailable(this)) {
                    mProgressDialog = new ProgressDialog(this);
                    Utility.setProgressbar(mProgressDialog);
                    JSONObject postParams = new JSONObject();
                    HashMap<String, String> headerParams = Utility.getRequiredHeaders();
                    Utility.sendApiCall(Request.Method.POST, "https://cms.conference-app.example/api/v1/user/submitProfile?exhibitor_id=" + mId, postParams, headerParams, ExhibitorsDetails.this, this, this);
                } else {
                    Utility.showAlertDialog(this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                }
                break;

            case R.id.toolbar_back_button:
                onBackPressed();
                break;
            default:
        }
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // The error body is parsed into RootError with the same underscore naming policy. When
        // there is no error array, nothing is shown beyond closing the dialog.
        Utility.dismissProgressBar(mProgressDialog);
        String json = Utility.getResponseError(error);
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        RootError exhibitorList = gson.fromJson(json, RootError.class);
        if (exhibitorList.getError() == null) {
            return;
        }
        com.welrinia.events.Model.Error[] error1 = exhibitorList.getError();
        // One non-cancelable alert is built per error entry, so several errors open several
        // dialogs.
        for (com.welrinia.events.Model.Error error2 : error1) {
            String errMsg = error2.getMessage();
            new AlertDialog.Builder(this).setMessage(errMsg)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> dialog.dismiss()).show();
        }
    }


    @Override
    public void onResponse(JSONObject response) {
        Utility.dismissProgressBar(mProgressDialog);
        Log.d("TESTINGGGGGGG", "IN On Response successss");
        String urlPath = "";
        // If the reply has no result object, reading path from it throws, and the method returns
        // with only the progress dialog dismissed.
        try {
            JSONObject jsonResult = response.optJSONObject("result");
            urlPath = jsonResult.optString("path");
        } catch (Exception exception) {
            return;
        }
        // The path from the reply is appended to the API base and compared with the details URL
        // for mId. For example, a path of /exhibitor/exhibitor-details?exhibitor_id=42 matches
        // when mId is 42, while any other path goes to the else branch.
        if (("https://cms.conference-app.example/api/v1" + urlPath).equals("https://cms.conference-app.example/api/v1/exhibitor/exhibitor-details?exhibitor_id=" + mId)) {
            Log.d("TESTINGGGGGGG", "IN On Response" + urlPath);
            JSONObject jsonResult = response.optJSONObject("result");
            JSONObject jsonData = jsonResult.optJSONObject("data");
            // The data object is stored with its path using CONFLICT_REPLACE, so a write that
            // conflicts with an existing row replaces that row instead of failing.
            mDatabase = mSqlHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("data", jsonData.toString());
            contentValues.put("path", urlPath);
            mDatabase.insertWithOnConflict("response", null, contentValues, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
            mDatabase.close();
            String json = "";
            mDatabase = mSqlHelper.getReadableDatabase();
            // updateUI works from the stored copy read back by path. Column index 2 of SELECT * is
            // read as the JSON, which ties this code to the table's column order. If no row is
            // found, json stays empty.
            Cursor c = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{urlPath});
            if (c.getCount() > 0) {
                c.moveToFirst();
                json = c.getString(2);
            }
            c.close();
            mDatabase.close();
            updateUI(json);
        } else {
            Log.d("TESTINGGGGGGG", "IN On Response else" + urlPath + "  " + "https://cms.conference-app.example/api/v1/exhibitor/exhibitor-details?exhibitor_id=" + mId + "***" + "https://cms.conference-app.example/api/v1" + urlPath);
            // Any reply that is not the details reply is treated as a completed follow-up request,
            // and the button is disabled.
            ModelCall();
        }

    }

    @Override
    protected void updateUI(String json) {
        Type type = new TypeToken<Exhibitors>() {
        }.getType();
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        // Null or empty JSON, such as when no row was read back, leaves the screen unchanged.
        if (!Utility.isNullOrEmpty(json)) {
            exhibitorDetailsModel = gson.fromJson(json, type);
            // The presenter label and its timers are set up only when at least one presentation
            // exists.
            if (exhibitorDetailsModel.getExhibitorPresentations() != null && exhibitorDetailsModel.getExhibitorPresentations().size() > 0) {
                mPresenterTextView.setVisibility(View.VISIBLE);
                updatePresenterLabel();
                startRefereshTimer();
            }
            Log.d("TESTINGGGGGGG", "Found data successfully" + exhibitorDetailsModel);
        }
    }

    private void updatePresenterLabel() {
        // The label shows the Live text if at least one presentation reports itself active at the
        // moment of the call; otherwise it shows plain "Presentation".
        boolean isPresentationLive = false;
        for (ExhibitorPresentation exhibitorPresentation : exhibitorDetailsModel.getExhibitorPresentations()) {
            if (exhibitorPresentation.isActivePresentation()) {
                isPresentationLive = true;
                break;
            }
        }
        if (isPresentationLive) {
            mPresenterTextView.setText("Presentation (((Live)))");
        } else {
            mPresenterTextView.setText("Presentation");
        }
    }

    /**
     * First rewrites the presentation time through Utility.localDateFormat into the MM/dd/yyyy
     * h:mm a pattern, then parses it with the device locale. A ParseException yields null, while a
     * null parse result throws from requireNonNull.
     */
    private Calendar convertStringDateIntoCalender(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(Objects.requireNonNull(format.parse(Utility.localDateFormat(dateStr, "MM/dd/yyyy h:mm a"))));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return calendar;
    }

    /**
     * For each presentation, posts one label refresh at its start and one at its end, skipping
     * times that are null or not in the future. Example: a start 90,000 ms ahead and an end
     * 3,690,000 ms ahead post refreshes after 90 seconds and after 61.5 minutes, while an end
     * already past posts nothing.
     */
    private void startRefereshTimer() {
        for (ExhibitorPresentation exhibitorPresentation : exhibitorDetailsModel.getExhibitorPresentations()) {
            Calendar calendarStartTime = convertStringDateIntoCalender(exhibitorPresentation.getStartDateTime());
            Calendar calendarEndTime = convertStringDateIntoCalender(exhibitorPresentation.getEndDateTime());
            // The current time is read once per presentation, so both differences share the same
            // reference moment.
            Calendar currentCal = Calendar.getInstance();
            if (calendarStartTime != null) {
                long startTimeDiff = calendarStartTime.getTimeInMillis() - currentCal.getTimeInMillis();
                Log.d("Timer123", exhibitorPresentation.getTitle());
                Log.d("Timer123", String.valueOf(startTimeDiff));
                if (startTimeDiff > 0) {
                    Log.d("Timer testing", "started");
                    mRefreshHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updatePresenterLabel();
                        }
                    }, startTimeDiff);
                }
            }
            if (calendarEndTime != null) {
                long endTimeDiff = calendarEndTime.getTimeInMillis() - currentCal.getTimeInMillis();
                Log.d("Timer123", String.valueOf(endTimeDiff));
                if (endTimeDiff > 0) {
                    Log.d("Timer testing", "started");
                    mRefreshHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updatePresenterLabel();
                        }
                    }, endTimeDiff);
                }
            }

        }
    }

    /**
     * Marks the follow-up as requested by setting the hint, stopping clicks and dimming the button
     * to half opacity. Nothing in this class turns it back on.
     */
    public void ModelCall() {
        mButtonRequest.setHint("Requested Follow-Up");
        mButtonRequest.setClickable(false);
        mButtonRequest.setAlpha(0.5f);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {  /**onNavigationItemSelected method is called which handle toolbarMenu **/
        // Keeps the menu so onNavigationItemSelected can inflate into it. The item argument passed
        // next is not read by that method.
        mToolbarMenu = menu;
        onNavigationItemSelected(mSelectedMenuItem);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returning true keeps the options menu displayed.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Drops every pending label refresh so none runs against a destroyed activity.
        mRefreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Inflates the exhibitor menu into the menu saved by onCreateOptionsMenu and installs the
        // toolbar's item handler. Each choice starts its screen with the current mId as the "id"
        // extra, which ExhibitorVideos and ExhibitorDocuments read.
        getMenuInflater().inflate(R.menu.exhibitors_menu, mToolbarMenu);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.exhibitors_videos:
                        Intent intentVideos = new Intent(getApplicationContext(), ExhibitorVideos.class);
                        intentVideos.putExtra("id", mId);
                        startActivity(intentVideos);
                        break;
                    case R.id.exhibitors_docements:
                        Intent intentDocument = new Intent(getApplicationContext(), ExhibitorDocuments.class);
                        intentDocument.putExtra("id", mId);
                        startActivity(intentDocument);
                        break;
                    case R.id.booth_attendees:
                        Intent exhibitorAttendees = new Intent(getApplicationContext(), BoothAttendees.class);
                        exhibitorAttendees.putExtra("id", mId);
                        startActivity(exhibitorAttendees);
                        break;
                    default:
                }
                // Returns false, reporting the click as unhandled even after a screen was started.
                return false;
            }
        });
        return false;
    }
}
