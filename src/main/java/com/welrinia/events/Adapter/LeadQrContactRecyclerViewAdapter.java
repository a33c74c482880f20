/*
 * Lists captured leads with a name or id label, the organization, and a sync button whose label
 * shows whether the lead is synced. Tapping a row, or tapping the button of a synced lead, opens
 * the lead detail screen for that single lead. Tapping the button of an unsynced lead passes the
 * lead to the SyncClickListener supplied by the caller. The holder is an inner class that reads
 * the adapter's current list at click time, and it picks the click branch by comparing the button
 * text set during binding, so the labels written in onBindViewHolder decide what a tap does.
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

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.LeadQrContactDetailScreen;
import com.welrinia.events.Model.Lead;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

import java.util.ArrayList;

public class LeadQrContactRecyclerViewAdapter extends RecyclerView.Adapter<LeadQrContactRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Starts empty so counting works before setData is called; a null list passed in later counts
     * as zero rows.
     */
    private ArrayList<Lead> mListContactArrayList = new ArrayList<Lead>();
    private Context mContext;
    /**
     * Called with the lead when the button of a row labelled not synced is tapped.
     */
    private SyncClickListener mSyncClickListener;

    public LeadQrContactRecyclerViewAdapter(Context context,SyncClickListener syncClickListener) {
        this.mContext = context;
        this.mSyncClickListener = syncClickListener;
    }

    /**
     * Swaps the list reference without refreshing the view. Clicks read the current list.
     */
    public void setData(ArrayList<Lead> arrayList) {
        this.mListContactArrayList = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.qr_cell, parent, false);
        return new RecyclerViewHolder(v, mContext, mListContactArrayList);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        Lead lead = mListContactArrayList.get(position);
        // Any exception while filling the texts is only logged, and the views keep whatever text
        // they already held. The separator color set after this block is still applied.
        try {
            // A lead counts as synced only when it has a name and is not flagged as unsynced. Any
            // other lead shows as not synced and uses its id, if any, as the label when it has no
            // name.
            if (lead.getName() != null && lead.getIsUserNotSynced() == false) {
                holder.leadFullName.setText(lead.getName());
                holder.sync.setText(mContext.getResources().getString(R.string.synced));
                holder.sync.setTextColor(Color.parseColor("#9ECE08"));
            }else {
                if (lead.getName() != null) {
                    holder.leadFullName.setText(lead.getName());
                }else {
                    // For example, a lead with no name and id 42 is labelled 42; a lead with
                    // neither a name nor an id gets an empty label.
                    holder.leadFullName.setText(lead.getId() != null ? String.valueOf(lead.getId()) : "");
                }
                // onClick compares the button against this exact string to choose between syncing
                // and opening details.
                holder.sync.setText(mContext.getResources().getString(R.string.not_synced));
                holder.sync.setTextColor(Color.GRAY);
            }
            if (lead.getOrganization() != null) {
                holder.leadPosition.setText(lead.getOrganization());
            } else {
                // Cleared so a recycled row does not keep the previous lead's organization.
                holder.leadPosition.setText("");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        holder.layoutSeperator.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }

    @Override
    public int getItemCount() {
        return (mListContactArrayList == null) ? 0 : mListContactArrayList.size();
    }

    /**
     * Not static, so onClick reads the adapter's current list; the contactList captured at
     * construction is stored but not read by the click path.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        ArrayList<Lead> contactList ;
        TextView leadFullName, leadPosition;
        LinearLayout layoutSeperator;
        Button sync;
        
        public RecyclerViewHolder(View itemView, Context context, ArrayList<Lead> contactList) {
            super(itemView);
            this.contactList = contactList;
            this.context = context;
            itemView.setOnClickListener(this);

            leadFullName = itemView.findViewById(R.id.contact_fullname);
            leadPosition = itemView.findViewById(R.id.contact_position);
            layoutSeperator = itemView.findViewById(R.id.qr_layout_seperator);
            sync = itemView.findViewById(R.id.sync);
            // The row and the button share this handler, which branches on the id of the clicked
            // view.
            sync.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Lead lead = mListContactArrayList.get(position);

            if (view.getId() == R.id.sync) {
                // Only the not-synced label triggers the listener; any other label, such as
                // synced, opens the detail screen.
                if(sync.getText().equals(mContext.getResources().getString(R.string.not_synced))){
                    mSyncClickListener.onClick(lead);
                }else {
                    ArrayList<Lead> leadArrayList = new ArrayList<>();
                    leadArrayList.add(lead);
                    Intent lead_detail = new Intent(context, LeadQrContactDetailScreen.class);
                    lead_detail.putExtra("Parent","Contacts");
                    // The ArrayList goes through the Serializable overload of putExtra, so Lead
                    // objects must be serializable when the intent is sent.
                    lead_detail.putExtra("LeadList",leadArrayList);
                    Intent[] intents = {lead_detail};
                    context.startActivities(intents);
                }
            }
            else {
                // A tap on the row opens the details whatever the sync state is; only the button
                // can trigger a sync.
                ArrayList<Lead> leadArrayList = new ArrayList<>();
                leadArrayList.add(lead);
                Intent lead_detail = new Intent(context, LeadQrContactDetailScreen.class);
                lead_detail.putExtra("Parent","Contacts");
                lead_detail.putExtra("LeadList",leadArrayList);
                Intent[] intents = {lead_detail};
                context.startActivities(intents);
            }
        }
    }

    /**
     * Implemented by the caller to sync a single lead; the adapter does not relabel the row after
     * calling it.
     */
    public  interface SyncClickListener{
        void onClick(Lead lead);

    }
}
