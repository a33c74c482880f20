/*
 * Shows the comment thread of one session, keyed by the "user_id" intent extra, and lets the user
 * add to it. Three kinds of request share this activity's Volley callbacks: the first load, a
 * follow-up load once the list has items, and saving a comment. mRequestTag, set just before each
 * request is sent, tells them apart. Load replies go to BaseActivity's handler, and updateUI fills
 * or extends commentsList from a response string. A successful save clears the input and starts
 * another load. While the activity is resumed, a socket listener appends comments pushed to the
 * session's room.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.CommentRecyclerViewAdapter;
import com.welrinia.events.Model.Comment;
import com.welrinia.events.Model.Error;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.OnUpdateListener;
import com.welrinia.events.Utils.SocketIOManager;
import com.welrinia.events.Utils.Utility;
import com.github.nkzawa.emitter.Emitter;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionChatActivity extends BaseActivity implements Response.Listener<JSONObject>,Response.ErrorListener, OnUpdateListener {
    private RecyclerView sessionChatRecyclerView;
    private EditText mEditWriteComment;
    private ImageView mImageSendButton;
    private LinearLayout mLayoutNoComments;
    private ProgressDialog mProgressDialog;
    /**
     * Read from the "user_id" extra, and 0 when that extra is absent. It names the socket room and
     * ends both the list URL and the save URL.
     */
    private int mUserId;
    /**
     * Set before each request to SESSION_CHAT_API_FOR_FIRST_TIME, SESSION_CHAT_API_FOR_MORE_CHAT
     * or the session string resource. The reply callbacks and updateUI branch on it, so it must
     * describe the request most recently sent.
     */
    private String mRequestTag = "";
    /**
     * True only while a pull-to-refresh load is pending. updateUI and the offline path check it so
     * they stop the spinner just for that load.
     */
    private Boolean mSwipeRefresh = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CommentRecyclerViewAdapter mSessionChatAdapter;
    /**
     * Backs the adapter and receives socket comments. updateUI replaces it with a new list, so
     * setData is called again whenever it is reassigned.
     */
    ArrayList<Comment> commentsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_comment_screen);

        LinearLayout mLayoutParent = findViewById(R.id.session_comment_layout);
        sessionChatRecyclerView =  findViewById(R.id.session_comment_recycler_view);
        TextView mTextToolbarTitle = findViewById(R.id.toolbar_title);
        ImageView mImageToolbarBackIcon = findViewById(R.id.toolbar_back_button);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mLayoutNoComments = findViewById(R.id.no_comment_layout);
        mEditWriteComment = findViewById(R.id.comment_edit_text);
        mImageSendButton = findViewById(R.id.comment_button);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mTextToolbarTitle.setText(getResources().getString(R.string.session_chat));
        mImageToolbarBackIcon.setOnClickListener(this);
        mToolbar.setBackgroundColor(Color.parseColor(Constant.TOOLBAR_COLOR));

        mImageSendButton.setOnClickListener(this);

        mProgressDialog = new ProgressDialog(this);
        Utility.setProgressbar(mProgressDialog);

        mUserId = getIntent().getIntExtra("user_id", 0);

        //Recycler View.
        mSessionChatAdapter = new CommentRecyclerViewAdapter(this);
        mSessionChatAdapter.setData(commentsList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        sessionChatRecyclerView.setLayoutManager(mLayoutManager);
        sessionChatRecyclerView.setAdapter(mSessionChatAdapter);

        //Get List of comments
        loadComment();

        // A pull sets the flag before loading, so the spinner can be stopped once the load
        // finishes or is skipped offline.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefresh = true;
                loadComment();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed here while paused and added again in onResume, so live comments
        // are applied only while the screen is in the foreground.
        stopSocketListner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startSocketListner();
    }

    /**
     * Start Socket Listner for Live Updates.
     */
    private void  startSocketListner() {
        try{
            // Example: mUserId 17 gives the room "session_comment_17", sent as
            // {"room":"session_comment_17"} with the subscribe event.
            String roomname = "session_comment_"+mUserId;
            JSONObject obj = new JSONObject();
            obj.put("room",roomname);
            Map<String, String> jsonMap = new HashMap<>();
            jsonMap.put("room", roomname);
            SocketIOManager.shared.mSocket.emit("subscribe", obj);
            // The same onNewMessage instance is registered here and removed in stopSocketListner;
            // off needs that same listener object to remove it.
            SocketIOManager.shared.mSocket.on("session_comment", onNewMessage);
        }catch (Exception e){
            // Any failure, including one while building the JSON, is only logged, and live updates
            // stay off until the next onResume.
            Log.d("SocketIOFinal","Exception occured");
        }

    }

    /**
     * Stop Socket Listener
     */
    private void stopSocketListner(){
        SocketIOManager.shared.mSocket.off("session_comment", onNewMessage);
    }

    /**
     * Socket callbacks can arrive off the main thread, so the work is posted with runOnUiThread
     * before it touches the list, the adapter or the RecyclerView.
     */
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first argument is taken as a single comment object. It is turned back
                    // into a string so that Gson can map it onto Comment.
                    JSONObject jsonObject = (JSONObject)args[0];
                    Gson gson = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                    Comment obj = gson.fromJson(jsonObject.toString(), new TypeToken<Comment>(){}.getType());
                    // This is read before the add, so it reflects where the user was. With 10
                    // items and item 9 fully visible it is true: the new comment becomes item 10
                    // and the list scrolls to it. If only item 7 was fully visible, the scroll
                    // position is left alone.
                    Boolean didScrollToBottom = isLastVisible();
                    commentsList.add(obj);
                    mSessionChatAdapter.notifyDataSetChanged();
                    if(didScrollToBottom){
                        sessionChatRecyclerView.scrollToPosition(commentsList.size() - 1);
                    }
                }
            });
        }
    };



    //Api Call to get list of comments
    private void loadComment()
    {

            // Offline, only the refresh spinner is reset and nothing is sent. No alert is shown,
            // and the send button keeps its current state.
            if(!Utility.isInternetAvailable(this)){
                if(mSwipeRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefresh = false;
                }
                return;
            }
            mRequestTag = Constant.SESSION_CHAT_API_FOR_FIRST_TIME;
            // Sending waits until this load replies; onResponse/onErrorResponse enable it again.
            mImageSendButton.setEnabled(false);
            String last_comment_id = "";
            // A non-empty list switches to the follow-up load and passes the id of its first item.
            // Example: a first item with id 42 gives last_comment_id=42. An empty list sends the
            // parameter with no value and keeps the first-time tag.
            if(commentsList.size() > 0 && commentsList.get(0) != null) {
                mRequestTag = Constant.SESSION_CHAT_API_FOR_MORE_CHAT;
                int commentID = commentsList.get(0).getId();
                last_comment_id = String.valueOf(commentID);
            }

            // A GET carries no body, so an empty object is passed.
            JSONObject postdata = new JSONObject();
            HashMap<String,String> headersParams = Utility.getRequiredHeaders();

            // 0 = GET
            int mode = 0;
            String mStringUrl = "https://cms.portal.example/api/v1/session/comments/" + mUserId + "?page=1&last_comment_id=" + last_comment_id;

            Utility.sendApiCall(mode, mStringUrl,postdata,
                    headersParams,this,this,this);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Both controls are re-enabled on any failure, whichever request failed.
        mImageSendButton.setEnabled(true);
        mSwipeRefreshLayout.setEnabled(true);
        Utility.dismissProgressBar(mProgressDialog);
        // Load failures are left to BaseActivity's error handler, and only a save failure is
        // parsed here.
        if(mRequestTag.equals(Constant.SESSION_CHAT_API_FOR_FIRST_TIME) || mRequestTag.equals(Constant.SESSION_CHAT_API_FOR_MORE_CHAT)){
            super.onErrorResponse(error);
        }
        else{
            String responseBody = Utility.getResponseError(error);
            // When a failed save has no readable body, no dialog is shown.
            if (responseBody != null) {
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                RootError rootError = gson.fromJson(responseBody, RootError.class);
                Error[] errors = rootError.getError() != null ? rootError.getError() : new Error[0];
                String mErrorMsg = "Something went wrong. Please try again.";
                // Only the last error message is shown. A null array keeps the generic text.
                for (Error errorItem : errors) {
                    mErrorMsg = errorItem.getMessage();
                }
                Utility.showAlertDialog(this,mErrorMsg);
            }
        }

    }

    @Override
    public void onResponse(JSONObject response) {
        mImageSendButton.setEnabled(true);
        // For a load reply, the progress dialog is dismissed here and the body goes to
        // BaseActivity's handler.
        if(mRequestTag.equals(Constant.SESSION_CHAT_API_FOR_FIRST_TIME) || mRequestTag.equals(Constant.SESSION_CHAT_API_FOR_MORE_CHAT)) {
            Utility.dismissProgressBar(mProgressDialog);
            super.onResponse(response);
        }
        else{
            // A save reply clears the input and reloads. With a non-empty list, that reload is a
            // follow-up load, whose results updateUI puts before the existing items.
            mEditWriteComment.setText(null);
            loadComment();
        }

    }


    /**
     *
     * @return true only if last item is completely visible
     */
    boolean isLastVisible()
    {

        // Relies on the LinearLayoutManager that onCreate set on the RecyclerView.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) sessionChatRecyclerView.getLayoutManager());
        int pos = layoutManager.findLastCompletelyVisibleItemPosition();
        int numItems = sessionChatRecyclerView.getAdapter().getItemCount();
        // findLastCompletelyVisibleItemPosition returns -1 when no item is fully shown. An empty
        // list therefore gives -1 >= -1 and counts as being at the bottom.
        return (pos >= numItems - 1);
    }

    /**
     * An override of BaseActivity's hook. It acts only on the two load tags and does nothing for a
     * save.
     */
    @Override
    protected void updateUI(String response)
    {
        // This runs before any branch, so the spinner stops even when the body is empty or the
        // reply belongs to a save.
        if(mSwipeRefresh) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefresh = false;
        }

        Utility.dismissProgressBar(mProgressDialog);

        if(mRequestTag.equals(Constant.SESSION_CHAT_API_FOR_FIRST_TIME)) {
            // A two-character body, such as the empty JSON array "[]", means there are no
            // comments; the list and the adapter are left as they were.
            if(response.length() == 2){
                mLayoutNoComments.setVisibility(View.VISIBLE);
                mLayoutNoComments.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            }

            else{
                mLayoutNoComments.setVisibility(View.GONE);

                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                // The parsed list replaces commentsList and becomes the adapter's data.
                // Registering this activity lets the adapter toggle the empty-state layout through
                // onUpdate.
                commentsList = gson.fromJson(response, new TypeToken<ArrayList<Comment>>(){}.getType());
                mSessionChatAdapter.setOnUpdateListener(this);
                mSessionChatAdapter.setData(commentsList);
                mSessionChatAdapter.notifyDataSetChanged();

            }
        }
        else if(mRequestTag.equals(Constant.SESSION_CHAT_API_FOR_MORE_CHAT)){
            if(response.length() != 2){
                mLayoutNoComments.setVisibility(View.GONE);
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                ArrayList<Comment> newCommentsList = gson.fromJson(response, new TypeToken<ArrayList<Comment>>(){}.getType());
                // The new page goes in front of the current items. Example: current ids [5, 6] and
                // a reply of [3, 4] give [3, 4, 5, 6]. An empty reply changes nothing.
                newCommentsList.addAll(commentsList);
                commentsList = newCommentsList;
                mSessionChatAdapter.setOnUpdateListener(this);
                mSessionChatAdapter.setData(commentsList);
                mSessionChatAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()){
            case R.id.comment_button:
                // A comment made only of spaces counts as empty. Otherwise, saveComment sends the
                // trimmed text.
                if(mEditWriteComment.getText().toString().trim().length()  == 0) {
                    mEditWriteComment.requestFocus();
                    mEditWriteComment.setError("This Field is Required.");
                } else {
                    Utility.hideKeyboard(view, this);
                    saveComment();
                }
                break;
            case R.id.toolbar_back_button:
                finish();
                break;
        }
    }

    /**
     * Save Comments
     */
    private void saveComment() {
        Utility.setProgressbar(mProgressDialog);
        // This tag matches neither load constant, which is how the callbacks recognise a save
        // reply.
        mRequestTag = getResources().getString(R.string.session);
        try {
            if (Utility.isInternetAvailable(this)) {
                // Starts from the shared request parameters and adds the trimmed comment to them.
                JSONObject postdata = Utility.getRequestParamHandle();
                postdata.put("comment", mEditWriteComment.getText().toString().trim());
                HashMap<String,String> headersParams = Utility.getRequiredHeaders();

                // 1 = POST
                int mode = 1;
                String mStringUrl = "https://cms.portal.example/api/v1/session/comment/" + mUserId;

                Utility.sendApiCall(mode, mStringUrl,postdata,
                        headersParams,this,this,this);

            } else {
                Utility.dismissProgressBar(mProgressDialog);
                String message = "Network Connection Failure. Please recheck your Internet Connection.";
                Utility.showAlertDialog(this, message, "Offline!");
            }
        }catch (JSONException e){
            // A JSONException is only printed, and the request is not sent.
            e.printStackTrace();
        }
    }

    /**
     * Called by the adapter once updateUI has registered it. True shows the empty-state layout and
     * false hides it.
     */
    @Override
    public void onUpdate(Boolean showView) {
        if(showView){
            mLayoutNoComments.setVisibility(View.VISIBLE);
        }
        else{
            mLayoutNoComments.setVisibility(View.GONE);
        }
    }
}
