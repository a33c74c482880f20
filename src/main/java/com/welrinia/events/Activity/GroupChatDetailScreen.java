/*
 * Shows one group conversation as a chat list, keeps it current by polling, and posts new
 * messages. A single-thread scheduler fires at once and then every five seconds. Each tick runs on
 * the UI thread, clears mChatHistory, resets mPage to 1 and calls sendMessageCall, which hands the
 * GET reply to the base class's onResponse, while updateUI turns a JSON array of messages into
 * rows and rebuilds the adapter. Sending posts the trimmed text with this activity as the Volley
 * listener, and a successful reply appends the message locally through groupMessage. Stopping a
 * scroll at the top fetches the next page into the same history.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.GroupChatAdapter;
import com.welrinia.events.Model.ChatMessage;
import com.welrinia.events.Model.GroupChatMessage;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, Volley and scroll listener, so the send button, the POST request and the
 * message list all call back into the methods below.
 */
public class GroupChatDetailScreen extends BaseActivity implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject>, AbsListView.OnScrollListener {

    private ListView mMessagesContainer;
    private GroupChatAdapter mAdapter;
    private RelativeLayout mParentLayout;
    /**
     * Rows in display order; updateUI inserts each parsed message at index 0, so rows end up in
     * the reverse of the order the server sent them.
     */
    private ArrayList<ChatMessage> mChatHistory;
    private EditText mEditMessageET;
    private ImageView mImageSendBtn;
    /**
     * Text of the message being sent, kept so groupMessage can show it once the POST succeeds.
     */
    private String mStringMessageBody;
    private ImageView mImageToolbarBackIcon;
    private TextView mTextToolbarTitle;
    private Context mContext;
    private Toolbar mMessageToolbar;
    /**
     * Group id from the "user_id" extra; 0 means the extra was absent, and the "id" string extra
     * held in notificationGroupId is used in requests instead.
     */
    private int mGroupId;
    private boolean isNetworkAvailable = false;
    private ScheduledExecutorService mScheduler;
    /**
     * Current user's id, compared with each message's user id to mark the user's own messages.
     */
    private int mId;
    private ProgressDialog mProgressDialog;
    private String notificationGroupId;
    /**
     * Set from each parsed message id plus one, and pre-incremented by groupMessage to give a
     * locally shown message an id.
     */
    private int mChatId;
    private DateFormat mUTCFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ");
    private DateFormat mLocalFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
    /**
     * Lets onResponse recognise a send; each send sets it to "Message Post" and nothing in this
     * class sets it back.
     */
    private String STR_REQUEST_TAG = "Message Get";
    /**
     * Page of history requested next; each poll tick resets it to 1 and a stop at the top of the
     * list increments it.
     */
    private int mPage = 1;
    /**
     * Last first-visible row and scroll state from the list callbacks, read together in
     * isScrollCompleted.
     */
    private int mCurrentVisibleItem;
    private int mCurrentScrollState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_detail_screen);
        // Keeps the keyboard closed when the screen opens, until the user taps the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mParentLayout = (RelativeLayout) findViewById(R.id.container);
        mParentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mContext = this;
        // Another dialog is created on each send; the response callbacks dismiss whichever one
        // mProgressDialog holds at that time.
        mProgressDialog = new ProgressDialog(mContext);
        Utility.setProgressbar(mProgressDialog);
        mUTCFormat.setTimeZone(TimeZone.getDefault());
        mLocalFormat.setTimeZone(TimeZone.getDefault());
        super.displayToolbar();
        mMessageToolbar = (Toolbar) findViewById(R.id.toolbar);
        mImageToolbarBackIcon = (ImageView) findViewById(R.id.toolbar_back_button);
        mImageToolbarBackIcon.setOnClickListener(this);
        mTextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        String mSenderNameString = getIntent().getStringExtra("Sender_Name");
        mSenderNameString = Utility.capitalize(mSenderNameString);
        mTextToolbarTitle.setText(mSenderNameString);
        mMessageToolbar.setOnClickListener(this);
        mTextToolbarTitle.setOnClickListener(this);
        // Defaults to 0 when the extra is absent, which switches every request to
        // notificationGroupId.
        mGroupId = getIntent().getIntExtra("user_id", 0);
        notificationGroupId= getIntent().getStringExtra("id");
        mId = Utility.getUserDetails(this).getId();
        // Has to exist before the scheduler starts, because the first tick clears it.
        mChatHistory = new ArrayList<>();
        //Initialize Views
        initControls();
        // Reload the first page of the conversation every five seconds
        mScheduler = Executors.newSingleThreadScheduledExecutor();
        // Initial delay 0 loads the first page at once, then every five seconds. Each tick clears
        // the history so the reload rebuilds it rather than duplicating rows. The tick hands its
        // work to the UI thread, where updateUI reads the same history.
        mScheduler.scheduleAtFixedRate
                (new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mChatHistory.clear();
                                // With the page reset, older pages loaded by scrolling are dropped
                                // on the next tick and only page 1 is rebuilt.
                                mPage=1;
                                sendMessageCall();
                            }
                        });
                    }
                }, 0, 5, TimeUnit.SECONDS);
        // The list has no rows yet at this point; updateUI sets its own position once data
        // arrives.
        scroll();
        mMessagesContainer.setOnScrollListener(this);
    }

    private void initControls() {
        mMessagesContainer = (ListView) findViewById(R.id.messagesContainer);
        mEditMessageET = (EditText) findViewById(R.id.messageEdit);
        mImageSendBtn = (ImageView) findViewById(R.id.chatSendButton);
        mImageSendBtn.setOnClickListener(this);
        // Empty until a fetch fills it, so a message sent before then still has a list to go to.
        mAdapter = new GroupChatAdapter(GroupChatDetailScreen.this, new ArrayList<ChatMessage>());
        mMessagesContainer.setAdapter(mAdapter);
    }


    /**
     * Adds one row to the adapter and redraws; updateUI calls it once per history entry and
     * groupMessage once for a sent message.
     */
    public void displayMessage(ChatMessage message) {
        mAdapter.add(message);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Selects the last row, which puts the newest message in view.
     */
    private void scroll() {
        mMessagesContainer.setSelection(mMessagesContainer.getCount() - 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chatSendButton:
                // Only text that is not blank is sent, and the trimmed form is what gets posted
                // and later shown.
                mStringMessageBody = mEditMessageET.getText().toString();
                if (mStringMessageBody.trim().length() != 0) {
                    try {
                        isNetworkAvailable = Utility.isInternetAvailable(mContext);
                        if (isNetworkAvailable) {
                            mProgressDialog = new ProgressDialog(mContext);
                            Utility.setProgressbar(mProgressDialog);
                            JSONObject params = Utility.getRequestParamHandle();
                            // A zero group id means the screen was opened with the "id" string
                            // extra, so that value is sent instead.
                            if (mGroupId == 0) {
                                params.put("group_id", notificationGroupId);
                            } else {
                                params.put("group_id", mGroupId);
                            }
                            params.put("body", mStringMessageBody.trim());
                            // The same chat_type value goes on every GET in sendMessageCall.
                            params.put("chat_type", 1);
                            // Detaching the listener blocks a second send while this one is in
                            // flight; onResponse and onErrorResponse both attach it again.
                            mImageSendBtn.setOnClickListener(null);
                            // onResponse only acts when it finds this tag.
                            STR_REQUEST_TAG = "Message Post";
                            // The POST reports to this activity's own onResponse and
                            // onErrorResponse, not to the base class handlers.
                            Utility.sendApiCall(Request.Method.POST, "https://cms.app.example/api/v1/conversations", params, Utility.getRequiredHeaders(), mContext, this, this);
                        } else {
                            // Offline, nothing is sent and the typed text stays in the input.
                            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.toolbar_back_button:
                onBackPressed();
                // onBackPressed has already shut the scheduler down; a second shutdown call has no
                // further effect.
                mScheduler.shutdown();
                Utility.hideKeyboard(view, this);
                break;

        }
    }


    /**
     * Only the POST uses this activity as its error listener, so a failed send restores the button
     * and leaves the typed text in place.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        mImageSendBtn.setOnClickListener(this);
        Utility.dismissProgressBar(mProgressDialog);
        try {
            String description = "Something went wrong. Please try again.";
            String errorResponse = Utility.getResponseError(error);
            if (errorResponse != null) {
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();
                // Underscore field names in the error body are mapped to the camel-case fields of
                // RootError.
                RootError rootError = gson.fromJson(errorResponse, RootError.class);
                com.welrinia.events.Model.Error[] errors = rootError.getError();
                // Each error overwrites description, so with several errors only the last one's
                // message is shown.
                for (com.welrinia.events.Model.Error paramError : errors) {
                    description = paramError.getMessage();
                }
                Utility.showAlertDialog(GroupChatDetailScreen.this, description);
            } else {
                Utility.showAlertDialog(GroupChatDetailScreen.this, "Something went wrong. Please try again.");
            }
        } catch (Exception e) {
            // Any failure while reading the error body, such as text that is not RootError JSON or
            // has no error array, is only printed and no dialog appears.
            e.printStackTrace();

        }
    }

    /**
     * Only the POST reaches this method; on success the message is shown at once from
     * mStringMessageBody instead of waiting for the next poll.
     */
    @Override
    public void onResponse(JSONObject response) {
        if (STR_REQUEST_TAG.equals("Message Post")) {
            mImageSendBtn.setOnClickListener(this);
            Utility.dismissProgressBar(mProgressDialog);
            groupMessage();
        }
    }

    /**
     * Null or empty data leaves the list as it is; otherwise the data must be a JSON array of
     * message objects.
     */
    @Override
    protected void updateUI(String data) {
        if (!Utility.isNullOrEmpty(data)) {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            Type collectionType = new TypeToken<ArrayList<GroupChatMessage>>() {
            }.getType();
            ArrayList<GroupChatMessage> chatMessages = gson.fromJson(data, collectionType);
            for (GroupChatMessage chatMessage : chatMessages) {
                if (!chatMessages.isEmpty()) {
                    mChatId = chatMessage.getId();
                    ChatMessage chatMessage1 = new ChatMessage();
                    chatMessage1.setId(chatMessage.getUserId().intValue());
                    // Messages whose user id equals the logged-in user's id are marked as the
                    // user's own.
                    if (chatMessage.getUserId().intValue() != mId) {
                        chatMessage1.setMe(false);
                    } else {
                        chatMessage1.setMe(true);
                    }
                    chatMessage1.setMessage(chatMessage.getBody());
                    chatMessage1.setfullName(chatMessage.getFullName());
                    String formatDate = chatMessage.getCreatedAt();
                    String mFormattedDate="";
                    // Same display pattern groupMessage uses, so fetched rows and locally sent
                    // rows look alike.
                    mFormattedDate = Utility.newDateFormat (formatDate,"MM/dd/yyyy h:mm a"); //Set the format for date to be displayed

                    chatMessage1.setDate(mFormattedDate);
                    // Inserting at index 0 reverses the page: messages A, B, C arrive and the
                    // history becomes C, B, A; a later page lands above the rows already held.
                    mChatHistory.add(0, chatMessage1);
                    mChatId = mChatId + 1;
                }
            }
            // A fresh adapter is filled from the whole history rather than only new rows, because
            // each poll has cleared the history and rebuilt it.
            mAdapter = new GroupChatAdapter(GroupChatDetailScreen.this, new ArrayList<ChatMessage>());
            mMessagesContainer.setAdapter(mAdapter);
            for (int i = 0; i < mChatHistory.size(); i++) {
                ChatMessage message = mChatHistory.get(i);
                displayMessage(message);

            }
            // Selects index page-size minus one: with 20 messages on page 1 that is row 19, the
            // last; when page 2 adds 20 above, row 19 is the newest of the added rows, just above
            // the earlier ones.
            mMessagesContainer.setSelection(chatMessages.size() - 1);
        }

    }

    /**
     * Fetches page mPage of the conversation with its own listeners, so the GET reply goes to the
     * base class through successResponseCall and errorResponseCall and never reaches this
     * activity's onResponse.
     */
    public void sendMessageCall() {
        HashMap<String, String> headers = Utility.getRequiredHeaders();
        Response.Listener<JSONObject> callBackListerner = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Utility.dismissProgressBar(mProgressDialog);
                successResponseCall(response);

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.dismissProgressBar(mProgressDialog);
                errorResponseCall(error);
            }
        };
        // Both calls are the same except for where the group id comes from.
        if (mGroupId==0){
            Utility.sendApiCall(Request.Method.GET, "https://cms.app.example/api/v1/conversations" + "?group_id=" + notificationGroupId + "&page=" + mPage + "&chat_type=1", null,
                    headers, mContext, callBackListerner,
                    errorListener);
        }else {

            Utility.sendApiCall(Request.Method.GET, "https://cms.app.example/api/v1/conversations" + "?group_id=" + mGroupId + "&page=" + mPage + "&chat_type=1", null,
                    headers, mContext, callBackListerner,
                    errorListener);
        }
    }

    /**
     * Inside the anonymous listeners, super would mean the listener's own parent, so these
     * wrappers are the way to reach the base class's handlers.
     */
    public void successResponseCall(JSONObject response) {
        super.onResponse(response);
    }

    public void errorResponseCall(VolleyError error) {
        super.onErrorResponse(error);
    }

    /**
     * Shows the sent message at once as the user's own, stamped with the device's current time,
     * and empties the input; the next poll rebuilds the list from the server and replaces this
     * row.
     */
    private void groupMessage() {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setId(++mChatId);
        chatMessage.setMessage(mStringMessageBody.trim());
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy h:mm a");
        String date1 = dateFormat.format(date);
        chatMessage.setDate(date1);
        chatMessage.setMe(true);
        mEditMessageET.setText("");
        displayMessage(chatMessage);
    }


    /**
     * Records the new state and checks whether the list has come to rest at the top.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.mCurrentScrollState = scrollState;
        this.isScrollCompleted();

    }

    /**
     * Both checks must hold: a fling that ends at row 0 requests one more page when it stops,
     * while passing row 0 without stopping requests nothing.
     */
    private void isScrollCompleted() {
        if (this.mCurrentVisibleItem == 0
                && this.mCurrentScrollState == SCROLL_STATE_IDLE) {
            // A finished scroll at the top loads the next page
            this.mPage++;
            sendMessageCall();

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Called many times during a scroll; only the first visible row is kept.
        mCurrentVisibleItem = firstVisibleItem;

    }

    /**
     * Reuses the shared toolbar menu and swaps the icon on its second item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        menu.findItem(R.id.toolbar_menu_second).setIcon(R.mipmap.group_member_icon);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the member list only when online, passing mGroupId under the same "user_id" key
        // this screen read it from.
        if (id == R.id.toolbar_menu_second) {
            isNetworkAvailable = Utility.isInternetAvailable(mContext);
            if (isNetworkAvailable) {
                Intent intent = new Intent(mContext, GroupMemberList.class);
                intent.putExtra("user_id", mGroupId);
                mContext.startActivities(new Intent[]{intent});
            } else {
                Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops polling when the user leaves with back; onDestroy shuts the scheduler down again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mScheduler.shutdown();
    }

    @Override
    protected void onDestroy() {
        // Stop the scheduled reloads when the activity goes away
        mScheduler.shutdown();
        super.onDestroy();
    }

}
