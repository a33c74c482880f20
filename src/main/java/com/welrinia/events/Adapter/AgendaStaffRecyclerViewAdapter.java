/*
 * Lists chat group members with a photo, a capitalized full name and a checkbox for choosing them.
 * Toggling a checkbox sets that member's selected flag. It also adds the member's id to, or
 * removes it from, a running id list, which is then stored on the first member of the data list
 * through setMembersId, so item 0 carries the chosen ids. The checkbox appears only when
 * SlidingSidebar.sUserPermission allows adding staff.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.ChatGroupMemberList;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class AgendaStaffRecyclerViewAdapter extends RecyclerView.Adapter<AgendaStaffRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<ChatGroupMemberList> mListAgendaStaff = new ArrayList<>();
    /**
     * Ids checked through this adapter. An id is appended on check and removed on uncheck, and the
     * list starts empty, growing only through checkbox changes.
     */
    private ArrayList<Integer> mListRemainingStaff = new ArrayList<>();
    private Context mContext;
    /**
     * mStaff is overwritten on every bind. mSelectedGroupList is reassigned to item 0 on every
     * bind.
     */
    private ChatGroupMemberList mStaff, mSelectedGroupList;

    public AgendaStaffRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<ChatGroupMemberList> agendaStaffList) {
        mListAgendaStaff = agendaStaffList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder recyclerViewHolder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_cell, parent, false);
        recyclerViewHolder = new RecyclerViewHolder(view, mContext, mListAgendaStaff);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Requires a non-empty list; the same first element receives the id list for every row.
        mSelectedGroupList = mListAgendaStaff.get(0);
        mStaff = mListAgendaStaff.get(position);
        // The listener captures this final copy, so a toggle updates the member bound here and not
        // whatever mStaff points to later.
        final ChatGroupMemberList boundStaff = mStaff;
        Glide.with(mContext).load(mStaff.getImageUrl()).placeholder(R.drawable.defaulticon).into(holder.speakerImage);
        holder.firstName.setText(Utility.capitalize(mStaff.getFullName()));
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        // The checkbox's view id is set to the member id so the listener can read it back; for a
        // member with id 42, checking adds 42 to the list.
        holder.checkBox.setId(mStaff.getId());
        holder.checkBox.setTag(position);
        // Detach the old listener so restoring the checked state of a recycled view doesn't fire it
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mStaff.isSelected());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Any exception from the toggle is only logged; by then setSelected has already
                // run.
                try {
                    boundStaff.setSelected(isChecked);
                    if (holder.checkBox.isChecked()) {
                        // ArrayList.add accepts duplicates, but the listener fires only on a real
                        // state change.
                        mListRemainingStaff.add(holder.checkBox.getId());
                        mSelectedGroupList.setMembersId(mListRemainingStaff);
                    } else {
                        // The cast selects remove(Object), which removes the first matching id;
                        // without it, id 42 would mean removing the element at index 42.
                        mListRemainingStaff.remove((Integer) holder.checkBox.getId());
                        mSelectedGroupList.setMembersId(mListRemainingStaff);
                    }
                } catch (Exception ex) {
                    Utility.logMe(ex.getLocalizedMessage());
                }
            }
        });
        // Visibility is set in both branches so a recycled row never keeps the other state.
        if (!SlidingSidebar.sUserPermission.getCanAddStaff()) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mListAgendaStaff == null ? 0 : mListAgendaStaff.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        Context context;
        ArrayList<ChatGroupMemberList> agendaStaffList;
        private ImageView speakerImage;
        private TextView firstName;
        private TextView lastName;
        private CheckBox checkBox;
        private LinearLayout parent;

        public RecyclerViewHolder(View itemView, Context ctx, ArrayList<ChatGroupMemberList> agendaStaff) {
            super(itemView);
            context = ctx;
            agendaStaffList = agendaStaff;
            firstName = (TextView) itemView.findViewById(R.id.first_name);
            lastName = (TextView) itemView.findViewById(R.id.last_name);
            speakerImage = (ImageView) itemView.findViewById(R.id.speakers_image);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
            parent = (LinearLayout) itemView.findViewById(R.id.agenda_speakers_parent_cell);
        }
    }
}
