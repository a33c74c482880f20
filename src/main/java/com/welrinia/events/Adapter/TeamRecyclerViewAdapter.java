/*
 * Shows group chats as RecyclerView rows and opens a chat's detail screen when a row is tapped.
 * The adapter keeps a list reference that setData can swap. onCreateViewHolder inflates team_cell
 * and hands that list to the holder. onBindViewHolder fills in the capitalized name and the
 * formatted creation time, then gives the holder the current list. The holder's click handler
 * looks up the tapped position in that list to build the Intent. A null list counts as zero rows.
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

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.GroupChatDetailScreen;
import com.welrinia.events.Model.GroupChatList;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class TeamRecyclerViewAdapter extends
        RecyclerView.Adapter<TeamRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<GroupChatList> mListTeam = new ArrayList<>();

    private GroupChatList mGroupChatList;

    private String mSgtringDateResult;

    /**
     * Pattern for the creation time: two-digit month, day and four-digit year, then the hour on a
     * 12-hour clock, minutes and the AM/PM marker.
     */
    private String mStringDateTimeFormat = "MM/dd/yyyy h:mm a";

    private Context mContext;

    public TeamRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public TeamRecyclerViewAdapter(ArrayList<GroupChatList> arrayList, Context c) {
        mListTeam = arrayList;
        mContext = c;
    }

    /**
     * Replaces the list reference only. Holders built earlier are given the new list when they
     * are next bound.
     */
    public void setData(ArrayList<GroupChatList> mTeam) {
        mListTeam = mTeam;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_cell, parent, false);
        // The holder receives the list here, is given the current one on each bind, and reads from it in onClick.
        RecyclerViewHolder cvh = new RecyclerViewHolder(view, mContext, this.mListTeam);
        return cvh;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder viewHolder, int position) {
        this.mGroupChatList = mListTeam.get(position);
        // Refreshing the holder's list on every bind keeps onClick pointed at the list last set by
        // setData rather than the one the holder was created with.
        viewHolder.teamArrayList = mListTeam;
        viewHolder.teamFirstName.setText(Utility.capitalize(mListTeam.get(position).getName()));
        mSgtringDateResult = Utility.newDateFormat(this.mListTeam.get(position).getCreatedAt().toString(),
                this.mStringDateTimeFormat);
        viewHolder.createdDateTime.setText(mSgtringDateResult);

        // Every row gets the same app-wide background color; Color.parseColor throws
        // IllegalArgumentException if the constant is not a valid color string.
        viewHolder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }


    @Override
    public int getItemCount() {
        return (mListTeam == null) ? 0 : mListTeam.size();
    }


    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        TextView teamFirstName, createdDateTime;

        LinearLayout parent;

        ArrayList<GroupChatList> teamArrayList = new ArrayList<>();

        Context context;

        public RecyclerViewHolder(View itemView, Context ctx, ArrayList<GroupChatList> arrayList) {
            super(itemView);
            teamArrayList = arrayList;
            context = ctx;
            itemView.setOnClickListener(this);
            teamFirstName = (TextView) itemView.findViewById(R.id.team_first_name);
            createdDateTime = (TextView) itemView.findViewById(R.id.data_time);
            parent = (LinearLayout) itemView.findViewById(R.id.team_parent_cell);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the row is being removed or its position is not yet known after a
            // data change, so the tap is dropped instead of indexing the list with -1.
            if (position == RecyclerView.NO_POSITION) return;
            GroupChatList teamObject = this.teamArrayList.get(position);
            Intent intent = new Intent(context, GroupChatDetailScreen.class);
            // The detail screen receives the tapped chat's name and id under these two keys.
            intent.putExtra("Sender_Name", teamObject.getName());
            intent.putExtra("user_id", teamObject.getId());
            context.startActivities(new Intent[]{intent});
        }
    }
}
