/*
 * Shows the organisation's staff as a paged, searchable list that loads more pages as the user
 * scrolls. apiCall requests one page and, on page one, resets the static paging state of
 * EndlessRecyclerOnScrollListener. onResponse stores the page in the local response table keyed by
 * path, reads it back and hands it to updateUI. updateUI appends the staff to mArrayList, records
 * whether more pages remain and refreshes the adapter unless a search is showing. The scroll
 * listener requests later pages through onLoadMore, and the text watcher filters every page loaded
 * so far into a replacement adapter.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.EndlessRecyclerOnScrollListener;
import com.welrinia.events.Adapter.StaffMemberRecyclerViewAdapter;
import com.welrinia.events.Model.MeetTheTeamModel;
import com.welrinia.events.Model.Profile;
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

/**
 * File that shows the list of Staff Member working in organisation.
 */
public class TeamSidebar extends BaseFragment {

    private LinearLayout mLayoutNoStaff;
    private StaffMemberRecyclerViewAdapter mListStaffMemberAdapter;
    private RecyclerView mListStaffMemberRecyclerView;
    /**
     * Every staff profile loaded so far across pages, in arrival order; search results are drawn
     * from this list.
     */
    private ArrayList<Profile> mArrayList = new ArrayList<>();
    private EditText mEditSearch;
    private Context mContext;
    private ImageView mSearchCrossIcon;
    private ProgressDialog mProgressDialog;
    /**
     * Staff from the most recent page only, replaced on each response.
     */
    ArrayList<Profile> mNewList = new ArrayList<>();
    /**
     * Becomes true at the first non-empty search, and nothing here sets it back, so from then on a
     * newly loaded page no longer scrolls to the end of the previous pages.
     */
    private boolean mIsRecordSearched;
    private final String SCROLL = "scroll";
    private int mPageNumber = 1;
    private int mFirstPage = 1;
    /**
     * Index of the last profile loaded before the current page: after a first page of ten profiles
     * it is 9, so the next page scrolls the list to row 9.
     */
    private int mScrollPosition = 0;
    /**
     * Static, so the value is shared by every instance; onLoadMore sets it to "scroll", and
     * updateUI clears it once it has handled a response with a non-zero total.
     */
    private static String STR_TAG_FOR_SCROLL = "";

    /**
     * Android recreates fragments through a public no-argument constructor, so this constructor
     * must stay.
     */
    public TeamSidebar() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_team_sidebar, container, false);
        LinearLayout teamLayout = (LinearLayout) view.findViewById(R.id.team_fragment_layout);
        teamLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutNoStaff = (LinearLayout) view.findViewById(R.id.no_staff_layout);
        mListStaffMemberRecyclerView = (RecyclerView) view.findViewById(R.id.team_recycler_view);
        mContext = getContext();
        mListStaffMemberAdapter = new StaffMemberRecyclerViewAdapter(mContext);
        mListStaffMemberRecyclerView.setHasFixedSize(true);
        mProgressDialog = new ProgressDialog(getContext());
        mSearchCrossIcon = (ImageView) view.findViewById(R.id.close_search_icon);
        // The fragment itself handles this click in onClick below.
        mSearchCrossIcon.setOnClickListener(this);

        // The endless scroll listener below is built around this same instance.
        MeettheTeamLinearLayoutManager linearLayoutManager = new MeettheTeamLinearLayoutManager(getContext()) {

            @Override
            public void smoothScrollToPosition(final RecyclerView recyclerView,
                                               RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                    private static final float SPEED = 300f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // calculateSpeedPerPixel returns milliseconds per pixel: at 480 dpi this
                        // gives 300 / 480 = 0.625 ms, so a 1000-pixel scroll takes about 625 ms,
                        // slower than the library default of 25 per dpi.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };

                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };

        mListStaffMemberRecyclerView.setLayoutManager(linearLayoutManager);
        mListStaffMemberRecyclerView.setAdapter(mListStaffMemberAdapter);
        mListStaffMemberAdapter.notifyDataSetChanged();

        mEditSearch = (EditText) view.findViewById(R.id.search_view_edittext);
        addTextListener();

        // Stores the page number the listener asks for and requests that page, tagging the load as
        // scroll-driven so that updateUI moves the list to the previous end.
        mListStaffMemberRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                Log.d("*onscroll", String.valueOf(current_page));
                STR_TAG_FOR_SCROLL = SCROLL;
                mPageNumber = current_page;
                apiCall(mPageNumber);

            }
        });
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean retValue = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utility.hideKeyboard(textView, mContext);
                    retValue = true;
                }
                return retValue;
            }
        });
        // The list field lives as long as the fragment instance, which can outlast its view, for
        // example on return from the back stack; clearing it keeps page one from being appended a
        // second time.
        mArrayList.clear();
        apiCall(mFirstPage);

        return view;

    }


    public void apiCall(int pageNumber) {
        // Page one resets the listener's static page counter and flag, so a fresh load does not
        // carry on from a count left by an earlier list.
        if (pageNumber == mFirstPage) {
            EndlessRecyclerOnScrollListener.PAGE_NUMBER = 1;
            EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
        }
        try {
            Utility.setProgressbar(mProgressDialog);
            JSONObject jsonObject = new JSONObject();
            HashMap<String, String> headerMap = Utility.getRequiredHeaders();
            // Only the page number varies between requests; each one goes out with an empty JSON
            // body and the helper's standard headers.
            Utility.sendApiCall(Request.Method.GET, "https://cms.conference.example/api/v1/event/paginate_staff" +
                    "?page=" + pageNumber, jsonObject, headerMap, getContext(),
                    this, this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        Utility.dismissProgressBar(mProgressDialog);
        try {
            // optJSONObject returns null when "result" is absent, so the chained call throws and
            // the catch block leaves the list unchanged, with the progress dialog already
            // dismissed.
            JSONObject JsonData = jsonObject.optJSONObject("result").optJSONObject("data");
            JSONObject dataJSonObject = jsonObject.optJSONObject("result");
            String pathData = dataJSonObject.optString("path");

            // Any path containing /event/sessions is stored under that single key, so all such
            // responses share one row.
            if (pathData.indexOf("/event/sessions") != -1) {
                pathData = "/event/sessions";
            }

            mDatabase = mSqlHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("data", JsonData.toString());
            contentValues.put("path", pathData);
            // Replace-on-conflict makes a repeated insert overwrite the clashing row instead of
            // failing.
            mDatabase.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            mDatabase.close();
            mDatabase = mSqlHelper.getReadableDatabase();
            // The list is rendered from the row read back rather than from the network object,
            // using column index 2 as the stored data; when no row is found an empty string goes
            // to updateUI, which ignores it.
            Cursor mCursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{pathData});
            String databaseResult = "";
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                databaseResult = mCursor.getString(2);
            }
            mCursor.close();
            mDatabase.close();
            updateUI(databaseResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateUI(String response) {
        try {
            Utility.dismissProgressBar(mProgressDialog);
            if (!Utility.isNullOrEmpty(response)) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(
                        FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                MeetTheTeamModel items = gson.fromJson(response,
                        new TypeToken<MeetTheTeamModel>() {
                        }.getType());

                mNewList = items.getStaff();

                // A total of zero shows the no-staff layout and leaves the accumulated list and
                // the adapter untouched.
                if (items.getPaginationInfo().getTotal().intValue() == 0) {
                    mLayoutNoStaff.setVisibility(View.VISIBLE);
                    mLayoutNoStaff.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                } else {
                    mLayoutNoStaff.setVisibility(View.GONE);
                    // Pages accumulate; mArrayList is cleared only when the view is created.
                    for (Profile prof : mNewList) {
                        mArrayList.add(prof);
                    }
                    // PAGE_FLAG is true only while the server's total exceeds what has been
                    // loaded: with a total of 25 and pages of 10 it stays true after 10 and 20
                    // profiles and turns false at 25.
                    if (items.getPaginationInfo().getTotal().intValue() == mArrayList.size()) {
                        EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
                    } else if (items.getPaginationInfo().getTotal().intValue() > mArrayList.size()) {//still  increase page
                        EndlessRecyclerOnScrollListener.PAGE_FLAG = true;
                    } else {
                        EndlessRecyclerOnScrollListener.PAGE_FLAG = false;
                    }
                    // The list moves only for scroll-driven loads that brought new rows, and only
                    // if no search has been typed; the target is the last row of the previous
                    // pages.
                    if (STR_TAG_FOR_SCROLL.equals(SCROLL) && mNewList.size() != 0 && !mIsRecordSearched) {
                        mListStaffMemberRecyclerView.scrollToPosition(mScrollPosition);
                    }
                    mScrollPosition = mArrayList.size() - 1;
                    // Clearing the recycled view pool makes RecyclerView create fresh row views
                    // instead of reusing old holders.
                    mListStaffMemberRecyclerView.getRecycledViewPool().clear();
                    // While a search is showing, new pages go into mArrayList without replacing
                    // the filtered rows; they show up the next time the query changes.
                    if (mEditSearch.getText().length() == 0) {
                        mListStaffMemberAdapter.setData(mArrayList);
                        mListStaffMemberAdapter.notifyDataSetChanged();
                    }
                    STR_TAG_FOR_SCROLL = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_search_icon:
                mEditSearch.setText("");
                break;
            case R.id.toolbar:
                // A toolbar click pops the back stack and returns to the previous fragment.
                getFragmentManager().popBackStack();
                break;
        }
    }

    public void addTextListener() {

        mEditSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                // get the text in the EditText
                String searchString = cs.toString().toLowerCase();

                if (searchString.length() >= 1) {
                    mSearchCrossIcon.setVisibility(View.VISIBLE);
                } else {
                    mSearchCrossIcon.setVisibility(View.GONE);
                }

                //you can use runnable postDelayed like 500 ms to delay search text
                ArrayList<Profile> mFilteredList = new ArrayList<Profile>();
                for (int i = 0; i < mArrayList.size(); i++) {
                    // Case-insensitive substring match on the joined "first last" name, so an
                    // empty query copies every loaded profile.
                    final String text = (mArrayList.get(i).getFirstName() + " " + mArrayList.get(i).getLastName()).toLowerCase();
                    if (text.contains(searchString)) {
                        mFilteredList.add(mArrayList.get(i));

                    }
                    if (mFilteredList.isEmpty()) {
                        mLayoutNoStaff.setVisibility(View.VISIBLE);
                        mLayoutNoStaff.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                    } else {
                        mLayoutNoStaff.setVisibility(View.GONE);
                    }

                }

                if (searchString.length() >= 1) {
                    mIsRecordSearched = true;
                }
                // This replaces only the adapter; the custom layout manager that the scroll listener
                // watches stays. Later pages from updateUI are written into the adapter created here.
                mListStaffMemberAdapter = new StaffMemberRecyclerViewAdapter(mContext);
                mListStaffMemberAdapter.setData(mFilteredList);
                mListStaffMemberRecyclerView.setAdapter(mListStaffMemberAdapter);
                mListStaffMemberAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The dialog is dismissed first so that a failed request does not leave it on screen
        // before BaseFragment handles the error.
        Utility.dismissProgressBar(mProgressDialog);
        super.onErrorResponse(volleyError);
    }

    /**
     * A layout manager that turns off predictive item animations, so RecyclerView skips its
     * predictive layout pass when the data changes.
     */
    private static class MeettheTeamLinearLayoutManager extends LinearLayoutManager {

        public MeettheTeamLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

}
