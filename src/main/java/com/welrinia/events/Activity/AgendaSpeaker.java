/*
 * Shows the speakers of one conference session as a paged list that grows as the user scrolls.
 * onCreate wires a RecyclerView to an endless-scroll listener and requests page 1; each later page
 * is requested through apiCall when the listener reports a new page. onResponse stores the result
 * in the local SQLite "response" table, reads it back by path and passes it to updateUI. updateUI
 * appends the page to the accumulated list and sets the listener's static PAGE_FLAG to say whether
 * more pages remain. STR_TAG_FOR_SCROLL and mScrollPosition carry state between a scroll-triggered
 * request and its response.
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.AgendaSpeakerRecyclerViewAdapter;
import com.welrinia.events.Adapter.EndlessRecyclerOnScrollListener;
import com.welrinia.events.Model.SessionDetailSpeakerModel;
import com.welrinia.events.Model.SessionSpeaker;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AgendaSpeaker extends BaseActivity {
    /**
     * Set to "scroll" by onLoadMore before a page request and cleared after a non-empty page is
     * shown; updateUI compares it with SCROLL to decide whether to restore the scroll position.
     * Being static, it is shared by every instance of this activity.
     */
    private static String STR_TAG_FOR_SCROLL = "";
    private AgendaSpeakerRecyclerViewAdapter mAgendaSpeakerAdapter;
    /**
     * Holds every speaker loaded so far across all pages and is handed whole to the adapter;
     * mNewList holds only the most recent page.
     */
    private ArrayList<SessionSpeaker> mListAgendaSpeaker = new ArrayList<>();
    private RecyclerView mAgendaSpeakerRecyclerView;
    private ArrayList<SessionSpeaker> mNewList = new ArrayList<>();
    private Context mContext;
    private int mSessionId;
    private LinearLayout mLayoutNoSpeaker;
    private final String SCROLL = "scroll";
    private int mPageNumber = 1;
    private ProgressDialog mProgressDialog;
    private int mFirstPage = 1;
    /**
     * Index of the last row shown before the newest page was appended; a scroll-triggered load
     * jumps back here so the view stays at the old end of the list.
     */
    private int mScrollPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_agenda_speaker);

            mContext = this;
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            ImageView back_btn = (ImageView) findViewById(R.id.toolbar_back_button);
            ((TextView) findViewById(R.id.toolbar_title)).setText(Utility.capitalize("Speakers"));
            toolbar.setOnClickListener(this);
            back_btn.setOnClickListener(this);
            LinearLayout agendaLayout = (LinearLayout) findViewById(R.id.agenda_speaker_layout);
            agendaLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            toolbar.setBackgroundColor(Color.parseColor(Constant.TOOLBAR_COLOR));
            mLayoutNoSpeaker = (LinearLayout) findViewById(R.id.no_speakers_layout);
            mAgendaSpeakerRecyclerView = (RecyclerView) findViewById(R.id.agenda_speaker_recycler_view);
            // Falls back to 0 when the intent has no session id extra, and that 0 is then used in
            // the request path.
            mSessionId = getIntent().getIntExtra("attendee Session_Id", 0);
            mProgressDialog = new ProgressDialog(AgendaSpeaker.this);
            mAgendaSpeakerAdapter = new AgendaSpeakerRecyclerViewAdapter(AgendaSpeaker.this);
            mAgendaSpeakerRecyclerView.setHasFixedSize(true);
            SpeakerLinearLayoutManager layoutManager = new SpeakerLinearLayoutManager(this) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(AgendaSpeaker.this) {
                        private static final float SPEED = 300f;

                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // Milliseconds per pixel, so a larger numerator gives a slower scroll;
                            // at 480 dpi this is 300 / 480 = 0.625 ms per pixel, so 1000 pixels
                            // take about 625 ms.
                            return SPEED / displayMetrics.densityDpi;
                        }
                    };
                    smoothScroller.setTargetPosition(position);
                    startSmoothScroll(smoothScroller);
                }
            };

            mAgendaSpeakerRecyclerView.setLayoutManager(layoutManager);
            mAgendaSpeakerRecyclerView.setAdapter(mAgendaSpeakerAdapter);
            mAgendaSpeakerAdapter.notifyDataSetChanged();
            // The listener tracks the page count itself and passes the next page number to
            // onLoadMore.
            mAgendaSpeakerRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {

                @Override
                public void onLoadMore(int current_page) {

                    STR_TAG_FOR_SCROLL = "scroll";
                    mPageNumber = current_page;
                    apiCall(mPageNumber);
                }
            });

            // The first load goes through the same path as later pages; apiCall resets the
            // listener's paging state because the number equals mFirstPage.
            apiCall(mFirstPage);
        } catch (Exception ex) {
            Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
        }
    }

    /**
     * Turns off predictive item animations, so adapter changes are laid out in one pass without
     * pre-layout of disappearing items.
     */
    private static class SpeakerLinearLayoutManager extends LinearLayoutManager {

        public SpeakerLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    public void apiCall(int pageNum) {
        // Page 1 restarts paging: the listener's static counter and more-pages flag are reset so
        // it does not continue from an earlier list.
        if (pageNum == mFirstPage) {
            EndlessRecyclerOnScrollListener.PAGE_NUMBER = 1;
            EndlessRecyclerOnScrollListener.PAGE_FLAG = false;

        }
        try {
            Utility.setProgressbar(mProgressDialog);
            JSONObject jsonObject = new JSONObject();
            HashMap<String, String> headers = Utility.getRequiredHeaders();
            // The path carries the session id and the page number as a query parameter.
            final String URL = "https://cms.conference-app.example/api/v1/session/speakers/" + mSessionId + "?page=" + pageNum;
            // A GET with an empty JSON body; this activity is passed as the context and as the
            // response and error callbacks, which arrive in onResponse and onErrorResponse below.
            Utility.sendApiCall(Request.Method.GET, URL, jsonObject, headers, AgendaSpeaker.this, AgendaSpeaker.this, AgendaSpeaker.this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void updateUI(String content) {
        SessionDetailSpeakerModel aggendaModel;


        try {
            Utility.dismissProgressBar(mProgressDialog);
            // LOWER_CASE_WITH_UNDERSCORES maps snake_case JSON keys onto the model's camelCase
            // fields.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            aggendaModel = gson.fromJson(content, new TypeToken<SessionDetailSpeakerModel>() {
            }.getType());

            mNewList = aggendaModel.getSessionSpeakers();
            // A server total of 0 shows the empty-state layout and leaves the list and adapter
            // untouched.
            if (aggendaModel.getPaginationInfo().getTotal() == 0) {
                mLayoutNoSpeaker.setVisibility(View.VISIBLE);
                mLayoutNoSpeaker.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            } else {
                mLayoutNoSpeaker.setVisibility(View.GONE);
                // Appends rather than replaces, so mListAgendaSpeaker grows by one page per
                // response.
                for (SessionSpeaker speaker : mNewList) {

                    mListAgendaSpeaker.add(speaker);
                }

                // Compares the server total with the rows held. With a total of 25 and pages of
                // 10: after page 1 the list holds 10 < 25, so the flag is true and more pages
                // load; after page 3 it holds 25, so the flag is false and paging stops.
                if (aggendaModel.getPaginationInfo().getTotal() == mListAgendaSpeaker.size()) {
                    EndlessRecyclerOnScrollListener.PAGE_FLAG = false;

                } else if (aggendaModel.getPaginationInfo().getTotal() > mListAgendaSpeaker.size()) {
                    EndlessRecyclerOnScrollListener.PAGE_FLAG = true;

                } else {
                    EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
                }
                if (STR_TAG_FOR_SCROLL.equals(SCROLL)) {

                    // An empty page leaves the scroll position alone.
                    if (mNewList.size() != 0) {

                        // mScrollPosition still holds the last index from before this page. After
                        // a first page of 10 it is 9, so the view jumps to row 9 and the new rows
                        // follow below it.
                        mAgendaSpeakerRecyclerView.scrollToPosition(mScrollPosition);
                    }
                }
                // Recorded after the scroll so the next page returns to this page's last row; with
                // 20 rows it becomes 19.
                mScrollPosition = mListAgendaSpeaker.size() - 1;
                // Pooled row views are discarded before the data is swapped, so none from the
                // previous binding are reused.
                mAgendaSpeakerRecyclerView.getRecycledViewPool().clear();
                mAgendaSpeakerAdapter.setData(mListAgendaSpeaker);
                mAgendaSpeakerAdapter.notifyDataSetChanged();
                // Cleared so a later response that was not started by scrolling does not restore
                // the position.
                STR_TAG_FOR_SCROLL = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // Default cache key; it is replaced below by the path the server returns.
        String strPath = "/event/sessions";
        Utility.dismissProgressBar(mProgressDialog);
        try {
            // optJSONObject returns null for a missing key. The call after it then throws, and the
            // catch below shows an error alert.
            JSONObject data = response.optJSONObject("result").optJSONObject("data");
            String path = response.optJSONObject("result").optString("path");
            // Any returned path containing "/event/sessions" is stored under that one key, so such
            // responses share a single cached row; other paths are stored under their own path.
            if (path.indexOf("/event/sessions") != -1) {
                strPath = "/event/sessions";

            } else {
                strPath = path;
            }
            // The data is written to the cache, then read back by path, so the UI is always built
            // from the stored copy.
            mDatabase = mSqlHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("data", data.toString());
            contentValues.put("path", strPath);
            // CONFLICT_REPLACE replaces any row that conflicts with the new one, so repeated loads
            // overwrite rather than fail.
            mDatabase.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            mDatabase.close();
            mDatabase = mSqlHelper.getReadableDatabase();
            Cursor cursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{strPath});
            String responseData = "";
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Column index 2 is the third column of the response table; if no row matches,
                // updateUI receives an empty string.
                responseData = cursor.getString(2);
            }
            cursor.close();
            mDatabase.close();
            updateUI(responseData);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The progress dialog is dismissed before the base class handles the error.
        Utility.dismissProgressBar(mProgressDialog);
        super.onErrorResponse(error);

    }

    @Override
    public void onClick(View view) {
        // Only the back button closes the screen; clicks on the toolbar itself reach this method
        // but do nothing.
        if (view.getId() == R.id.toolbar_back_button) {
            finish();
        }
    }
}
