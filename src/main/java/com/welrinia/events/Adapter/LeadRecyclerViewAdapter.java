/*
 * Shows leads as rows with name, organization and a sync-status button, and routes taps on them. A
 * row reads "synced" only when its lead has a non-negative id and is not flagged as unsynced.
 * Tapping the button on an unsynced row passes the lead to the syncClickListener. Any other tap
 * opens LeadDetailsScreen with the lead attached.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.LeadDetailsScreen;
import com.welrinia.events.Model.Lead;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class LeadRecyclerViewAdapter extends RecyclerView.Adapter<LeadRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * Replaced by setData with no change notification; it may also be null, which getItemCount
     * treats as empty.
     */
    private ArrayList<Lead> mLeadsList = new ArrayList<>();
    private Context mContext;
    private syncClickListener mSyncClickListener;

    /**
     * Callback invoked only when the sync button of a row showing "not synced" is tapped.
     */
    public interface syncClickListener {
        public void onClick(Lead lead);
    }

    public LeadRecyclerViewAdapter(Context context, syncClickListener syncClickListener) {
        mContext = context;
        mSyncClickListener = syncClickListener;
    }

    /**
     * This constructor sets no listener, so sync taps on unsynced rows do nothing.
     */
    public LeadRecyclerViewAdapter(ArrayList<Lead> listContacts, Context context) {
        mContext = context;
        mLeadsList = listContacts;
    }

    public void setData(ArrayList<Lead> leadsList) {
        mLeadsList = leadsList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.qr_cell, parent, false);
        return new RecyclerViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, final int position) {
        Lead model = mLeadsList.get(position);
        holder.fullName.setText(Utility.capitalize(model.getName()));
        holder.oranization.setText(model.getOrganization());
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        // For example, id 5 with the unsynced flag false reads synced, while a null id, -1 or a
        // set flag reads not synced.
        if (model.getId() != null && model.getId() >= 0 && !model.getIsUserNotSynced()) {
            holder.sync.setText(mContext.getResources().getString(R.string.synced));
            holder.sync.setTextColor(mContext.getResources().getColor(R.color.light_green));
        } else {
            holder.sync.setText(mContext.getResources().getString(R.string.not_synced));
            holder.sync.setTextColor(Color.GRAY);
        }
    }

    @Override
    public int getItemCount() {
        if (mLeadsList == null) return 0;
        return mLeadsList.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView fullName, oranization;
        private LinearLayout parent;
        private Button sync;
        Context context;

        public RecyclerViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            // The row and its sync button share this one handler and are told apart by view id.
            itemView.setOnClickListener(this);

            fullName = itemView.findViewById(R.id.contact_fullname);
            oranization = itemView.findViewById(R.id.contact_position);
            parent = itemView.findViewById(R.id.qr_layout_seperator);
            sync = itemView.findViewById(R.id.sync);
            sync.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            final int position = getAdapterPosition();
            // Taps are ignored while the holder has no adapter position, such as during removal or
            // a pending layout.
            if (position == RecyclerView.NO_POSITION) return;
            Lead model = mLeadsList.get(position);

            if (view.getId() == R.id.sync) {
                // The status is decided by comparing the button's displayed label with the
                // not_synced string, so it depends on the text set in onBindViewHolder.
                if (sync.getText().equals(LeadRecyclerViewAdapter.this.mContext.getResources().getString(R.string.not_synced))) {
                    if (mSyncClickListener != null) mSyncClickListener.onClick(model);
                } else {
                    Intent intent = new Intent(context, LeadDetailsScreen.class);
                    // The details screen gets the lead under "LeadDetail" and a "status" flag of
                    // true.
                    intent.putExtra("LeadDetail", model);
                    intent.putExtra("status", true);
                    context.startActivities(new Intent[]{intent});
                }
            } else {
                Intent intent = new Intent(context, LeadDetailsScreen.class);
                intent.putExtra("LeadDetail", model);
                intent.putExtra("status", true);
                context.startActivities(new Intent[]{intent});
            }
        }
    }
}
