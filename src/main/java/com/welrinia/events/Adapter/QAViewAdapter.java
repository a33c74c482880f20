/*
 * Lists the questions of one session and lets users vote on them or open their details. Each bind
 * styles a row by its hidden, favorite, answered and voted flags. It also wires three click paths:
 * the question text opens the details; the vote area either posts a vote or opens the details,
 * depending on the user's role and whether the question is a favorite. A vote is sent through the
 * shared Volley queue. On success, the server's message is shown and the hosting
 * SessionQAScreenActivity is asked to reload all questions, so the adapter's context must be that
 * activity. All row handlers share one last-click time that gates repeated taps.
 */
package com.welrinia.events.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.QuestionDetailsActivity;
import com.welrinia.events.Activity.SessionQAScreenActivity;
import com.welrinia.events.AppController.CustomJSONObjectRequest;
import com.welrinia.events.AppController.CustomVolleyRequestQueue;
import com.welrinia.events.Model.QAResponse;
import com.welrinia.events.R;
import com.welrinia.events.Result.BadgeRoot;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class QAViewAdapter extends RecyclerView.Adapter<QAViewAdapter.RecyclerViewHolder> {
    private Context mContext;
    /**
     * Last accepted tap time from SystemClock.elapsedRealtime, shared by every row and handler, so
     * one accepted tap gates the others too.
     */
    private long mLastClickTime = 0;
    private ArrayList<QAResponse> mQuestionList =  new ArrayList<QAResponse>();
    /**
     * One progress dialog, built from the adapter's context, is reused for every vote request. It
     * is shown before the request is sent and dismissed in both the success and the error
     * listeners.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Session id passed to the question details screen with each question id.
     */
    private int mSession;

    public QAViewAdapter(Context context, int session) {
        this.mContext = context;
        this.mSession = session;
        mProgressDialog = new ProgressDialog(mContext);
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter for the change to show.
     * Holders created earlier keep the list they were given.
     */
    public void setData(ArrayList<QAResponse> data){
        this.mQuestionList = data;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_item_layout, parent, false);
        return new RecyclerViewHolder(view, mContext, mQuestionList);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        final QAResponse qaResponse = mQuestionList.get(position);

        // Hidden or favorite questions get one fixed background and all others another; both are
        // set each time because holders are recycled.
        if(qaResponse.getIsHide() || qaResponse.getIsFavorite()){
            holder.itemView.setBackgroundColor(Color.parseColor("#AEAEAE"));
        }
        else{
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // A favorite row shows only the star icon, with no vote count or vote styling. Other rows
        // show the count, tinted by whether the user has voted.
        if (qaResponse.getIsFavorite()) {
            holder.imageViewVoteUnvote.setVisibility(View.GONE);
            holder.votesTextView.setVisibility(View.GONE);
            holder.favIconImageView.setVisibility(View.VISIBLE);
            holder.vote_linearlayout.setBackground(null);
            // Tapping the vote area of a favorite opens its details, gated by the shared tap time
            // and by a network check.
            holder.vote_linearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.isClickable(mLastClickTime)) {
                        mLastClickTime = SystemClock.elapsedRealtime();
                        if (Utility.isInternetAvailable(mContext)) {
                            Intent intent = new Intent(holder.itemView.getContext(), QuestionDetailsActivity.class);
                            intent.putExtra("QuestionId", qaResponse.getId());
                            intent.putExtra("Session", mSession);
                            mContext.startActivity(intent);
                        } else {
                            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                        }
                    }
                }
            });
        } else {
            holder.imageViewVoteUnvote.setVisibility(View.VISIBLE);
            holder.votesTextView.setVisibility(View.VISIBLE);
            holder.favIconImageView.setVisibility(View.GONE);
            int votesCount = qaResponse.getUserVotes();
            if (qaResponse.isVoted()) {
                updateVoteUnvoteLayout(holder, Constant.BUTTON_COLOR, votesCount);
            } else {
                updateVoteUnvoteLayout(holder, "#808080", votesCount);
            }
        }

        // Answered questions keep their vote area only when they are favorites, and then show only
        // the star. Answered non-favorites hide the vote area entirely, and unanswered questions
        // always show it.
        if (qaResponse.getIsAnswered()) {
            if(qaResponse.getIsFavorite()){
                holder.vote_linearlayout.setVisibility(View.VISIBLE);
                holder.imageViewVoteUnvote.setVisibility(View.GONE);
                holder.votesTextView.setVisibility(View.GONE);
                holder.favIconImageView.setVisibility(View.VISIBLE);
                holder.vote_linearlayout.setBackground(null);
            }else{
                holder.vote_linearlayout.setVisibility(View.GONE);
            }
        } else {
            holder.vote_linearlayout.setVisibility(View.VISIBLE);
        }
        holder.questionTextView.setText(qaResponse.getQuestionText());

        // The question text always opens the details screen, subject to the same tap gate and
        // network check.
        holder.questionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isClickable(mLastClickTime)) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (Utility.isInternetAvailable(mContext)) {
                        Intent intent = new Intent(holder.itemView.getContext(), QuestionDetailsActivity.class);
                        intent.putExtra("QuestionId", qaResponse.getId());
                        intent.putExtra("Session", mSession);
                        mContext.startActivity(intent);
                    } else {
                        Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                    }
                }
            }
        });

        // The vote area's final handler depends on the stored user role. An ATTENDEE tapping a
        // non-favorite question posts a vote, and is not held back by the tap gate. Tapping a
        // favorite opens its details under any role. A non-ATTENDEE tapping a non-favorite
        // question gets no action.
        holder.vote_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utility.isInternetAvailable(mContext)) {
                    switch (Utility.getUserDetails(mContext).getUserRole()) {
                        case "ATTENDEE":
                            if (!qaResponse.getIsFavorite()) {
                                int questionId = qaResponse.getId();
                                HashMap<String, String> headerMap = Utility.getRequiredHeaders();
                                Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Utility.dismissProgressBar(mProgressDialog);
                                        // The server message is shown first, then the hosting
                                        // activity reloads the questions, so the new vote count
                                        // comes from the server rather than being changed in the
                                        // row.
                                        showResponseMessage(response);
                                        ((SessionQAScreenActivity) mContext).getAllQuestions();
                                    }
                                };
                                Response.ErrorListener errorListener = new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Utility.dismissProgressBar(mProgressDialog);
                                        Utility.showAlertDialog(mContext, "Unable to register your vote. Please try again.");
                                    }
                                };
                                // The dialog is shown before queuing the request; both listeners
                                // dismiss it, so it closes on success and on failure.
                                Utility.setProgressbar(mProgressDialog);
                                // The vote endpoint uses the question id in its path and sends no
                                // body.
                                sendApiCall(Request.Method.POST, "https://api.example/api/v1/questions_and_answers/" + questionId + "/add_user_vote", null, headerMap, mContext, successListener, errorListener);
                            } else {
                                if (Utility.isClickable(mLastClickTime)) {
                                    mLastClickTime = SystemClock.elapsedRealtime();
                                    if (Utility.isInternetAvailable(mContext)) {
                                        questionDetailScreen();
                                    } else {
                                        Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                                    }
                                }
                            }
                            break;
                        default:
                            if (qaResponse.getIsFavorite()) {
                                if (Utility.isClickable(mLastClickTime)) {
                                    mLastClickTime = SystemClock.elapsedRealtime();
                                    if (Utility.isInternetAvailable(mContext)) {
                                        questionDetailScreen();
                                    } else {
                                        Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                                    }
                                }
                            }
                            break;
                    }
                }else{
                    Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                }
            }

            // Opens the details screen for this row's question and the adapter's session.
            private void questionDetailScreen() {
                Intent intent = new Intent(holder.itemView.getContext(), QuestionDetailsActivity.class);
                intent.putExtra("QuestionId", qaResponse.getId());
                intent.putExtra("Session", mSession);
                mContext.startActivity(intent);
            }
        });
        // The last row shows a bottom spacer instead of a divider, and both take the app
        // background colour.
        if(position==mQuestionList.size()-1)
        {
            holder.dividerView.setVisibility(View.GONE);
            holder.bottomView.setVisibility(View.VISIBLE);
            holder.bottomView.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        }
        else
        {
            holder.bottomView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.dividerView.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        }
    }

    @Override
    public int getItemCount() {
        return mQuestionList == null ? 0 : mQuestionList.size();
    }

    /**
     * bgColor must be a "#RRGGBB" string, because the alpha digits are added in front of its six
     * hex digits. For example, "#808080" tints the icon "#808080", makes the count text
     * "#80808080" at about half opacity, and the vote area "#1A808080" at about one tenth opacity.
     */
    private void updateVoteUnvoteLayout(RecyclerViewHolder holder, String bgColor, int votesCount) {
        holder.imageViewVoteUnvote.setColorFilter(Color.parseColor(bgColor), android.graphics.PorterDuff.Mode.SRC_ATOP);

        String votesTextColor = "#80" + bgColor.substring(1);
        holder.votesTextView.setText(String.valueOf(votesCount));
        holder.votesTextView.setTextColor(Color.parseColor(votesTextColor));

        String llBackgroundColor = "#1A" + bgColor.substring(1);
        holder.vote_linearlayout.setBackgroundColor(Color.parseColor(llBackgroundColor));
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        Context mContext;
        LinearLayout vote_linearlayout;
        TextView questionTextView;
        TextView votesTextView;
        ImageView imageViewVoteUnvote;
        ImageView favIconImageView;
        ArrayList<QAResponse> mQuestionList;
        View dividerView;
        View bottomView;


        RecyclerViewHolder(View itemView, Context context, ArrayList<QAResponse> list) {
            super(itemView);
            this.mContext = context;
            this.mQuestionList = list;

            vote_linearlayout = itemView.findViewById(R.id.vote_linearlayout);
            questionTextView = (TextView) itemView.findViewById(R.id.qa_text_view);
            votesTextView = itemView.findViewById(R.id.qa_votes_text_view);
            imageViewVoteUnvote = (ImageView) itemView.findViewById(R.id.iv_vote_unvote);
            favIconImageView = (ImageView) itemView.findViewById(R.id.favorite_icon_view);
            // The star icon is tinted once at creation, since its colour does not depend on the
            // row.
            favIconImageView.setColorFilter(Color.parseColor(Constant.BUTTON_COLOR), android.graphics.PorterDuff.Mode.SRC_ATOP);
            bottomView=itemView.findViewById(R.id.bottom_view);
            dividerView=itemView.findViewById(R.id.divider_view);
        }
    }

    /**
     * Online, queues a JSON request with the given headers, listeners and a 180-second timeout,
     * keeping Volley's default retry count and backoff. Offline, it never sends. GET and POST
     * instead call the error listener at once with a NetworkResponse whose body holds the request
     * path. Other methods get no callback. The URL must contain "v1"; the path is the text after
     * it. For example, ".../api/v1/questions_and_answers/5/add_user_vote" gives
     * "/questions_and_answers/5/add_user_vote".
     */
    private void sendApiCall(int method, String URL, JSONObject requestJSONObject, HashMap<String, String> headerMap, Context context, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        if (Utility.isInternetAvailable(mContext)) {
            System.out.println("");
            RequestQueue requestQue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
            CustomJSONObjectRequest jsonObjectRequest = new CustomJSONObjectRequest(method, URL, requestJSONObject, headerMap, successListener, errorListener);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(180),
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQue.add(jsonObjectRequest);
        } else if (method == Request.Method.GET) {
            // Offline: report the request path through the error listener
            JSONObject dataObject = new JSONObject();
            try {
                dataObject.put("path", URL.split("v1")[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Status -10 marks an offline GET in the response handed to the error listener; it has
            // no headers.
            NetworkResponse response = new NetworkResponse(-10, dataObject.toString().getBytes(), null, false, 0);
            VolleyError error = new VolleyError(response);
            errorListener.onErrorResponse(error);
        } else if (method == Request.Method.POST) {
            // Offline: report the request path and body through the error listener
            JSONObject dataObject = new JSONObject();
            try {
                dataObject.put("path", URL.split("v1")[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The POST body's fields are copied as strings into the response's headers map. A null
            // body makes keys() throw, and the catch then leaves the map empty, as happens for the
            // vote call.
            Map<String, String> requestParams = new HashMap<>();
            try {
                for (Iterator<String> iter = requestJSONObject.keys(); iter.hasNext(); ) {

                    String key = iter.next();
                    String value = "";
                    try {
                        value = requestJSONObject.getString(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    requestParams.put(key, value);
                }
            } catch (NullPointerException e) {

            }
            // Status -11 marks an offline POST, and its headers map carries the copied body
            // fields.
            NetworkResponse response = new NetworkResponse(-11, dataObject.toString().getBytes(), requestParams, false, 0);
            VolleyError error = new VolleyError(response);
            errorListener.onErrorResponse(error);
        }
    }

    private void showResponseMessage(JSONObject responseObject) {
        // Snake-case JSON keys are mapped onto the camel-case fields of BadgeRoot, and the alert
        // shows the message held under result.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        BadgeRoot badgeRoot = gson.fromJson(responseObject.toString(), BadgeRoot.class);
        String snackMessage = badgeRoot.getResult().getMessage();
        Utility.showAlertDialog(mContext, snackMessage);
    }
}
