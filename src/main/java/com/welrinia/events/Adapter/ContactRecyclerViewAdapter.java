/*
 * Lists contacts (the QR model) with their name and position, and opens ContactDetailScreen for
 * the one tapped. Each holder keeps a back reference to the adapter, so a click reads the
 * adapter's current list even after setData has replaced it. The chosen contact goes to the next
 * screen as a one-element list in the LeadList extra, with Parent set to Contacts.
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

import com.welrinia.events.Activity.ContactDetailScreen;
import com.welrinia.events.Model.QR;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

import java.util.ArrayList;

public class ContactRecyclerViewAdapter extends RecyclerView.Adapter<ContactRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<QR> mListContact = new ArrayList<>();
    private Context mContext;

    public ContactRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Swaps the list without notifying the adapter. Holders look up clicks in the adapter's
     * current list.
     */
    public void setData(ArrayList<QR> listLead) {
        // Swaps the list without notifying the adapter. Holders look up clicks in the adapter's
        // current list.
        this.mListContact = listLead;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qr_cell, parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(view, mContext, mListContact);
        // Lets onClick read the adapter's current list rather than the list passed in when the
        // holder was built.
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {

        QR lead = mListContact.get(position);

        try {
            // The last name is added after a space only when present; for example, first Ana with
            // last null shows Ana. A null first name leaves the text from the holder's previous
            // bind.
            if (lead.getFirstName() != null) {
                holder.leadFullName.setText(lead.getFirstName() + (lead.getLastName() == null ? "" : " " + lead.getLastName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lead.getPosition() != null)
            holder.leadPosition.setText(lead.getPosition());

        holder.layoutSeperator.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mListContact == null ? 0 : mListContact.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView leadFullName, leadPosition,syncTextView;
        LinearLayout layoutSeperator;
        Context context;
        ArrayList<QR> contactList = new ArrayList<>();
        ContactRecyclerViewAdapter adapter;

        public RecyclerViewHolder(@NonNull View itemView, Context context, ArrayList<QR> listLead) {
            super(itemView);

            this.contactList = listLead;
            this.context = context;
            itemView.setOnClickListener(this);

            leadFullName = (TextView) itemView.findViewById(R.id.contact_fullname);
            leadPosition = (TextView) itemView.findViewById(R.id.contact_position);
            layoutSeperator = (LinearLayout) itemView.findViewById(R.id.qr_layout_seperator);
            syncTextView = (TextView) itemView.findViewById(R.id.sync);
            // Hides the sync label of the qr_cell layout in every contact row.
            syncTextView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The holder's own list is used only when no adapter reference was set.
            ArrayList<QR> current = adapter != null ? adapter.mListContact : contactList;
            QR lead = current.get(position);
            ArrayList<QR> list = new ArrayList<>();
            list.add(lead);
            Intent intent = new Intent(context, ContactDetailScreen.class);
            intent.putExtra("Parent", "Contacts");
            intent.putExtra("LeadList", list);
            // Wraps the single intent in an array for startActivities, which starts that one
            // screen.
            context.startActivities(new Intent[]{intent});
        }

    }


}
