/*
 * Lists contacts as name and organization rows; tapping one opens NfcDetailScreen with that
 * contact. The adapter's list is handed to each holder at creation and refreshed on every bind, so
 * after setData a holder's tap reads the new list by adapter position.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.NfcDetailScreen;
import com.welrinia.events.Model.Nfc;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

import java.util.ArrayList;

public class NfcRecyclerViewAdapter extends RecyclerView.Adapter<NfcRecyclerViewAdapter.RecyclerViewHolder> {
    private Context mContext;
    private ArrayList<Nfc> mListContact = new ArrayList<>();

    public NfcRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Sets the list up front; the one-argument constructor starts with an empty list and relies on
     * setData.
     */
    public NfcRecyclerViewAdapter(ArrayList<Nfc> arrayList, Context context) {
        this.mListContact = arrayList;
        this.mContext = context;
    }

    public void setData(ArrayList<Nfc> mList) {
        mListContact = mList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qr_cell, parent, false);
        return new RecyclerViewHolder(view, mContext, mListContact);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {

        Nfc lead = mListContact.get(position);
        // Refreshed here so a holder created before setData indexes the current list on tap.
        holder.contactArrayList = mListContact;
        try {
            // A null name or organization becomes an empty string, clearing text left over from
            // the recycled row.
            if (lead.getFullName() != null) {
                holder.leadFullName.setText(lead.getFullName());
            } else {
                holder.leadFullName.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lead.getOrganization() != null) {
            holder.leadPosition.setText(lead.getOrganization());
        } else {
            holder.leadPosition.setText("");
        }
        holder.layoutSeperator.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mListContact == null ? 0 : mListContact.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView leadFullName;
        TextView leadPosition;
        LinearLayout layoutSeperator;
        Context context;
        ArrayList<Nfc> contactArrayList = new ArrayList<>();

        public RecyclerViewHolder(View itemView, Context context, ArrayList<Nfc> arrayList) {
            super(itemView);
            this.contactArrayList = arrayList;
            this.context = context;
            itemView.setOnClickListener(this);
            leadFullName = itemView.findViewById(R.id.contact_fullname);
            leadPosition = itemView.findViewById(R.id.contact_position);
            layoutSeperator = itemView.findViewById(R.id.qr_layout_seperator);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or a
            // layout is pending, so the tap is ignored instead of calling get(-1).
            if (position == RecyclerView.NO_POSITION) return;
            // The tapped contact is wrapped in a one-element ArrayList and passed as a
            // Serializable extra under "LeadList", with "Parent" set to "Contacts".
            ArrayList<Nfc> leadData = new ArrayList<>();
            leadData.add(contactArrayList.get(position));
            Intent contactListDetail = new Intent(context, NfcDetailScreen.class);
            contactListDetail.putExtra("Parent", "Contacts");
            contactListDetail.putExtra("LeadList", leadData);
            context.startActivities(new Intent[]{contactListDetail});


        }
    }
}
