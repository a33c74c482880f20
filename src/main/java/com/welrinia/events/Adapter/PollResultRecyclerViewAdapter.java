/*
 * Binds poll results to rows that each show an option's text, its vote count with a two-decimal
 * percentage, and a progress bar filled to the rounded percentage. The list passed in is read
 * directly at bind time.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.R;
import com.welrinia.events.Result.PollResultModel;

import java.util.ArrayList;

public class PollResultRecyclerViewAdapter extends RecyclerView.Adapter<PollResultRecyclerViewAdapter.RecyclerViewHolder> {
    private Context mContext;
    private ArrayList<PollResultModel> mListPollOPtions;

    public PollResultRecyclerViewAdapter(Context context, ArrayList<PollResultModel> list) {
        this.mContext = context;
        this.mListPollOPtions = list;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poll_result_cell, parent, false);
        return new RecyclerViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        PollResultModel pollResultModel = mListPollOPtions.get(position);
        holder.pollingText.setText(pollResultModel.getOption());
        // For example, 3 votes and percentage "42.857" give "3 Votes (42.86%) ". Any count of 1 or
        // less uses "Vote". The percentage string must parse as a float, or binding throws.
        holder.pollPercentage.setText(String.format("%d %s (%s%%) ", pollResultModel.getPollVotes(),(pollResultModel.getPollVotes()>1?"Votes":"Vote"),String.format("%.2f",Float.parseFloat(pollResultModel.getPercentage()))));
        // Rounds the same percentage to a whole number for the bar, so "42.857" sets the bar to
        // 43.
        holder.progressBar.setProgress(Math.round(Float.parseFloat(pollResultModel.getPercentage())));

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mListPollOPtions == null ? 0 : mListPollOPtions.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        Context context;
        TextView pollingText, pollPercentage;
        RelativeLayout parentLayout;

        public RecyclerViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            pollingText = (TextView) itemView.findViewById(R.id.poll_answer);
            pollPercentage = (TextView) itemView.findViewById(R.id.poll_percentage);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbar1);
        }
    }

}
