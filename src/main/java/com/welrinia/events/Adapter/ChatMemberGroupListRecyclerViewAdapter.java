/*
 * Lists group chat members as rows, each with a Picasso-loaded photo and a capitalized full name,
 * reusing the speakers cell layout with its icon hidden. setData swaps in a new member list.
 * Holders receive the list when they are created, but binding reads only from the adapter's own
 * list. The rows have no click handling.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Model.GroupChatMemberList;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChatMemberGroupListRecyclerViewAdapter extends RecyclerView.Adapter<ChatMemberGroupListRecyclerViewAdapter.RecyclerViewHolder> {
    private ArrayList<GroupChatMemberList> mArrayList = new ArrayList<>();
    private Context mChatContext;
    /**
     * Holds whichever member was bound most recently. It is overwritten on every onBindViewHolder
     * and is not tied to any particular row.
     */
    private GroupChatMemberList mGroupList;

    public ChatMemberGroupListRecyclerViewAdapter(Context context) {
        this.mChatContext = context;
    }

    public void setData(ArrayList<GroupChatMemberList> arrayList) {
        this.mArrayList = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newView = LayoutInflater.from(parent.getContext()).inflate(R.layout.speakers_cell, parent, false);
        return new RecyclerViewHolder(newView, mChatContext, mArrayList);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder viewHolder, int i) {
        mGroupList = mArrayList.get(i);
        Picasso.with(mChatContext)
                .load(mGroupList.getImageUrl())
                .into(viewHolder.memberImage);
        // The whole name goes into the first-name view. The last-name view is left as the layout
        // provides it.
        viewHolder.chatFirstName.setText(Utility.capitalize(mGroupList.getFullName()));
        // The speakers cell's icon is hidden on every bind, so recycled rows also stay without it.
        viewHolder.iconImageView.setVisibility(View.GONE);
        // Parsed on every bind so that each row follows Constant.APP_BACKGROUND_COLOR.
        viewHolder.parentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }

    public int getItemCount() {
        // A null list from setData counts as zero rows instead of throwing.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        Context context;
        ArrayList<GroupChatMemberList> arrayList = new ArrayList<>();
        ImageView memberImage;
        ImageView iconImageView;
        TextView chatFirstName;
        TextView chatLastName;
        LinearLayout parentLayout;

        /**
         * The list stored here is the one current when the holder was created; onBindViewHolder
         * does not update it later.
         */
        public RecyclerViewHolder(View itemView, Context ctx, ArrayList<GroupChatMemberList> arrayList) {
            super(itemView);
            this.context = ctx;
            this.arrayList = arrayList;
            this.memberImage = (ImageView) itemView.findViewById(R.id.speakers_image);
            this.iconImageView = (ImageView) itemView.findViewById(R.id.imageView);
            this.chatFirstName = (TextView) itemView.findViewById(R.id.first_name);
            this.chatLastName = (TextView) itemView.findViewById(R.id.last_name);
            this.parentLayout = (LinearLayout) itemView.findViewById(R.id.agenda_speakers_parent_cell);
        }
    }
}
