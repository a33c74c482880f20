/*
 * Shows and extends the comment thread of one activity feed item, and lets the user delete
 * comments. The item's id and activity type, taken from the "Activity Feed" extra, go into the
 * list, add and delete calls. STR_REQUEST_TAG tells the shared onResponse which request returned.
 * After a list load the reply goes to BaseActivity.onResponse, and updateUI fills the adapter from
 * a list body. After a post the tag is reset and the list reloaded. Deletion uses its own
 * listeners and removes the row locally on success. The comment count goes back to the caller in
 * the "Length" extra.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.ActivityFeedCommentRecyclerViewAdapter;
import com.welrinia.events.Model.ActivityFeed;
import com.welrinia.events.Model.ActivityFeedComment;
import com.welrinia.events.Model.Error;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import static com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES;

public class CommentDetailScreen extends BaseActivity implements ActivityFeedCommentRecyclerViewAdapter.OnClickListener {

    private Context mContext;
    /**
     * "Session Comment" marks a pending list load and "session" marks a pending comment post;
     * onResponse branches on it.
     */
    private String STR_REQUEST_TAG = "";
    /**
     * Comment count, updated after each load and each deletion and returned in the "Length" result
     * extra.
     */
    private int sCommentLength;
    private EditText mEditWriteComment;
    private LinearLayout mLayoutNoComments;
    private ActivityFeedCommentRecyclerViewAdapter mSessionCommentAdapter;
    private ArrayList<ActivityFeedComment> mListComments = new ArrayList<>();
    /**
     * Holds the feed item's id from getId; it is sent as the id query parameter.
     */
    private int mUserId;
    private ProgressDialog mProgressDialog;
    private ImageView mImageSendImageButton;
    private String mStringType;
    /**
     * Status from the caller; setResultInIntent sets a result only for certain values.
     */
    private String mStringFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail_screen);
        LinearLayout mLayoutParent = (LinearLayout) findViewById(R.id.session_comment_layout);
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mLayoutNoComments = (LinearLayout) findViewById(R.id.no_comment_layout);
        RecyclerView speakerRecyclerView = (RecyclerView) findViewById(R.id.session_comment_recycler_view);
        mContext = this;
        // One progress dialog is shared by loading and posting; updateUI and both listener paths
        // dismiss it.
        mProgressDialog = new ProgressDialog(mContext);
        Utility.setProgressbar(mProgressDialog);

        ActivityFeed mActivityFeed = (ActivityFeed) getIntent().getSerializableExtra("Activity Feed");
        mStringFlag = getIntent().getStringExtra("status");

        // The "Activity Feed" extra must be present, since its id and type are read straight away.
        mUserId = mActivityFeed.getId();
        mStringType = mActivityFeed.getActivityType();

        mEditWriteComment = (EditText) findViewById(R.id.comment_edit_text);
        mImageSendImageButton = (ImageView) findViewById(R.id.comment_button);
        // The send icon, back arrow and toolbar all route to onClick. A toolbar click matches no
        // case there, so it does nothing.
        mImageSendImageButton.setOnClickListener(this);

        //top toolbar
        Toolbar mToolbar;
        ImageView mToolbarBack;
        TextView mTextToolbarTitle;

        super.displayToolbar();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarBack = (ImageView) findViewById(R.id.toolbar_back_button);
        mToolbarBack.setOnClickListener(this);
        mTextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mTextToolbarTitle.setText(Utility.capitalize("Comments"));

        mToolbar.setOnClickListener(this);

        // The tag is set before the first load, so its reply is treated as a list load.
        STR_REQUEST_TAG = "Session Comment";
        mSessionCommentAdapter = new ActivityFeedCommentRecyclerViewAdapter(mContext, this);
        speakerRecyclerView.setHasFixedSize(true);
        speakerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        speakerRecyclerView.setAdapter(mSessionCommentAdapter);
        loadComment();
    }

    public void loadComment() {
        JSONObject requestParams = new JSONObject();
        HashMap<String, String> headerParams = Utility.getRequiredHeaders();
        // GET with the id and type in the query; the JSON params object stays empty.
        String strUrl = "https://cms.events-host.example/api/v1/activities/comments" + "?id=" + mUserId + "&type=" + mStringType;
        Utility.sendApiCall(Request.Method.GET, strUrl, requestParams, headerParams, this, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        try {
            String errorMsg = "Something went wrong. Please try again.";
            String responseError = Utility.getResponseError(error);
            if (responseError != null) {
                RootError rootError = new GsonBuilder().setFieldNamingPolicy(LOWER_CASE_WITH_UNDERSCORES).create().fromJson(responseError, RootError.class);
                Error[] mError = rootError.getError();
                for (Error error1 : mError) {
                    errorMsg = error1.getMessage();
                }
            }
            Utility.showAlertDialog(mContext, errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-enables send and dismisses progress whatever the error was, so the user can retry.
        mImageSendImageButton.setEnabled(true);
        Utility.dismissProgressBar(mProgressDialog);
    }

    @Override
    public void onResponse(JSONObject response) {
        mImageSendImageButton.setEnabled(true);
        // A list reply goes to the base class; a post reply falls through to a reload.
        if (STR_REQUEST_TAG.equals("Session Comment")) {
            super.onResponse(response);
        } else {
            // After a post: reset the tag so the next reply counts as a list, clear the input, and
            // reload so the new comment comes from the server list.
            STR_REQUEST_TAG = "Session Comment";
            mEditWriteComment.setText(null);
            loadComment();
        }
        Utility.dismissProgressBar(mProgressDialog);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_button:
                if (Utility.isInternetAvailable(mContext)) {
                    // Blank or whitespace-only input is flagged on the field, and nothing is sent.
                    if (mEditWriteComment.getText().toString().trim().length() == 0) {
                        mEditWriteComment.requestFocus();
                        mEditWriteComment.setError("This Field is Required.");
                    } else {
                        // Send stays disabled until a reply or error arrives, which stops a second
                        // post while one is pending.
                        mImageSendImageButton.setEnabled(false);
                        Utility.hideKeyboard(view, mContext);
                        Utility.setProgressbar(mProgressDialog);
                        saveComment();
                    }
                } else {
                    Utility.showAlertDialog(this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                }
                break;
            case R.id.toolbar_back_button:
                Utility.hideKeyboard(view, this);
                setResultInIntent();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // setResultInIntent already calls finish; the super call then runs the default back
        // handling as well.
        setResultInIntent();
        super.onBackPressed();
    }

    /**
     * Result code 101 with the count is set only for the "comment", "photo" and "Activity Feed"
     * flags; for other flags the screen finishes with no result set.
     */
    public void setResultInIntent() {
        Intent intent = new Intent();
        intent.putExtra("Length", sCommentLength);
        switch (mStringFlag) {
            case "comment":
            case "photo":
            case "Activity Feed":
                setResult(101, intent);
                break;
        }
        finish();
    }

    private void saveComment() {
        // The tag is switched before sending, so onResponse reloads the list instead of handing
        // the reply to the base class.
        STR_REQUEST_TAG = "session";
        try {
            // Params start from Utility.getRequestParamHandle, and the trimmed comment is added;
            // id and type go in the query.
            JSONObject requestParams = Utility.getRequestParamHandle();
            requestParams.put("comment", mEditWriteComment.getText().toString().trim());
            HashMap<String, String> headerParams = Utility.getRequiredHeaders();
            String strUrl = "https://cms.events-host.example/api/v1/activities/comment" + "?id=" + mUserId + "&type=" + mStringType;
            Utility.sendApiCall(Request.Method.POST, strUrl, requestParams, headerParams, this, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateUI(String response) {
        Utility.dismissProgressBar(mProgressDialog);
        if (Utility.isNullOrEmpty(response)) {
            mLayoutNoComments.setVisibility(View.VISIBLE);
            mLayoutNoComments.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        } else {
            try {
                mLayoutNoComments.setVisibility(View.GONE);
                Gson gson = new GsonBuilder().setFieldNamingPolicy(LOWER_CASE_WITH_UNDERSCORES).create();
                Type type = new TypeToken<ArrayList<ActivityFeedComment>>() {
                }.getType();
                mListComments = gson.fromJson(response, type);
                sCommentLength = mListComments.size();
                mSessionCommentAdapter.setData(mListComments);
                mSessionCommentAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Utility.logMe(e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onItemChecked(final int commentId, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CommentDetailScreen.this);
        builder.setMessage("Are you sure you want to delete?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                // User clicked OK button
                String strUrl = "https://cms.events-host.example/api/v1/activities/deleteusercomment";
                JSONObject requestParams = new JSONObject();
                try {
                    requestParams.put("comment_id", commentId);
                    requestParams.put("type", mStringType.toUpperCase());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HashMap<String, String> headerParams = Utility.getRequiredHeaders();
                Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On success, shows the server's result message, removes the row at the
                        // position captured when the dialog opened, and updates the count.
                        JSONObject jsonObject = response.optJSONObject("result");
                        String msg = jsonObject.optString("message");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        mListComments.remove(position);
                        mSessionCommentAdapter.setData(mListComments);
                        mSessionCommentAdapter.notifyDataSetChanged();
                        sCommentLength = mListComments.size();
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(mContext, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                };
                // When offline, no request is sent; the dialog is dismissed either way.
                if (Utility.isInternetAvailable(mContext)) {
                    Utility.sendApiCall(Request.Method.POST, strUrl, requestParams, headerParams, mContext, successListener, errorListener);
                } else {
                    Toast.makeText(mContext, "Not connected to internet.", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
