/*
 * Loads the event's speakers once when the view is created, orders them so keynote speakers come
 * before everyone else, and shows them in a RecyclerView with a name search box. onCreateView
 * finds the views, shows the progress dialog and sends the request. updateUI dismisses the dialog,
 * sorts the parsed profiles into two lists and installs a new adapter over the merged list. The
 * search watcher filters that same merged list on every keystroke and swaps in a fresh adapter, so
 * a search typed before the response arrives finds nothing.
 */
package com.welrinia.events.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Adapter.SpeakarsRecyclerViewAdapter;
import com.welrinia.events.Model.Profile;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class SpeakarsSidebar extends BaseFragment {

    private LinearLayout mLayoutNoSpeaker;
    private SpeakarsRecyclerViewAdapter mSpeakarsAdapter;
    private RecyclerView mSpeakarsRecyclerView;
    /**
     * Holds the keynote speakers and, after each response, the breakout speakers appended behind
     * them; the search filter reads this merged list.
     */
    private ArrayList<Profile> mListKeynote = new ArrayList<>();
    /**
     * Scratch list for non-keynote speakers, refilled on each response and then appended to
     * mListKeynote.
     */
    private ArrayList<Profile> mListBreakout = new ArrayList<>();
    private EditText mEditSearch;
    private Context mContext;
    private ImageView mSearchCrossIcon;
    private ProgressDialog mProgressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sidebar_speakars, container, false);

        mEditSearch = (EditText) view.findViewById(R.id.search_view_edittext);
        addTextListener();
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.speakars_parent_layout);

        mLayoutNoSpeaker = (LinearLayout) view.findViewById(R.id.no_speaker_layout);
        mSpeakarsRecyclerView = (RecyclerView) view.findViewById(R.id.speakars_recycler_view);
        mSearchCrossIcon = (ImageView) view.findViewById(R.id.close_search_icon);
        mContext = getContext();
        mEditSearch.setText("");
        mProgressDialog = new ProgressDialog(getContext());
        // Clearing the text fires the search watcher, which filters with an empty string; every
        // name contains the empty string, so the full list comes back.
        mSearchCrossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditSearch.setText("");
            }
        });

        Utility.setProgressbar(mProgressDialog);

        // Returning true for the search action consumes it after hiding the keyboard; any other
        // action returns false and keeps its default handling.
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
        // Passes this fragment as both the success and the error callback; the progress dialog
        // shown just above is dismissed in updateUI.
        Utility.sendApiCall(0, "https://cms.conference.example/api/v1/event/speakers",
                new JSONObject(), Utility.getRequiredHeaders(), mContext,
                this, this);
        layout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        return view;
    }


    @Override
    protected void updateUI(String response) {

        Utility.dismissProgressBar(mProgressDialog);
        // A response of two characters or fewer, such as an empty JSON array "[]" or "", shows
        // the no-speaker layout and leaves the current list and adapter unchanged.
        if (response.length() <= 2) {
            mLayoutNoSpeaker.setVisibility(View.VISIBLE);
            mLayoutNoSpeaker.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        } else {
            // With this policy Gson maps snake_case JSON keys such as first_name onto camelCase
            // Profile fields such as firstName.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(
                    FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            ArrayList<Profile> items = gson.fromJson(response,
                    new TypeToken<ArrayList<Profile>>() {
                    }.getType());
            // Both lists are cleared first so that a repeated response replaces the speakers
            // rather than duplicating them.
            mListKeynote.clear();
            mListBreakout.clear();
            // A null type name goes to breakout without a type being set; an empty type, or one
            // without the lowercase text "keynote", becomes Breakout. The match is case-sensitive,
            // so "keynote speaker" becomes Keynote while "Keynote Speaker" becomes Breakout.
            for (Profile speaker : items) {
                if (speaker.getSpeakerTypeName() == null) {
                    mListBreakout.add(speaker);

                } else if (speaker.getSpeakerTypeName().isEmpty()) {
                    speaker.setType("Breakout");
                    mListBreakout.add(speaker);

                } else if (!speaker.getSpeakerTypeName().isEmpty()) {
                    if (speaker.getSpeakerTypeName().contains("keynote")) {
                        speaker.setType("Keynote");
                        mListKeynote.add(speaker);
                    } else {
                        speaker.setType("Breakout");
                        mListBreakout.add(speaker);
                    }
                }

            }
            // Appending keeps arrival order within each group: type names "panel", "keynote talk"
            // and null give the order keynote talk, panel, then the null-typed speaker.
            mListKeynote.addAll(mListBreakout);
            // A new adapter and layout manager are installed on each response instead of updating
            // the existing adapter.
            mSpeakarsAdapter = new SpeakarsRecyclerViewAdapter(mContext, mListKeynote);
            mSpeakarsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mSpeakarsRecyclerView.setAdapter(mSpeakarsAdapter);
            mSpeakarsAdapter.notifyDataSetChanged();
            mLayoutNoSpeaker.setVisibility(View.GONE);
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
                for (int i = 0; i < mListKeynote.size(); i++) {
                    final String text = (mListKeynote.get(i).getFirstName() + " " + mListKeynote.get(i).getLastName()).toLowerCase();
                    if (text.contains(searchString)) {
                        mFilteredList.add(mListKeynote.get(i));

                    }
                    if (mFilteredList.isEmpty()) {
                        mLayoutNoSpeaker.setVisibility(View.VISIBLE);
                        mLayoutNoSpeaker.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                    } else {
                        mLayoutNoSpeaker.setVisibility(View.GONE);
                    }
                }
                // Each keystroke builds a new adapter over the filtered copy; searching never
                // changes mListKeynote itself, so clearing the text restores every speaker.
                mSpeakarsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                mSpeakarsAdapter = new SpeakarsRecyclerViewAdapter(mContext, mFilteredList);
                mSpeakarsRecyclerView.setAdapter(mSpeakarsAdapter);
                mSpeakarsAdapter.notifyDataSetChanged();
            }
        });
    }

}
