/*
 * Shows a searchable list of users to chat with, loaded from the server. onCreate sets up the
 * views and colours, sends a GET request with the activity passed as its callbacks, and attaches
 * an empty adapter. updateUI parses the JSON user array into mArrayList and gives it to the
 * adapter. Typing in the search field filters mArrayList by full name and installs a new adapter
 * holding the matches. The left drawable of the same field works as a back button. Filtering reads
 * only mArrayList, so searches show nothing until a list has arrived.
 */
package com.welrinia.events.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.welrinia.events.Adapter.ChatRecyclerViewAdapter;
import com.welrinia.events.Model.SearchChatList;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChatList extends BaseActivity implements View.OnTouchListener {
    private LinearLayout mLayoutNoChatList;
    private ChatRecyclerViewAdapter mChatAdapter;
    /**
     * Unfiltered result of the last updateUI; searching only copies matches out of it into a new
     * list. It starts empty, so typing before the response arrives matches nothing.
     */
    private ArrayList<SearchChatList> mArrayList = new ArrayList<>();
    private RecyclerView mChatRecyclerView;
    private Context mContext;
    private EditText mEditSearch;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        mContext = this;
        mEditSearch = findViewById(R.id.search_view_edittext);
        // The activity handles touches itself so onTouch can catch taps on the search icon.
        mEditSearch.setOnTouchListener(this);
        addTextListener();
        // Keeps the keyboard closed when the screen opens, even though the search field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mLayoutNoChatList = findViewById(R.id.no_chatlist_layout);
        LinearLayout layout = findViewById(R.id.chat_parent_layout);
        layout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        LinearLayout editSearchLayout = findViewById(R.id.search_view);
        editSearchLayout.setBackgroundColor(Color.parseColor(Constant.TOOLBAR_COLOR));
        mChatRecyclerView= findViewById(R.id.chat_recycler_view);
        mProgressDialog = new ProgressDialog(this);
        // The dialog shown here is dismissed at the end of updateUI.
        Utility.setProgressbar(mProgressDialog);
        Utility.sendApiCall(Request.Method.GET, "https://cms.app-host.example/api/v1/user/search", new JSONObject(), Utility.getRequiredHeaders(), this, this, this);

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {

            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor(Constant.TOOLBAR_COLOR));
        }

        // Starts with no data; updateUI fills it once the list arrives.
        mChatAdapter = new ChatRecyclerViewAdapter(mContext);
        mChatRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mChatRecyclerView.setLayoutManager(layoutManager);
        mChatRecyclerView.setAdapter(mChatAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the text fires onTextChanged with an empty query, which every name contains, so
        // coming back to the screen shows the full list again.
        mEditSearch.setText("");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int DRAWABLE_LEFT = 0;

        // A tap on the left drawable of the search field acts as a back button
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only an ACTION_UP whose screen x lies within the field's left edge plus the left
            // drawable's width counts as back; every other touch returns false so the EditText
            // still takes focus and input.
            if (event.getRawX() <= (mEditSearch.getLeft() + mEditSearch.getCompoundDrawables()[DRAWABLE_LEFT].getBounds().width())) {
                Utility.hideKeyboard(v, mContext);
                onBackPressed();
                return true;
            }
        }
        return false;
    }

    public void addTextListener() {

        mEditSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String textlength = s.toString();

                // Matching is a case-insensitive substring test on "first last": the query "n d"
                // matches John Doe because "john doe" contains it.
                String query = textlength.toLowerCase();
                ArrayList<SearchChatList> newList = new ArrayList<>();
                for (int i = 0; i < mArrayList.size(); i++) {
                    if((mArrayList.get(i).getFirstName()+" "+mArrayList.get(i).getLastName()).toLowerCase().contains(query)) {
                        newList.add(mArrayList.get(i));
                    }
                    if (newList.isEmpty()) {
                        mLayoutNoChatList.setVisibility(View.VISIBLE);
                        mLayoutNoChatList.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
                    } else {
                        mLayoutNoChatList.setVisibility(View.GONE);
                    }
                }

                // Each keystroke builds a new layout manager and adapter. Because mChatAdapter is
                // replaced, a later updateUI fills this newest adapter.
                mChatRecyclerView.setLayoutManager(new LinearLayoutManager(ChatList.this));
                mChatAdapter = new ChatRecyclerViewAdapter(mContext);
                mChatAdapter.setData(newList);
                mChatRecyclerView.setAdapter(mChatAdapter);
                mChatAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void updateUI(String userInfo) {
        // The underscore policy maps JSON keys such as first_name onto camel-case Java fields.
        final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        // A two-character response is an empty JSON array, and "" means nothing is cached
        if (userInfo.length() <= 2) {
            mLayoutNoChatList.setVisibility(View.VISIBLE);
            mLayoutNoChatList.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        } else {
            mLayoutNoChatList.setVisibility(View.GONE);
            // Replaces the whole source list; the text already in the search field is not applied
            // to the new data.
            mArrayList = gson.fromJson(userInfo, new TypeToken<ArrayList<SearchChatList>>() {
            }.getType());

            mChatAdapter.setData(mArrayList);
            mChatAdapter.notifyDataSetChanged();

        }

        // Runs on both branches, so the progress dialog closes even for an empty result.
        Utility.dismissProgressBar(mProgressDialog);
    }

}
