/*
 * Shows a searchable list of exhibitors grouped under type headers. onCreateView builds the list,
 * shows a progress dialog and sends a GET for the exhibitors. The response string arrives in
 * updateUI, which parses it with Gson, sorts it by sort order, and then either shows the
 * empty-state layout or passes the list to displayDataOnList. displayDataOnList regroups the items
 * by type name, puts a header item before each group and rebuilds the adapter over mExhibitors.
 * The watcher that sends lowercased search text to the adapter's filter is attached by
 * addTextListener, and only after a non-empty response.
 */
package com.welrinia.events.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.welrinia.events.Adapter.ExhibitorsRecyclerViewAdapter;
import com.welrinia.events.Model.Exhibitors;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExhibitorsSidebar extends BaseFragment {

    private ProgressDialog mProgressDialog;
    private ImageView mSearchCrossIcon;
    private Context mContext;
    private RecyclerView mExhibitorsRecyclerView;
    /**
     * Holds the parsed response. displayDataOnList fills it in place with header items, so after
     * the first display it holds both exhibitors and headers.
     */
    private ArrayList<Exhibitors> mExhibitors = new ArrayList<>();
    private ExhibitorsRecyclerViewAdapter mExhibitorsRecyclerViewAdapter;
    private EditText mEditSearch;
    private LinearLayout mLayoutExhibitor;
    private RelativeLayout mLayoutNoExhibitor;

    public ExhibitorsSidebar() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sidebar_exhibitors, container, false);
        mContext = getContext();
        mExhibitorsRecyclerView = view.findViewById(R.id.ExhibitorsTypeRecycler);
        mLayoutNoExhibitor = view.findViewById(R.id.no_exhibitors_layout);
        mLayoutExhibitor = view.findViewById(R.id.exhhibitor_layout);
        // The dialog is created here but first shown just before the request. updateUI dismisses
        // it whether or not the response is empty.
        mProgressDialog = new ProgressDialog(getContext());
        mEditSearch = view.findViewById(R.id.search_view_edittext);

        LinearLayout parentLayout = view.findViewById(R.id.exhibitor_fragment_layout);
        parentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        // A tap on the background outside the inputs closes the soft keyboard.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideKeyboard(v, getContext());
            }
        });

        mSearchCrossIcon = view.findViewById(R.id.close_search_icon);
        mSearchCrossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text sends an empty query to the filter and hides this icon again.
                // Both happen only once addTextListener has run.
                mEditSearch.setText("");
            }
        });

        mExhibitorsRecyclerViewAdapter = new ExhibitorsRecyclerViewAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Replaces the plain manager made on the line above with one that has a custom
        // smooth-scroll speed and no predictive item animations.
        layoutManager = new ExhibitorsLinearLayoutManager(getContext()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(ExhibitorsSidebar.this.getContext()) {
                    private static final float speed = 300f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Gives the milliseconds per pixel, so a larger constant means a slower
                        // scroll. At 480 dpi, for example, each pixel takes 300 / 480 = 0.625 ms.
                        return speed / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };

        mExhibitorsRecyclerView.setLayoutManager(layoutManager);
        mExhibitorsRecyclerView.setAdapter(mExhibitorsRecyclerViewAdapter);
        mEditSearch.setText("");
        // The dialog stays up until updateUI receives the response string.
        Utility.setProgressbar(mProgressDialog);
        JSONObject requstObject = new JSONObject();
        String url = "https://cms.portal.example/api/v1/event/exhibitors";
        // This fragment is passed as both listener arguments. The result reaches updateUI.
        Utility.sendApiCall(Request.Method.GET, url, requstObject, Utility.getRequiredHeaders(),
                mContext, this, this);

        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                // Only the search action is consumed, and it just hides the keyboard because
                // filtering already happens while typing. Other actions return false and get
                // default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    Utility.hideKeyboard(v, mContext);
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    protected void updateUI(String response) {
        Utility.dismissProgressBar(mProgressDialog);
        // A null or empty response skips everything below, including attaching the search
        // listener, and leaves the current layouts as they are.
        if (!Utility.isNullOrEmpty(response)) {
            // The naming policy maps snake_case JSON keys to the camelCase fields of Exhibitors.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            Type listType = new TypeToken<ArrayList<Exhibitors>>() {
            }.getType();
            mExhibitors = gson.fromJson(response, listType);

            try {
                // Sorts ascending by the value from getSortOrder. If a comparison throws, for
                // example on a null sort order, the exception is logged and the list stays in
                // whatever order the sort had reached.
                Collections.sort(mExhibitors, new Comparator<Exhibitors>() {
                    @Override
                    public int compare(Exhibitors listExhibitors, Exhibitors nextExhibitors) {
                        return (listExhibitors.getSortOrder().compareTo(nextExhibitors.getSortOrder()));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            int mExhibitors_ = mExhibitors.size();
            // An empty list shows the no-exhibitors layout with the app background colour in place
            // of the list.
            if (mExhibitors_ == 0) {
                mLayoutNoExhibitor.setVisibility(View.VISIBLE);
                mLayoutExhibitor.setVisibility(View.GONE);
                mLayoutNoExhibitor.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            } else {
                mLayoutNoExhibitor.setVisibility(View.GONE);
                mLayoutExhibitor.setVisibility(View.VISIBLE);
                displayDataOnList(mExhibitors);
            }
            // Runs after every non-empty response. The search field is therefore live only once
            // data has loaded.
            addTextListener();
        }
    }

    public void addTextListener() {
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                // Lowercasing is done before filtering, so what the filter receives is
                // case-folded. One character or more shows the clear icon.
                query = query.toString().toLowerCase();
                if (query.length() >= 1) {
                    mSearchCrossIcon.setVisibility(View.VISIBLE);
                } else {
                    mSearchCrossIcon.setVisibility(View.GONE);
                }
                mExhibitorsRecyclerViewAdapter.getFilter().filter(query);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Turning off predictive item animations means RecyclerView does not run the extra pre-layout
     * pass used to animate item changes.
     */
    private static class ExhibitorsLinearLayoutManager extends LinearLayoutManager {

        public ExhibitorsLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    /**
     * Example with items typed A, B, A: grouping gives a1, a2, b1, and the first indices are A→0
     * and B→2. Header A goes in at 0 + 0, which gives HA, a1, a2, b1. Header B then goes in at 2 +
     * 1 = 3, which gives HA, a1, a2, HB, b1.
     */
    public void displayDataOnList(final ArrayList<Exhibitors> exhibitors) {
        int added = 0;
        Map<String, Integer> headers_names = new LinkedHashMap<>();

        // Keep exhibitors of the same type together, preserving sort order within each type
        Map<String, ArrayList<Exhibitors>> groups = new LinkedHashMap<>();
        for (Exhibitors item : exhibitors) {
            // Groups are keyed by type name in the order each type first appears. A null type name
            // is one key of its own.
            ArrayList<Exhibitors> group = groups.get(item.getExhibitorTypeName());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(item.getExhibitorTypeName(), group);
            }
            group.add(item);
        }
        // The list passed in is cleared and refilled in place, so the caller's list, here
        // mExhibitors, ends up grouped.
        exhibitors.clear();
        for (ArrayList<Exhibitors> group : groups.values()) {
            exhibitors.addAll(group);
        }

        // Remember the first index of each exhibitor type
        for (int i = 0; i < exhibitors.size(); i++) {
            // After grouping, every type is contiguous, so these indices are where each group
            // starts.
            Exhibitors exhibitors_ = exhibitors.get(i);
            if (!headers_names.containsKey(exhibitors_.getExhibitorTypeName())) {
                headers_names.put(exhibitors_.getExhibitorTypeName(), i);
            }
        }

        // Insert a header item before each type group
        for (String key : headers_names.keySet()) {
            // A header is an Exhibitors object whose only field set is the type name.
            Exhibitors header = new Exhibitors();
            header.setExhibitorTypeName(key);
            // Each earlier insert moves the later groups down by one, so added shifts the stored
            // index to match.
            exhibitors.add(headers_names.get(key) + added, header);
            added++;
        }
        // Replaces the manager set in onCreateView, so the custom scroll speed from there no
        // longer applies to this list.
        mExhibitorsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // mExhibitors is the same list that updateUI passes in, so the new adapter sees the
        // headers that were just inserted.
        mExhibitorsRecyclerViewAdapter = new ExhibitorsRecyclerViewAdapter(mContext, mExhibitors);
        mExhibitorsRecyclerView.setAdapter(mExhibitorsRecyclerViewAdapter);
        mExhibitorsRecyclerViewAdapter.notifyDataSetChanged();
    }

}
