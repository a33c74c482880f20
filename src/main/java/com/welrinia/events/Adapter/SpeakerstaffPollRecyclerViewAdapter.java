/*
 * Lists session polls by their question text and opens the poll detail screen, with the tapped
 * poll as an extra. A tap makes the row layout non-clickable and registers a one-time window focus
 * listener that makes it clickable again. Binding the row also sets it clickable.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.SpeakerStaffPollDetailScreen;
import com.welrinia.events.Model.AgendaSessionPoll;
import com.welrinia.events.R;

import java.util.ArrayList;

public class SpeakerstaffPollRecyclerViewAdapter extends RecyclerView.Adapter<SpeakerstaffPollRecyclerViewAdapter.RecyclerViewHolder> {
    private ArrayList<AgendaSessionPoll> mAgendaSessionPolls;
    private Context mContext;

    public SpeakerstaffPollRecyclerViewAdapter(Context context, ArrayList<AgendaSessionPoll> mAgendaSessionPollsArrayList) {
        mContext = context;
        mAgendaSessionPolls = mAgendaSessionPollsArrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.speaker_staff_recycler_cell, parent, false);
        RecyclerViewHolder viewHolder =
                new RecyclerViewHolder(itemView, mContext, mAgendaSessionPolls);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        AgendaSessionPoll agendaSessionPoll = mAgendaSessionPolls.get(position);
        holder.pollingText.setText(agendaSessionPoll.getQuestionText());
        // Restores clickability, so a rebound row does not keep the state left by an earlier tap.
        holder.pollingLayout.setClickable(true);

    }

    @Override
    public int getItemCount() {
        return (mAgendaSessionPolls == null) ? 0 : mAgendaSessionPolls.size();
    }

    /**
     * Inner holder; it reads polls from the list given at creation, which is the adapter's own
     * list.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ArrayList<AgendaSessionPoll> agendaSessionPolls = new ArrayList<>();
        public TextView pollingText;
        public LinearLayout pollingLayout;
        public Context context;


        public RecyclerViewHolder(View itemView, Context context, ArrayList<AgendaSessionPoll> agendaSessionPolls) {
            super(itemView);
            this.agendaSessionPolls = agendaSessionPolls;
            this.context = context;
            // Only the item view gets the click listener; pollingLayout has none.
            itemView.setOnClickListener(this);
            pollingText = (TextView) itemView.findViewById(R.id.staff_speaker_poll_text);
            pollingLayout = (LinearLayout) itemView.findViewById(R.id.speaker_polls_layout);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            pollingLayout.setClickable(false);
            // The row becomes clickable again once its window regains focus.
            pollingLayout.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus) {
                        pollingLayout.setClickable(true);
                        pollingLayout.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    }
                }
            });
            // The position read at the start of the tap picks the poll, which goes to the detail
            // screen under the "poll" key.
            AgendaSessionPoll agendaSessionPoll = agendaSessionPolls.get(position);
            Intent pollDetailIntent = new Intent(context, SpeakerStaffPollDetailScreen.class);
            pollDetailIntent.putExtra("poll", agendaSessionPoll);
            context.startActivities(new Intent[]{pollDetailIntent});

        }
    }
}
