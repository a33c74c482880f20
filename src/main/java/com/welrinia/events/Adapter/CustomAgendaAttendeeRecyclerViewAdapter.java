/*
 * Shows attendees as checkable rows and records which ones are ticked. Each tick or untick sets
 * the row's selected flag and updates a shared id list. That list is then stored as the member ids
 * of the first entry in the data, so element 0 carries the whole selection. Checkboxes show only
 * when SlidingSidebar.sUserPermission allows adding attendees.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.ChatGroupMemberList;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class CustomAgendaAttendeeRecyclerViewAdapter extends RecyclerView.Adapter<CustomAgendaAttendeeRecyclerViewAdapter.RecyclerViewHolder> {

    private Context mContext;
    private ArrayList<ChatGroupMemberList> mListAgendaAttendee = new ArrayList<>();
    /**
     * Ids of the ticked attendees, in the order they were ticked. One list is shared by all rows
     * and stored by reference on the first data element.
     */
    private ArrayList<Integer> mListAppointmentAtteendees = new ArrayList<>();
    /**
     * mSelectedGroupList is element 0 of the data, and mSessionAttendee is the row bound most
     * recently.
     */
    private ChatGroupMemberList mSelectedGroupList, mSessionAttendee;

    public CustomAgendaAttendeeRecyclerViewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(ArrayList<ChatGroupMemberList> listAgendaAttendee) {
        this.mListAgendaAttendee = listAgendaAttendee;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_cell, parent, false);
        return new RecyclerViewHolder(view, mContext, mListAgendaAttendee);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // The first element takes the member id list on every change, whichever row was ticked.
        mSelectedGroupList = mListAgendaAttendee.get(0);
        mSessionAttendee = mListAgendaAttendee.get(position);

        Glide.with(mContext).load(mSessionAttendee.getImageUrl()).placeholder(R.drawable.defaulticon).into(holder.attendeesImage);

        holder.attendeesFirstName.setText(Utility.capitalize(mSessionAttendee.getFullName()));

        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        // The view id is set to the attendee id so the listener can read it back as the value to
        // add to or remove from the selection.
        holder.checkBox.setId(mSessionAttendee.getId());

        holder.checkBox.setTag(position);

        // Removing the listener first keeps setChecked from firing the listener left by an earlier
        // row on a recycled holder.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mSessionAttendee.isSelected());

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Mark the attendee of this row, not the one bound last
                    mListAgendaAttendee.get(position).setSelected(isChecked);

                    if (holder.checkBox.isChecked()) {
                        // A tick adds the id. For example, ticking ids 4 and then 9 gives [4, 9],
                        // and unticking 4 then gives [9].
                        mListAppointmentAtteendees.add(holder.checkBox.getId());
                        mSelectedGroupList.setMembersId(mListAppointmentAtteendees);
                    } else {
                        // Integer.valueOf makes this call remove(Object), so the id value is
                        // removed rather than the element at that index.
                        mListAppointmentAtteendees.remove(Integer.valueOf(holder.checkBox.getId()));
                        mSelectedGroupList.setMembersId(mListAppointmentAtteendees);
                    }
                } catch (Exception e) {
                    Utility.logMe(e.getLocalizedMessage());
                }
            }
        });

        // The checkbox is hidden or shown on every bind, so a recycled row never keeps the other
        // state.
        if (!SlidingSidebar.sUserPermission.getCanAddAttendees()) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 rows when the list is null and size() throws.
        int size = 0;
        try {
            size = mListAgendaAttendee.size();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return size;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public ArrayList<ChatGroupMemberList> agendaAttendeeList = new ArrayList<>();
        ImageView attendeesImage;
        TextView attendeesFirstName, attendeesLastName;
        LinearLayout parent;
        CheckBox checkBox;

        public RecyclerViewHolder(@NonNull View itemView, Context context, ArrayList<ChatGroupMemberList> listCustomAttendee) {
            super(itemView);

            this.context = context;
            this.agendaAttendeeList = listCustomAttendee;
            attendeesImage = itemView.findViewById(R.id.speakers_image);
            attendeesFirstName = itemView.findViewById(R.id.first_name);
            attendeesLastName = itemView.findViewById(R.id.last_name);
            checkBox = itemView.findViewById(R.id.check_box);
            parent = (LinearLayout) itemView.findViewById(R.id.agenda_speakers_parent_cell);
        }
    }
}
