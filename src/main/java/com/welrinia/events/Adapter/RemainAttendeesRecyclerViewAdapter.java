/*
 * Shows chat group members as rows with a name, a photo and a checkbox, and tracks which members
 * are ticked. Each bind fills a recycled row from the member at that position. It also attaches a
 * listener that sets the member's selected flag and adds or removes the member's id in one list
 * shared by all rows. After every change that list is written into the member at index 0, so the
 * first entry of the list given to setData carries the collected ids.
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
import com.welrinia.events.Model.ChatGroupMemberList;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class RemainAttendeesRecyclerViewAdapter extends RecyclerView.Adapter<RemainAttendeesRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<ChatGroupMemberList> mArrayList = new ArrayList<>();
    private Context mChatContext;
    /**
     * Overwritten on every bind, so it names whichever row was bound last.
     */
    private ChatGroupMemberList mGroupList;
    /**
     * Re-read as element 0 on each bind; it receives the shared id list on every checkbox change.
     */
    private ChatGroupMemberList mSelectedGroupList;
    /**
     * Ids of ticked members in the order they were ticked; one list serves the whole adapter.
     */
    private ArrayList<Integer> remainingAtteendeesArray = new ArrayList<>();

    public RemainAttendeesRecyclerViewAdapter(Context context) {
        mChatContext = context;

    }

    public void setData(ArrayList<ChatGroupMemberList> arrayList) {
        mArrayList = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent,  int isCheckBox) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_cell, parent, false);
        return new RecyclerViewHolder(v, mChatContext, mArrayList);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

        mSelectedGroupList = mArrayList.get(0);
        mGroupList = mArrayList.get(position);
        // the listener must update the member bound to this row, not the last bound one
        final ChatGroupMemberList boundMember = mGroupList;
        holder.firstName.setText(mGroupList.getFullName());
        Glide.with(mChatContext).load(mGroupList.getImageUrl())
                .placeholder(R.drawable.defaulticon)
                .into(holder.attendeeImage);
        holder.parentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        // The member id is stored as the checkbox's view id so the listener can read it back;
        // member 42 gives a checkbox with id 42.
        holder.checkBox.setId(mGroupList.getId());
        holder.checkBox.setTag(position);
        // Clearing the recycled row's old listener first keeps setChecked from firing it, which
        // would change the selection of the member that row showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mGroupList.isSelected());

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                try {
                    boundMember.setSelected(isChecked);
                    if (holder.checkBox.isChecked()) {
                        remainingAtteendeesArray.add(holder.checkBox.getId());
                        mSelectedGroupList.setMembersId(remainingAtteendeesArray);
                    } else {

                        // Integer.valueOf makes this remove(Object), which drops the first match:
                        // ids [7, 42] become [7] when 42 is unticked, while remove(int) would
                        // treat 42 as an index.
                        remainingAtteendeesArray.remove(Integer.valueOf(holder.checkBox.getId()));
                        mSelectedGroupList.setMembersId(remainingAtteendeesArray);
                    }
                }catch (Exception e){
                    // The error is only logged, and the checkbox keeps its new state.
                    Utility.logMe(e.getLocalizedMessage());
                }
            }
       });
        }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind runs and element 0 is never read.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        ArrayList<ChatGroupMemberList> arrayList;
        Context context;
        TextView firstName;
        TextView lastName;
        CheckBox checkBox;
        ImageView attendeeImage;
        LinearLayout parentLayout;

        public RecyclerViewHolder(View itemView, final Context context, final ArrayList<ChatGroupMemberList> arrayList) {
            super(itemView);

            this.context = context;
            this.arrayList = arrayList;
            attendeeImage = itemView.findViewById(R.id.speakers_image);
            firstName = itemView.findViewById(R.id.first_name);
            lastName = itemView.findViewById(R.id.last_name);
            checkBox = itemView.findViewById(R.id.check_box);
            parentLayout = itemView.findViewById(R.id.agenda_speakers_parent_cell);

        }
    }
}
