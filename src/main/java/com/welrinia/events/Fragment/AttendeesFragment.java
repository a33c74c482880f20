/*
 * Shows event attendees as a list loaded page by page from a server, plus a second list for search
 * results driven by the search box. onCreateView wires the views and an endless scroll listener,
 * then asks for page 1. apiCall and the text watcher send requests through Utility.sendApiCall
 * with this fragment as the listener. onResponse stores each reply's data in the local response
 * table keyed by its path, reads it back, and passes it to updateUI. updateUI either appends a
 * page to mArrayList and updates the static PAGE_FLAG, or fills the search list.
 */
package com.welrinia.events.Fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.AttendeesRecyclerViewAdapter;
import com.welrinia.events.Adapter.EndlessRecyclerOnScrollListener;
import com.welrinia.events.Model.AttendeesModel;
import com.welrinia.events.Model.Profile;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AttendeesFragment extends BaseFragment {

    private LinearLayout mLayoutNoAttendees;
    private RecyclerView mAttendeesRecyclerView, mAttendeesSearchRecycler;
    private AttendeesRecyclerViewAdapter mAttendeesAdapter;
    private ProgressDialog mProgressDialog;
    private ImageView mSearchCrossIcon;
    private EditText mEditSearch;
    private Context mContext;
    /**
     * Static, so every instance shares it. onLoadMore sets it to SCROLL, and updateUI clears it
     * after showing a page.
     */
    private static String STR_TAG_FOR_SCROLL = "";
    private final String SCROLL = "scroll";
    /**
     * mPageNumber is the last page requested by scrolling. mFirstPage is 1, the page that apiCall
     * treats as a fresh start. mScrollPosition is the index of the last row shown before the
     * newest page arrived.
     */
    private int mPageNumber = 1, mFirstPage = 1, mScrollPosition = 0;
    /**
     * mIsAttendeeSearched is true while the box holds text and decides which list a reply updates.
     * mIsRecordSearched turns true on the first typed text and nothing here clears it, so after
     * any search, later pages are not scrolled back to mScrollPosition.
     */
    private boolean mIsRecordSearched, mIsAttendeeSearched = false;
    /**
     * mArrayList holds every loaded page in order and backs the main list. mNewList holds only the
     * most recent page.
     */
    ArrayList<Profile> mArrayList = new ArrayList<>();
    ArrayList<Profile> mNewList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_attendees, container, false);
        LinearLayout attendeesLayout = (LinearLayout) view.findViewById(R.id.activity_attndees);
        attendeesLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        attendeesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.hideKeyboard(view, mContext);
            }
        });
        mLayoutNoAttendees = (LinearLayout) view.findViewById(R.id.no_attendees_layout);
        mAttendeesRecyclerView = (RecyclerView) view.findViewById(R.id.attendeesRecycler);
        mAttendeesSearchRecycler = (RecyclerView) view.findViewById(R.id.attendeesSearchRecycler);
        mEditSearch = (EditText) view.findViewById(R.id.search_view_edittext);
        mSearchCrossIcon = (ImageView) view.findViewById(R.id.close_search_icon);
        mSearchCrossIcon.setOnClickListener(this);
        // Set before the progress dialog and adapter below, which both take it. The background
        // click listener reads it only when a tap happens.
        mContext = getContext();
        addTextListener();
        mProgressDialog = new ProgressDialog(mContext);

        mAttendeesAdapter = new AttendeesRecyclerViewAdapter(mContext);
        mAttendeesRecyclerView.setHasFixedSize(true);
        mAttendeesSearchRecycler.setHasFixedSize(true);

        // The override scrolls at 300 divided by the screen density, in milliseconds per pixel. At
        // 480 dpi each pixel takes 0.625 ms, so a 1000-pixel scroll lasts about 625 ms.
        AttendeesFragment.AttendeesLinearLayoutManager mLinearLayoutManager = new AttendeesLinearLayoutManager(getContext()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                    private static final float SPEED = 300f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }

        };
        mArrayList.clear();
        mScrollPosition = 0;
        // setText triggers the watcher's empty-text branch. That branch shows the empty-state
        // layout while mNewList is empty, sets a default layout manager and a new adapter over
        // mArrayList, and clears search mode. The next two calls then install mLinearLayoutManager
        // and that new adapter, so the adapter created above is replaced.
        mEditSearch.setText("");
        mAttendeesRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAttendeesRecyclerView.setAdapter(mAttendeesAdapter);
        mAttendeesAdapter.notifyDataSetChanged();
        mAttendeesRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Marks the coming reply as a scroll load, so updateUI returns the reader to their
                // place.
                STR_TAG_FOR_SCROLL = SCROLL;
                mPageNumber = current_page;
                apiCall(mPageNumber);
            }
        });

        // The search key only hides the keyboard, because searching already happens on every text
        // change.
        mEditSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utility.hideKeyboard(textView, mContext);
                    return true;
                }
                return false;
            }
        });
        apiCall(mFirstPage);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void apiCall(int pageNumber) {
        if (pageNumber == mFirstPage) {
            // Page 1 resets the scroll listener's shared static counters. PAGE_FLAG stays false
            // until updateUI finds more attendees in total than are loaded.
            EndlessRecyclerOnScrollListener.PAGE_NUMBER = 1;
            EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
        }

        try {
            Utility.setProgressbar(mProgressDialog);
            JSONObject mJsonObject = new JSONObject();
            HashMap<String, String> headers = Utility.getRequiredHeaders();
            String URL = "https://api.sample.example/api/v1/event/paginate_attendees?page=" + pageNumber;
            // This fragment is both the success and the error listener, so the reply arrives in
            // onResponse or onErrorResponse. Any exception while building or sending is printed
            // and dropped.
            Utility.sendApiCall(Request.Method.GET, URL, mJsonObject, headers, mContext, this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateUI(String response) {
        try {

            Utility.dismissProgressBar(mProgressDialog);
            // The naming policy maps underscore-separated JSON keys to camel-case fields, for
            // example a key first_name to a field firstName.
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();
            AttendeesModel attendeesModel = gson.fromJson(response, new TypeToken<AttendeesModel>() {
            }.getType());

            // Which list is updated depends on the flag; onResponse passes on only replies for
            // that list.
            if (!mIsAttendeeSearched) {
                mNewList = attendeesModel.getAttendees();

                // A total of 0 shows the empty-state layout and leaves mArrayList and the adapter
                // unchanged.
                if (attendeesModel.getPaginationInfo().getTotal() == 0) {
                    mLayoutNoAttendees.setVisibility(View.VISIBLE);
                    mLayoutNoAttendees.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

                } else {
                    mLayoutNoAttendees.setVisibility(View.GONE);
                    for (Profile data : mNewList) {
                        mArrayList.add(data);
                    }

                    // Example: with 45 attendees in total and pages of 20, after page 2 the 40
                    // loaded rows are fewer than 45, so PAGE_FLAG becomes true. After page 3 all
                    // 45 are loaded and it becomes false. A total below the loaded count also
                    // turns it off.
                    if (attendeesModel.getPaginationInfo().getTotal() == mArrayList.size()) {
                        EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
                    } else if (attendeesModel.getPaginationInfo().getTotal() > mArrayList.size()) {
                        EndlessRecyclerOnScrollListener.PAGE_FLAG = true;
                    } else {
                        EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
                    }


                    // Only a scroll load that brought new rows is scrolled back. Example: with 20
                    // rows loaded, mScrollPosition is 19. Page 2 adds 20 rows, the list jumps to
                    // row 19, and mScrollPosition becomes 39.
                    if (STR_TAG_FOR_SCROLL.equals(SCROLL) && mNewList.size() != 0 && !mIsRecordSearched) {
                        mAttendeesRecyclerView.scrollToPosition(mScrollPosition);
                    }
                    mScrollPosition = mArrayList.size() - 1;

                    // Clears the pool of recycled row views before the adapter receives the longer
                    // list.
                    mAttendeesRecyclerView.getRecycledViewPool().clear();
                    // setData receives the same mArrayList object every time.
                    mAttendeesAdapter.setData(mArrayList);
                    mAttendeesAdapter.notifyDataSetChanged();

                    STR_TAG_FOR_SCROLL = "";

                }


            } else {
                // Each search reply gets a new adapter stored in mAttendeesAdapter. Clearing the
                // box later builds another adapter for the main list.
                mAttendeesAdapter = new AttendeesRecyclerViewAdapter(mContext);
                if (attendeesModel.getAttendees().isEmpty()) {

                    mLayoutNoAttendees.setVisibility(View.VISIBLE);
                    mLayoutNoAttendees.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                } else {
                    mLayoutNoAttendees.setVisibility(View.GONE);
                }
                mAttendeesSearchRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                mAttendeesAdapter.setData(attendeesModel.getAttendees());
                mAttendeesSearchRecycler.setAdapter(mAttendeesAdapter);
                mAttendeesAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Reports no support for predictive item animations, so RecyclerView runs no predictive item
     * animations with this manager.
     */
    private static class AttendeesLinearLayoutManager extends LinearLayoutManager {

        public AttendeesLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_search_icon:
                // Clearing the text triggers the watcher's empty branch, which switches back to
                // the paged list.
                mEditSearch.setText("");
                break;
            case R.id.toolbar:
                getFragmentManager().popBackStack();
                break;

            default:
                break;
        }
    }


    public void addTextListener() {

        mEditSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                try {
                    // The key is lowercased, and every change that leaves at least one character
                    // sends a new search. URLEncoder with UTF-8 turns a key such as ann lee into
                    // ann+lee.
                    final String SEARCH_KEY = s.toString().toLowerCase();
                    final JSONObject jsonObject = new JSONObject();

                    if (SEARCH_KEY.length() >= 1) {
                        mAttendeesSearchRecycler.setVisibility(View.VISIBLE);
                        mAttendeesRecyclerView.setVisibility(View.GONE);
                        mIsAttendeeSearched = true;
                        mSearchCrossIcon.setVisibility(View.VISIBLE);
                        HashMap<String, String> postHeadersData = Utility.getRequiredHeaders();
                        String WEP_SERVICE_URL = "https://api.sample.example/api/v1/event/search_attendees?search=" + URLEncoder.encode(SEARCH_KEY, "UTF-8");
                        Utility.sendApiCall(Request.Method.GET, WEP_SERVICE_URL, jsonObject, postHeadersData, mContext, AttendeesFragment.this, AttendeesFragment.this);
                    } else {


                        // The empty-state choice is based on mNewList, the most recent page, not
                        // on all loaded rows.
                        if (mNewList.isEmpty()) {
                            mLayoutNoAttendees.setVisibility(View.VISIBLE);
                            mLayoutNoAttendees.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                        } else {
                            mLayoutNoAttendees.setVisibility(View.GONE);
                        }

                        mAttendeesSearchRecycler.setVisibility(View.GONE);
                        mAttendeesRecyclerView.setVisibility(View.VISIBLE);
                        // The layout manager is null only if the box is cleared before one was
                        // set, as happens during onCreateView.
                        if (mAttendeesRecyclerView.getLayoutManager() == null) {
                            mAttendeesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        }
                        // The main list gets a new adapter over mArrayList, which also replaces
                        // any search adapter held in mAttendeesAdapter.
                        mAttendeesAdapter = new AttendeesRecyclerViewAdapter(mContext);
                        mAttendeesAdapter.setData(mArrayList);
                        mAttendeesRecyclerView.setAdapter(mAttendeesAdapter);
                        mAttendeesAdapter.notifyDataSetChanged();

                        mIsAttendeeSearched = false;
                        mSearchCrossIcon.setVisibility(View.GONE);

                    }

                    if (SEARCH_KEY.length() >= 1) {
                        mIsRecordSearched = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResponse(JSONObject response) {
        Utility.dismissProgressBar(mProgressDialog);

        try {
            // optJSONObject returns null when result or data is missing. The NullPointerException
            // that follows is caught below and nothing is shown.
            JSONObject data = response.optJSONObject("result").optJSONObject("data");
            String path = response.optJSONObject("result").optString("path");
            String SESSION_PATH_IDENTIFIER = "/event/sessions";
            // Paths containing /event/sessions share one storage key, and any other path is its
            // own key. Example: a path ending in /event/sessions/7 is stored under
            // /event/sessions, while each attendee page or search path is stored as given.
            if (path.indexOf(SESSION_PATH_IDENTIFIER) == -1) {
                SESSION_PATH_IDENTIFIER = path;
            }
            String ID = SESSION_PATH_IDENTIFIER;
            mDatabase = mSqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data", data.toString());
            values.put("path", SESSION_PATH_IDENTIFIER);
            // With CONFLICT_REPLACE, a row that clashes with an existing row on a unique or
            // primary key replaces it instead of failing.
            mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            mDatabase.close();

            String responseString = "";
            mDatabase = mSqlHelper.getReadableDatabase();
            String select_query_game_element = "SELECT * FROM response WHERE path = ?";
            // The row just written is read back by the same key and used as the reply text.
            Cursor cursor_game_element = mDatabase.rawQuery(select_query_game_element, new String[]{ID});
            if (cursor_game_element.getCount() > 0) {
                cursor_game_element.moveToFirst();
                // SELECT * returns columns in table order, so index 2 depends on the table's
                // column layout.
                responseString = cursor_game_element.getString(2);

            }
            cursor_game_element.close();
            mDatabase.close();
            // If no row is found, this passes an empty string. Gson yields null for it, and
            // updateUI catches the resulting exception. A reply meant for the other list (a search
            // answered after the box was cleared, or a page while the box holds text) is not shown.
            if (path.contains("/event/search_attendees") == mIsAttendeeSearched) {
                updateUI(responseString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is dismissed here, before the base class handles the error.
        Utility.dismissProgressBar(mProgressDialog);
        super.onErrorResponse(error);
    }
}
