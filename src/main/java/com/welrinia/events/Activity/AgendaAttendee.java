/*
 * Lists the attendees of one session, loaded either from the intent or page by page from the
 * server. In booking mode the list passed in the intent is shown directly, or the empty-state
 * layout if it is missing or empty. Otherwise apiCall requests a page, and onResponse writes the
 * reply's result data to the SQLite "response" table under a path key. It then reads that row back
 * and passes it to updateUI. updateUI appends the page to the running list and sets the static
 * EndlessRecyclerOnScrollListener.PAGE_FLAG to say whether more pages remain. Scrolling near the
 * end calls onLoadMore, which asks apiCall for the next page.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.AgendaAttendeeRecyclerViewAdapter;
import com.welrinia.events.Adapter.EndlessRecyclerOnScrollListener;
import com.welrinia.events.Model.SessionAttendee;
import com.welrinia.events.Model.SessionDetailAttendeeModel;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AgendaAttendee extends BaseActivity {
    private ProgressDialog mProgressDialog;
    private int mSessionId;
    private ArrayList<SessionAttendee> mListAgendaAttendeeList = new ArrayList<>();
    /**
     * Holds only the page from the latest response; mListAgendaAttendeeList holds everything
     * loaded so far.
     */
    private ArrayList<SessionAttendee> mNewList = new ArrayList<>();
    private AgendaAttendeeRecyclerViewAdapter mAgendaAttendeeAdapter;
    private RecyclerView mAgendaAttendeeRecyclerView;
    private LinearLayout mNoAttendeeLayout;

    private final String SCROLL = "scroll";
    /**
     * Set to SCROLL by onLoadMore and reset at the end of updateUI, so updateUI can tell a
     * scroll-triggered page from the first load. It is static, so all instances share it.
     */
    private static String STR_TAG_FOR_SCROLL = "";
    private int mPageNumber = 1;
    /**
     * The first page number. apiCall uses it to decide when to reset the shared paging state.
     */
    private int mFirstPage = 1;
    /**
     * Index of the last item before the newest page is added, used to hold the view's place after
     * a scroll load.
     */
    private int mScrollPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_attendee);
        try {
            super.displayToolbar();
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            ImageView imageToolbarBackIcon = (ImageView) findViewById(R.id.toolbar_back_button);
            imageToolbarBackIcon.setOnClickListener(this);
            TextView textToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
            textToolbarTitle.setText(Utility.capitalize("Attendees"));
            toolbar.setOnClickListener(this);
            final LinearLayout layout = (LinearLayout) findViewById(R.id.agenda_attendee_layout);
            layout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

            mNoAttendeeLayout = (LinearLayout) findViewById(R.id.no_attendee_layout);
            // Defaults to 0 when the extra is absent, and that value goes into the request path.
            mSessionId = getIntent().getIntExtra("attendee Session_Id", 0);
            final boolean isBooking = getIntent().getBooleanExtra("Booking Detail", false);
            // Null when the extra is absent; the booking check and updateUI both allow for null.
            mListAgendaAttendeeList = (ArrayList<SessionAttendee>) getIntent().getSerializableExtra("Attendee List");
            mAgendaAttendeeRecyclerView = (RecyclerView) findViewById(R.id.agenda_attendee_recycler_view);
            mProgressDialog = new ProgressDialog(this);
            mAgendaAttendeeAdapter = new AgendaAttendeeRecyclerViewAdapter(this);
            mAgendaAttendeeRecyclerView.setHasFixedSize(true);
            // Anonymous subclass that only replaces smooth scrolling with a slower, fixed-speed
            // scroller.
            final AgendaAttendee.AgendaLinearLayoutManager layoutManager = new AgendaAttendee.AgendaLinearLayoutManager(this) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    LinearSmoothScroller smoothScroller;
                    smoothScroller = new LinearSmoothScroller(AgendaAttendee.this) {
                        private static final float SPEED = 300f;

                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // The value is milliseconds per pixel. At 320 dpi it gives 300/320 ≈
                            // 0.94 ms, so 1000 px take about 940 ms.
                            return SPEED / displayMetrics.densityDpi;
                        }
                    };
                    smoothScroller.setTargetPosition(position);
                    startSmoothScroll(smoothScroller);
                }
            };
            mAgendaAttendeeRecyclerView.setLayoutManager(layoutManager);
            mAgendaAttendeeRecyclerView.setAdapter(mAgendaAttendeeAdapter);
            mAgendaAttendeeAdapter.notifyDataSetChanged();
            mAgendaAttendeeRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                    STR_TAG_FOR_SCROLL = SCROLL;
                    mPageNumber = current_page;
                    // In booking mode every attendee is already local, so no page is fetched.
                    if (!isBooking) {
                        apiCall(mPageNumber);
                    }
                }
            });

            // Booking mode with data shows the intent list. Booking mode without data shows the
            // empty layout. Every other case fetches page 1.
            if (isBooking && mListAgendaAttendeeList != null && mListAgendaAttendeeList.size() > 0) {
                mAgendaAttendeeAdapter.setData(mListAgendaAttendeeList);
            } else if (isBooking) {
                mNoAttendeeLayout.setVisibility(View.VISIBLE);
                mNoAttendeeLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

            } else {
                apiCall(mFirstPage);
            }
        } catch (Exception ex) {
            Utility.showAlertDialog(this, "Something went wrong. Please try again.");
        }
    }

    /**
     * apiCall for attendee list
     */
    public void apiCall(int mPageNumber) {
        // Loading page 1 resets the static page counter and flag shared through
        // EndlessRecyclerOnScrollListener, so a count left from an earlier list starts over.
        if (mPageNumber == mFirstPage) {
            EndlessRecyclerOnScrollListener.PAGE_NUMBER = 1;
            EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
        }
        try {
            Utility.setProgressbar(mProgressDialog);
            JSONObject jsonObject = new JSONObject();
            HashMap<String, String> headers = Utility.getRequiredHeaders();
            // The session id goes in the path and the page number in the query string.
            final String URL_SESSION_LIST = "https://cms.app.example/api/v1/session/attendees/" + mSessionId + "?page=" + mPageNumber;
            Utility.sendApiCall(0, URL_SESSION_LIST, jsonObject, headers, AgendaAttendee.this, this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateUI(String response) {
        try {
            Utility.dismissProgressBar(mProgressDialog);
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();
            // Hidden before parsing and shown again only when the server reports a total of 0.
            mNoAttendeeLayout.setVisibility(View.GONE);
            Type testObjectType = new TypeToken<SessionDetailAttendeeModel>() {
            }.getType();
            SessionDetailAttendeeModel object = gson.fromJson(response, testObjectType);
            mNewList = object.getSessionDetailMember();

            // A total of 0 returns early and leaves the list and adapter untouched.
            if (object.getPaginationInfo().getTotal() == 0) {
                mNoAttendeeLayout.setVisibility(View.VISIBLE);
                mNoAttendeeLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                return;
            }
            // Null when no list came with the intent, so it is created here before appending.
            if (mListAgendaAttendeeList == null) {
                mListAgendaAttendeeList = new ArrayList<>();
            }
            for (SessionAttendee sessionAttendeeObject : mNewList) {
                mListAgendaAttendeeList.add(sessionAttendeeObject);
            }
            // For example, with a total of 45 and pages of 15, after two pages the size is 30, so
            // the flag is true and loading continues. After three pages it is 45, so the flag is
            // false. A size above the total also stops loading.
            if (object.getPaginationInfo().getTotal() == mListAgendaAttendeeList.size()) {
                EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
            } else if (object.getPaginationInfo().getTotal() > mListAgendaAttendeeList.size()) {
                EndlessRecyclerOnScrollListener.PAGE_FLAG = true;
            } else {
                EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
            }
            // Only scroll loads that brought new items jump back to the previous last item, so the
            // view stays where the user had scrolled.
            if ((STR_TAG_FOR_SCROLL.equals(SCROLL) && mNewList.size() != 0)) {
                mAgendaAttendeeRecyclerView.scrollToPosition(mScrollPosition);
            }
            // For example, 30 loaded items store 29 for the next scroll load.
            mScrollPosition = mListAgendaAttendeeList.size() - 1;
            // Cached item views are discarded before the whole list is rebound.
            mAgendaAttendeeRecyclerView.getRecycledViewPool().clear();
            mAgendaAttendeeAdapter.setData(mListAgendaAttendeeList);
            mAgendaAttendeeAdapter.notifyDataSetChanged();
            STR_TAG_FOR_SCROLL = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the response in the DB, reads it back and shows it
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        Utility.dismissProgressBar(mProgressDialog);
        try {
            // optJSONObject gives null when a key is missing. The access below then fails into the
            // catch, which shows the alert.
            JSONObject jsonobject = jsonObject.optJSONObject("result").optJSONObject("data");
            // The key defaults to the sessions path. The server's path replaces it only when that
            // path does not contain "/event/sessions".
            String path = "/event/sessions";
            String tempPath = jsonObject.optJSONObject("result").optString("path");
            if (tempPath.indexOf("/event/sessions") == -1) {
                path = tempPath;
            }

            // mSqlHelper and mDatabase are inherited fields.
            mDatabase = mSqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data", jsonobject.toString());
            values.put("path", path);
            // CONFLICT_REPLACE overwrites a row that clashes with a table constraint instead of
            // failing.
            mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            mDatabase.close();

            mDatabase = mSqlHelper.getReadableDatabase();
            // Reads the third column of the first matching row. With no row, an empty string is
            // passed on.
            Cursor cursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});
            String data = "";
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                data = cursor.getString(2);
            }
            cursor.close();
            mDatabase.close();
            // The list is built from the stored copy, not straight from the network object.
            updateUI(data);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showAlertDialog(this, "Something went wrong. Please try again.");
        }
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is closed before the inherited error handling runs.
        Utility.dismissProgressBar(mProgressDialog);
        super.onErrorResponse(error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                // Finishes this screen directly instead of going through onBackPressed.
                finish();
                break;
        }
    }

    /**
     * Returning false turns off predictive item animations, so RecyclerView runs only simple
     * animations without a predictive pre-layout pass.
     */
    private static class AgendaLinearLayoutManager extends LinearLayoutManager {
        public AgendaLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false; //No predictive animations
        }
    }
}
