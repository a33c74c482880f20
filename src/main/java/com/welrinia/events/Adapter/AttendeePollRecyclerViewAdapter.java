/*
 * Lists a session's polls, with an icon that shows whether each poll is open, answered or closed.
 * A tap does not trust the listed state: it fetches the poll again from the server and, based on
 * four flags in the reply, opens the answer screen or the results screen or shows a message. A
 * progress dialog is created for each tap and kept in an adapter field, and both the success and
 * the error listener dismiss it and re-enable the row.
 */
package com.welrinia.events.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.AttendeePollAnswer;
import com.welrinia.events.Activity.PollResultScreen;
import com.welrinia.events.Model.AgendaSessionPoll;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recycler view adapter for showing Attendee Poll Screen display.
 */
public class AttendeePollRecyclerViewAdapter extends RecyclerView.Adapter<AttendeePollRecyclerViewAdapter.RecyclerViewHolder> {

    private Context mContext;
    private ArrayList<AgendaSessionPoll> mListAgendaSessionPolls;
    /**
     * Shared by all rows and replaced on each tap; both listeners dismiss whichever dialog was
     * created last.
     */
    private ProgressDialog mProgressDialog;


    public AttendeePollRecyclerViewAdapter(Context context, ArrayList<AgendaSessionPoll> arrayList) {
        this.mContext = context;
        this.mListAgendaSessionPolls = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendee_poll_recycler, parent, false);
        // Each holder is given the same list reference the adapter binds from.
        return new RecyclerViewHolder(view, mContext, mListAgendaSessionPolls);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        AgendaSessionPoll agendaSessionPoll = mListAgendaSessionPolls.get(position);
        holder.pollingText.setText(agendaSessionPoll.getQuestionText());
        // The three branches cover all four combinations: answered polls get the check icon
        // whether active or not; unanswered active polls get the plus at 0.9 alpha; unanswered
        // inactive polls get the plus faded to 0.5.
        if (!agendaSessionPoll.getAnswered() && agendaSessionPoll.getActive()) {
            Picasso.with(mContext).load(R.drawable.plussign).into(holder.checkIcon);
            holder.checkIcon.setAlpha(0.9f);
        }else if (agendaSessionPoll.getAnswered()) {
            Picasso.with(mContext).load(R.mipmap.correcticon).into(holder.checkIcon);
            holder.checkIcon.setAlpha(0.9f);
        }else if (!agendaSessionPoll.getAnswered() && !agendaSessionPoll.getActive()){
            Picasso.with(mContext).load(R.drawable.plussign).into(holder.checkIcon);
            holder.checkIcon.setAlpha(0.5f);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mListAgendaSessionPolls == null ? 0 : mListAgendaSessionPolls.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject> {

        Context context;
        ArrayList<AgendaSessionPoll> agendaSessionPolls;
        TextView pollingText;
        ImageView checkIcon;
        RelativeLayout parentLayout;

        public RecyclerViewHolder(View view, Context context, ArrayList<AgendaSessionPoll> sessionPolls) {
            super(view);
            agendaSessionPolls = sessionPolls;
            this.context=context;
            pollingText = view.findViewById(R.id.attendee_poll_text);
            checkIcon = view.findViewById(R.id.poll_plus_icon);
            parentLayout = view.findViewById(R.id.attendee_linearlayout);
            // The listener is on the item's root view, and onClick acts only when the clicked
            // view's id is attendee_linearlayout.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
           AgendaSessionPoll poll = agendaSessionPolls.get(position);
            switch (v.getId()) {
                case R.id.attendee_linearlayout:
                    if (Utility.isInternetAvailable(mContext)){
                        // The row stays unclickable until the success or the error listener runs,
                        // so repeated taps do not send duplicate requests.
                        parentLayout.setClickable(false);
                        Utility.sendApiCall(Request.Method.GET,"https://cms.eventhost.example/api/v1/poll/" + poll.getId(), null,
                                Utility.getRequiredHeaders(), context, RecyclerViewHolder.this, RecyclerViewHolder.this);
                        // The dialog is created after the request is queued. Volley delivers
                        // replies on the main thread, which is busy running this method, so the
                        // dialog exists before either listener can run.
                        mProgressDialog = new ProgressDialog(context);
                        Utility.setProgressbar(mProgressDialog);
                    } else {
                        // Offline taps change nothing and only show the alert.
                        Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                    }
                    break;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Utility.dismissProgressBar(mProgressDialog);
            parentLayout.setClickable(true);
            Utility.showAlertDialog(mContext, "Unable to load the poll. Please try again.", "Error!");
        }

        @Override
        public void onResponse(JSONObject response) {
            Utility.dismissProgressBar(mProgressDialog);
            parentLayout.setClickable(true);
            Intent intent;
            // The poll is looked up again by the row's position when the reply arrives; it is
            // passed to the results screen as the whole object.
            AgendaSessionPoll poll = agendaSessionPolls.get(getAdapterPosition());
            // The flags are read from the data object nested inside result.
            JSONObject jsonObject = response.optJSONObject("result").optJSONObject("data");
            Boolean isActive, isAnswered, isResult, isRelaunched;
            try {
                // Each flag is read as a string and parsed with Boolean.valueOf, so only the text
                // "true" (any case) counts as true; a missing key throws JSONException, which is
                // only logged and nothing opens.
                isActive = Boolean.valueOf(jsonObject.getString("is_active"));
                isResult = Boolean.valueOf(jsonObject.getString("is_result"));
                isAnswered = Boolean.valueOf(jsonObject.getString("is_answered"));
                isRelaunched = Boolean.valueOf(jsonObject.getString("is_relaunched"));
                // Active and unanswered opens the answer screen; answered with results opens the
                // results screen; inactive and unanswered opens results when is_result is true.
                // For example, inactive, unanswered, no results and is_relaunched true shows "Poll
                // results are not yet displayed", while is_relaunched false shows "Poll is not
                // started yet".
                if(isActive) {
                    if(isAnswered) {
                        if(isResult) {
                            intent = new Intent(context, PollResultScreen.class);
                            intent.putExtra("poll", poll);
                            context.startActivities(new Intent[]{intent});
                        } else {
                            Utility.showSuccessAlertDialog(context,"You have already answered this poll. Stay tuned for results!");
                        }
                    } else {
                        intent = new Intent(context, AttendeePollAnswer.class);
                        // The answer screen receives only the poll id, as a string, whereas the
                        // results screen receives the whole poll.
                        intent.putExtra("id", String.valueOf(poll.getId()));
                        context.startActivities(new Intent[]{intent});
                    }
                } else {
                    if(isAnswered) {
                        if(isResult) {
                            intent = new Intent(context, PollResultScreen.class);
                            intent.putExtra("poll", poll);
                            context.startActivities(new Intent[]{intent});
                        } else {
                            Utility.showSuccessAlertDialog(context,"Poll results are not yet displayed. Stay tuned!");
                        }
                    } else {
                        if(isResult) {
                            intent = new Intent(context, PollResultScreen.class);
                            intent.putExtra("poll", poll);
                            context.startActivities(new Intent[]{intent});
                        } else {
                            if (!isRelaunched) {
                                Utility.showSuccessAlertDialog(context,"Poll is not started yet. Stay tuned!");
                            } else {
                                Utility.showSuccessAlertDialog(context,"Poll results are not yet displayed. Stay tuned!");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
