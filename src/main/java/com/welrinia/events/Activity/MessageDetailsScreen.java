/*
 * Shows a one-to-one chat with one recipient: it loads pages of messages from the conversations
 * endpoint, refreshes them on a timer, sends new messages and lets the user delete their own.
 * onCreate reads the recipient from the intent, fetches page 1 and starts a single-thread
 * scheduler that works on the UI thread. Scrolling to the top while the list is at rest fetches
 * the next older page. updateUI, overridden from BaseActivity, parses a message array, puts it in
 * front of mListChatHistory and rebuilds the list adapter from that history. Sends and deletes
 * pass this activity as their listener, and STR_REQUEST_TAG decides which branch of onResponse
 * handles their replies.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.ChatAdapter;
import com.welrinia.events.Model.ChatMessage;
import com.welrinia.events.Model.Error;
import com.welrinia.events.Model.SendMessageData;
import com.welrinia.events.Model.UserDetails;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailsScreen extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {


    private ProgressDialog mProgressDialog;
    private ListView mListMessagesContainer;
    private ImageView mImageSendBtn;
    private EditText mEditMessageET;
    private ChatAdapter mAdapter;
    /**
     * Holds every message fetched since the last refresh, with older pages in front. updateUI
     * rebuilds the adapter from it. Messages sent here go only to the adapter, so the next rebuild
     * replaces them with the server's copy.
     */
    private ArrayList<ChatMessage> mListChatHistory;
    /**
     * Id for the next locally shown message. After a fetch it is the last parsed id plus one, and
     * sendMessage raises it again before use. For example, a last id of 40 leaves 41 here, and the
     * sent message then gets 42.
     */
    private int mChatId;
    /**
     * The recipient id as text from the "id" extra. It is used when no numeric user_id came with
     * the intent.
     */
    private String mStringMessageBody, mStringNotificationId;
    private ScheduledExecutorService mScheduler;
    private Context mContext;
    /**
     * Stays false until the first timer run sees a connection. onCreate fetches only while it is
     * false.
     */
    private boolean mNetworkStatus = false;
    /**
     * Set to "Message Post" before a send and to "DELETE_MESSAGE" before a delete. onResponse
     * chooses its branch by the value it holds when the reply arrives.
     */
    private String STR_REQUEST_TAG = "Message Get";
    /**
     * mPage is the page number sent in the fetch URL. It is 1 at start and after each refresh, and
     * it goes up by one each time the list is scrolled to the top. mUserId is the recipient's user
     * id, and 0 means it must be taken from the id string.
     */
    private int mPage = 1, mUserId;
    /**
     * The latest values from the two scroll callbacks, combined in isScrollCompleted.
     */
    private int mCurrentVisibleItem, mCurrentScrollState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details_screen);

        mContext = this;
        mProgressDialog = new ProgressDialog(mContext);
        Utility.setProgressbar(mProgressDialog);

        // Keeps the keyboard closed on entry. The cursor is also hidden until the field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        RelativeLayout layoutContainer = findViewById(R.id.container);
        layoutContainer.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        displayToolbar();
        Toolbar toolbarTitle = findViewById(R.id.toolbar);

        ImageView imageToolbarBackIcon = findViewById(R.id.toolbar_back_button);
        imageToolbarBackIcon.setOnClickListener(this);

        TextView textToolbarTitle = findViewById(R.id.toolbar_title);
        textToolbarTitle.setText(Utility.capitalize(getIntent().getStringExtra("Sender_Name")));
        toolbarTitle.setOnClickListener(this);

        // Defaults to 0 when the extra is absent, and sendMessageCall then parses the id string
        // instead.
        mUserId = getIntent().getIntExtra("user_id", 0);
        mStringNotificationId = getIntent().getStringExtra("id");

        mListChatHistory = new ArrayList<>();

        initControls();

        // mNetworkStatus is still false at this point, so the first page is always requested here
        // before the timer starts.
        if (!mNetworkStatus) {
            sendMessageCall();
        }

        // Polls the conversation every 5 seconds while a connection is available
        mScheduler = Executors.newSingleThreadScheduledExecutor();
        // Fires on the scheduler's single background thread and hands its work to the UI thread,
        // where updateUI reads the same history. The first run, at 0 seconds, only sets
        // mNetworkStatus, so it neither repeats nor clears the fetch already made in onCreate.
        // Each later run clears the history, resets the page to 1 and fetches again. While offline
        // nothing changes, and the flag stays false until a run sees a connection.
        mScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Utility.isInternetAvailable(mContext)) {

                            if (mNetworkStatus) {
                                mListChatHistory.clear();
                                mPage = 1;
                                sendMessageCall();
                            }
                            mNetworkStatus = true;
                        }
                    }
                });
            }
        }, 0L, 5L, TimeUnit.SECONDS);
        mListMessagesContainer.setOnScrollListener(this);

    }

    private void initControls() {
        mListMessagesContainer = findViewById(R.id.messagesContainer);
        mEditMessageET =  findViewById(R.id.messageEdit);
        mImageSendBtn =  findViewById(R.id.chatSendButton);
        // Stays hidden until the messageEdit click case turns it on.
        mEditMessageET.setCursorVisible(false);
        mImageSendBtn.setOnClickListener(this);
        mEditMessageET.setOnClickListener(this);
        // Empty until a fetch fills it, so a message sent before then still has a list to go to.
        mAdapter = new ChatAdapter(this, new ArrayList<ChatMessage>());
        mListMessagesContainer.setAdapter(mAdapter);
    }

    /**
     * Appends to the adapter only and leaves mListChatHistory unchanged.
     */
    public void displayMessage(ChatMessage message) {
        mAdapter.add(message);
        mAdapter.notifyDataSetChanged();
    }

    private void scroll() {
        mListMessagesContainer.setSelection(mListMessagesContainer.getCount() - 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chatSendButton:
                // The text is kept in a field so sendMessage can show the same trimmed body once
                // the server accepts it.
                mStringMessageBody = mEditMessageET.getText().toString();
                // Input made only of whitespace sends nothing.
                if ((mStringMessageBody.trim().length() != 0)) {
                    try {
                        if (Utility.isInternetAvailable(mContext)) {
                            Utility.setProgressbar(mProgressDialog);
                            JSONObject object = Utility.getRequestParamHandle();
                            // Uses the id string only while mUserId is still 0. Once
                            // sendMessageCall has run, mUserId holds the parsed id.
                            if (mUserId == 0) {
                                object.put("recipient_id", mStringNotificationId);
                            } else {
                                object.put("recipient_id", mUserId);
                            }
                            object.put("body", mStringMessageBody.trim());
                            object.put("chat_type", 0);
                            // Detaches the send button until the reply arrives, which blocks
                            // duplicate posts. The Post branch of onResponse and onErrorResponse
                            // both attach it again.
                            mImageSendBtn.setOnClickListener(null);
                            STR_REQUEST_TAG = "Message Post";
                            // Passing this activity as both listeners routes the reply to the
                            // onResponse and onErrorResponse overrides in this class.
                            Utility.sendApiCall(Request.Method.POST, "https://cms.events-app.example/api/v1/conversations", object, Utility.getRequiredHeaders(), mContext, this, this);
                        } else {
                            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                        }
                    } catch (JSONException e) {
                        // A failed put throws before the button is detached, so nothing is sent
                        // and the button stays usable.
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.messageEdit:
                mEditMessageET.setCursorVisible(true);
                break;
            case R.id.toolbar_back_button:
                // Closes the keyboard before leaving so it does not stay open over the previous
                // screen.
                Utility.hideKeyboard(view, mContext);
                onBackPressed();
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Handles a failure of any request that used this activity as its listener. It attaches
        // the send button again and closes the progress dialog first.
        mImageSendBtn.setOnClickListener(this);
        Utility.dismissProgressBar(mProgressDialog);
        try {
            // Shown when the failure has no body or the body gives no error messages.
            String error = "Something went wrong. Please try again.";
            String response = Utility.getResponseError(volleyError);
            if (response != null) {
                GsonBuilder builder = new GsonBuilder();
                builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
                Gson gson = builder.create();
                // With the lower-case-with-underscores policy, snake_case JSON keys map to
                // camelCase fields.
                RootError rootError = gson.fromJson(response, RootError.class);
                Error[] errorArray = rootError.getError();
                // Each pass overwrites the text, so only the last message is shown. For example,
                // errors "A" and "B" show "B".
                for (final Error errors : errorArray) {
                    error = errors.getMessage();
                }
            }
            Utility.showAlertDialog(this, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // Only the POST calls started in this class reach this method. Page fetches use their own
        // listeners in sendMessageCall.
        if (STR_REQUEST_TAG.equals("Message Post")) {
            mImageSendBtn.setOnClickListener(this);
            Utility.dismissProgressBar(mProgressDialog);
            // The message is added on screen only after the server accepts it.
            sendMessage();
        } else if (STR_REQUEST_TAG.equals("DELETE_MESSAGE")) {
            // The deleted message stays on screen until the next refresh rebuilds the list.
            Utility.dismissProgressBar(mProgressDialog);

        }
    }

    /**
     * Logs the positions it compares. Its condition holds when the last adapter row is visible and
     * that row's bottom is within the list's height, but it returns false in every case.
     */
    private boolean isScrolledToBottom() {

        Log.d("ScrollViewLastCEll", String.valueOf(mListMessagesContainer.getLastVisiblePosition()));
        Log.d("ScrollViewLastCEll", String.valueOf(mListMessagesContainer.getAdapter().getCount() - 1));
        Log.d("ScrollViewLastCEll", String.valueOf(mListMessagesContainer.getChildCount() - 1));
        Log.d("ScrollViewLastCEll", String.valueOf(mListMessagesContainer.getHeight()));

        if (mListMessagesContainer.getLastVisiblePosition() == mListMessagesContainer.getAdapter().getCount() - 1 &&
                mListMessagesContainer.getChildAt(mListMessagesContainer.getChildCount() - 1).getBottom() <= mListMessagesContainer.getHeight()) {
            Log.d("ScrollViewLastCEll", "Last cell Visible");
        }
        return false;
    }

    @Override
    protected void updateUI(String successResponse) {
        // A null or empty body changes nothing, and the current list stays as it is.
        if (!Utility.isNullOrEmpty(successResponse)) {
            final ArrayList<SendMessageData> tempData = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(successResponse, new TypeToken<ArrayList<SendMessageData>>() {
            }.getType());

            // An older page goes above the messages already shown, in the order given.
            int position = 0;
            for (SendMessageData messageData : tempData) {

                if (!tempData.isEmpty()) {
                    // Tracks the id of the message being parsed, so after the loop mChatId is the
                    // last id plus one.
                    mChatId = messageData.getId();
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setId(messageData.getId());
                    // mUserId is the other person, so any message not written by them is marked as
                    // the user's own.
                    if (messageData.getUserId() != mUserId) {
                        chatMessage.setMe(true);
                    } else {
                        chatMessage.setMe(false);
                    }
                    chatMessage.setMessage(messageData.getBody());
                    // Uses the same pattern as sendMessage, so fetched rows and locally added rows
                    // show dates alike.
                    chatMessage.setDate(Utility.newDateFormat(messageData.getCreatedAt(), "MM/dd/yyyy h:mm a"));
                    // For example, a history of [C, D] and a fetched page of [A, B] becomes [A, B,
                    // C, D].
                    mListChatHistory.add(position++, chatMessage);
                    ++mChatId;
                } else {
                    Utility.logMe("End mPage reached");
                }
            }

            // Uses a new empty adapter because re-adding the whole history to the old one would
            // show every earlier message twice.
            mAdapter = new ChatAdapter(this, new ArrayList<ChatMessage>());
            mListMessagesContainer.setAdapter(mAdapter);

            // Replaced on every updateUI call, so the listener refers to this call's tempData.
            mListMessagesContainer.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, final View view, int i, long l) {

                    isScrolledToBottom();


                    // The page just fetched fills the first rows, so only they map to tempData.
                    // Rows below them (pages fetched before it, messages just sent) are not
                    // offered.
                    if (tempData!=null && i < tempData.size()) {
                        final SendMessageData sendMessageData = tempData.get(i);
                        UserDetails userDetails = Utility.getUserDetails(mContext);
                        // Only the sender may delete a message
                        if (sendMessageData.getUserId().intValue() == userDetails.getId().intValue()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MessageDetailsScreen.this);
                            builder.setMessage("Are you sure you want to delete?");
                            builder.setPositiveButton("YES",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The request body holds only the id of the message to
                                            // delete.
                                            JSONObject object = new JSONObject();
                                            try {
                                                object.put("message_id", sendMessageData.getId());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            HashMap<String, String> header = Utility.getRequiredHeaders();
                                            // Set before the call so that the reply reaches the
                                            // delete branch of onResponse.
                                            STR_REQUEST_TAG = "DELETE_MESSAGE";
                                            mProgressDialog.show();
                                            if (Utility.isInternetAvailable(mContext)) {
                                                Utility.sendApiCall(Request.Method.POST, "https://cms.events-app.example/api/v1/conversations/deleteusermessage", object, header, mContext, MessageDetailsScreen.this, MessageDetailsScreen.this);
                                            } else {
                                                Toast.makeText(mContext, "Not connected to internet.", Toast.LENGTH_SHORT).show();
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton("NO",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            Utility.dismissProgressBar(mProgressDialog);
                                            dialog.dismiss();

                                        }
                                    });

                            // create alert dialog
                            AlertDialog alertDialog = builder.create();

                            // show it
                            alertDialog.show();
                        }
                    }


                    // Returning false reports the long press as not consumed.
                    return false;
                }

            });

            // Rebuilds the rows from the whole history, oldest page first.
            for (int index = 0; index < mListChatHistory.size(); index++) {
                displayMessage(mListChatHistory.get(index));
            }
            mAdapter.notifyDataSetChanged();
            // Moves to the last row of the page just fetched. With 20 rows shown and 20 older rows
            // fetched, row 19 is selected, which is just above where the reader was. After a
            // refresh that clears the history, page 1 has n rows and row n-1, the end, is
            // selected.
            mListMessagesContainer.setSelection(tempData.size() - 1);
        }
    }

    public void sendMessageCall() {
        HashMap<String, String> header = Utility.getRequiredHeaders();

        Response.Listener<JSONObject> serverListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // These listeners close the dialog and pass the reply to BaseActivity's handlers,
                // not to this class's onResponse, which only handles POST replies.
                Utility.dismissProgressBar(mProgressDialog);
                successResponseCall(response);
            }
        };

        Response.ErrorListener serverErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.dismissProgressBar(mProgressDialog);
                errorResponseCall(error);
            }
        };
        if(mUserId==0) {
            // The first call without a user_id replaces mUserId with the parsed id, so later calls
            // take the else branch. An id string that is not numeric throws a
            // NumberFormatException.
            mUserId = Integer.parseInt(mStringNotificationId);
            Utility.sendApiCall(Request.Method.GET, "https://cms.events-app.example/api/v1/conversations?page=" +mPage+ "&recipient_id=" + mStringNotificationId +"&chat_type=0" ,
                    null, header, mContext, serverListener, serverErrorListener);
        }else{
            Utility.sendApiCall(Request.Method.GET, "https://cms.events-app.example/api/v1/conversations?page=" +mPage+ "&recipient_id=" +mUserId+"&chat_type=0",
                    null, header, mContext, serverListener, serverErrorListener);
        }
    }

    /**
     * Calls BaseActivity's onResponse directly and skips this class's override.
     */
    public void successResponseCall(JSONObject response) {
        super.onResponse(response);
    }

    public void errorResponseCall(VolleyError error) {
        super.onErrorResponse(error);
    }

    private void sendMessage() {

        ChatMessage chatMessage = new ChatMessage();
        // Raised before use, so the new row's id is one past the value set by the last fetch.
        ++mChatId;
        chatMessage.setId(mChatId);
        chatMessage.setMessage(mStringMessageBody.trim());
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy h:mm a");
        chatMessage.setDate(simpleDateFormat.format(date));
        chatMessage.setMe(true);

        // The input is cleared only after the server accepts the message, so a failed send keeps
        // the typed text.
        mEditMessageET.setText("");

        displayMessage(chatMessage);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checks right after storing the state, so a page loads only when scrolling stops.
        this.mCurrentScrollState = scrollState;
        this.isScrollCompleted();
    }

    /**
     * Loads the next older page when the list comes to rest with its first row visible. The next
     * poll resets mPage to 1.
     */
    private void isScrollCompleted() {
        if (this.mCurrentVisibleItem == 0
                && this.mCurrentScrollState == SCROLL_STATE_IDLE) {
            mPage++;
            sendMessageCall();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stores the index of the first visible row for isScrollCompleted to compare with 0.
        this.mCurrentVisibleItem = firstVisibleItem;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Shutting down again in onDestroy does no harm, because shutdown has no effect on an
        // executor that is already shut down.
        mScheduler.shutdown();
    }

    @Override
    protected void onDestroy() {
        // Stop the scheduled polling when the activity goes away
        mScheduler.shutdown();
        super.onDestroy();
    }
}
