/*
 * Shows chat-group members as rows with a photo, a capitalized full name and a check box, and
 * records which members are ticked. setData supplies the list, and each bind fills a row and
 * attaches a check-box listener. Ticking or unticking a row sets that item's selected flag and
 * adds or removes its id in a list the adapter keeps across rows. That list is then stored on the
 * list's first element. The check box is shown only when the sidebar's user permission allows
 * adding speakers.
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

public class CustomAgendaSpeakersRecyclerViewAdapter extends RecyclerView.Adapter<CustomAgendaSpeakersRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * The rows to show, read by position in onBindViewHolder; index 0 also carries the selected
     * ids for the whole list.
     */
    private ArrayList<ChatGroupMemberList> mListAgendaSpeakers = new ArrayList<>();
    /**
     * Holds the item of the latest bind only, because every bind overwrites it, so a listener that
     * reads it later could get another row's item.
     */
    private ChatGroupMemberList mAgendaSpeakerList;
    private Context mContext;
    /**
     * Ids ticked through this adapter's check boxes, kept across rebinds; a tick appends an id and
     * an untick removes one occurrence of it.
     */
    private ArrayList<Integer> mListRemainingStaff = new ArrayList<>();
    private ChatGroupMemberList mSelectedGroupList;


    public CustomAgendaSpeakersRecyclerViewAdapter(Context context) {

        mContext = context;
    }

    /**
     * Keeps the caller's list reference and makes no notify call, so rows redraw only when the
     * caller triggers it.
     */
    public void setData(ArrayList<ChatGroupMemberList> arrayList) {

        mListAgendaSpeakers = arrayList;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_cell, parent, false);
        return new RecyclerViewHolder(view, mContext, mListAgendaSpeakers);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // the first item holds the selected member ids
        mSelectedGroupList = mListAgendaSpeakers.get(0);

        mAgendaSpeakerList = mListAgendaSpeakers.get(position);
        Glide.with(mContext).load(mAgendaSpeakerList.getImageUrl()).placeholder(R.drawable.defaulticon).into(holder.speakerImage);
        holder.firstName.setText(Utility.capitalize(mAgendaSpeakerList.getFullName()));
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        // set different view values into cell
        holder.checkBox.setId(mAgendaSpeakerList.getId()); //set check box id
        holder.checkBox.setTag(position);
        // Clearing the listener first stops setChecked below from firing the listener left by the
        // row this recycled holder showed before, which would change that other item's flag and
        // the id list.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mAgendaSpeakerList.isSelected());
        // Captured at bind time so the listener updates this row's own item even after later binds
        // replace mAgendaSpeakerList.
        final ChatGroupMemberList boundItem = mAgendaSpeakerList;
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {

                    boundItem.setSelected(isChecked);
                    if (holder.checkBox.isChecked()) {
                        mListRemainingStaff.add(holder.checkBox.getId());  //add checked staff into the list
                        mSelectedGroupList.setMembersId(mListRemainingStaff); //set into selected staff list
                    } else {

                        // Integer.valueOf makes remove match by value: for id 5, remove(5) would
                        // instead drop the element at index 5.
                        mListRemainingStaff.remove(Integer.valueOf(holder.checkBox.getId()));  //remove the unChecked staff from the list
                        mSelectedGroupList.setMembersId(mListRemainingStaff);  // set into selected staff list
                    }

                } catch (Exception e) {
                    Utility.logMe(e.getLocalizedMessage());
                }
            }
        });

        // Both branches set visibility because a recycled holder keeps whatever visibility the
        // previous bind chose.
        if (!SlidingSidebar.sUserPermission.getCanAddSpeaker()){
            holder.checkBox.setVisibility(View.GONE);
        }else{
            holder.checkBox.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        // A null list from setData gives zero rows, so onBindViewHolder and its get(0) run only
        // when the list has items.
        return mListAgendaSpeakers == null ? 0 : mListAgendaSpeakers.size();
    }


    /**
     * Looks up a group_cell's child views once per holder, so binds only set values on them.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView speakerImage;
        private TextView firstName, lastName;
        private LinearLayout parent;
        Context context;
        ArrayList<ChatGroupMemberList> agendaStaffList;
        private CheckBox checkBox;

        public RecyclerViewHolder(View itemView, Context context, ArrayList<ChatGroupMemberList> arrayList) {
            super(itemView);

            this.context = context;
            agendaStaffList = arrayList;

            firstName = itemView.findViewById(R.id.first_name);
            lastName = itemView.findViewById(R.id.last_name);
            speakerImage = itemView.findViewById(R.id.speakers_image);
            checkBox = itemView.findViewById(R.id.check_box);
            parent = itemView.findViewById(R.id.agenda_speakers_parent_cell);

        }
    }
}
