/*
 * Lists chat contacts as rows, each with a Glide-loaded photo and a capitalized name, and opens
 * the message screen for a tapped contact. Binding writes the adapter's current list into each
 * holder and makes the row clickable again. onClick disables the row until its window regains
 * focus. Together, the two steps guard against a double tap without leaving a recycled row stuck
 * unclickable. The display name is built by the same rule during binding and on tap.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrinia.events.Activity.MessageDetailsScreen;
import com.welrinia.events.Model.SearchChatList;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class ChatRecyclerViewAdapter extends RecyclerView.Adapter<ChatRecyclerViewAdapter.RecyclerViewHolder> {
    private ArrayList<SearchChatList> mChatList = new ArrayList<>();
    private Context mChatContext;
    /**
     * Holds the contact bound most recently. It is overwritten on every bind and is not tied to a
     * particular row.
     */
    private SearchChatList mChat;

    public ChatRecyclerViewAdapter(Context context) {
        this.mChatContext = context;
    }

    public void setData(ArrayList<SearchChatList> arrayList) {
        this.mChatList = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newView = LayoutInflater.from(parent.getContext()).inflate(R.layout.speakers_cell, parent, false);
        return new RecyclerViewHolder(newView, mChatContext, mChatList);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder viewHolder, int i) {
        mChat = mChatList.get(i);
        // Keeps the holder's list in step with setData, so a tap indexes the list this row was
        // drawn from.
        viewHolder.chatList = mChatList;
        // A recycled row may still be disabled by an earlier tap whose focus listener has not
        // fired yet, so every bind re-enables it.
        viewHolder.itemView.setClickable(true);
        Glide.with(mChatContext)
                .load(mChat.getImageUrl())
                .into(viewHolder.chatImage);
        // With both names set, the capitalized names are joined by one space: "ana" and "lee" give
        // capitalize("ana") + " " + capitalize("lee"). A null last name gives only the capitalized
        // first name, and a null first name gives only the capitalized last name.
        String senderName = mChat.getFirstName() != null ? (mChat.getLastName() != null ? Utility.capitalize(mChat.getFirstName()) + " " + Utility.capitalize(mChat.getLastName()) : Utility.capitalize(mChat.getFirstName())) : Utility.capitalize(mChat.getLastName());
        viewHolder.chatFirstName.setText(senderName);
        viewHolder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }

    public int getItemCount() {
        // A null list from setData counts as zero rows.
        return mChatList == null ? 0 : mChatList.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        ArrayList<SearchChatList> chatList;
        ImageView chatImage;
        TextView chatFirstName;
        LinearLayout parent;

        public RecyclerViewHolder(View itemView, Context ctx, ArrayList<SearchChatList> MessageSender) {
            super(itemView);
            this.context = ctx;
            this.chatList = MessageSender;
            itemView.setOnClickListener(this);
            this.chatImage = (ImageView) itemView.findViewById(R.id.speakers_image);
            this.chatFirstName = (TextView) itemView.findViewById(R.id.first_name);
            this.parent = (LinearLayout) itemView.findViewById(R.id.agenda_speakers_parent_cell);
        }

        public void onClick(View view) {
            // Disables further taps on this row view so a quick double tap starts the screen only
            // once. The row becomes clickable again once its window regains focus.
            view.setClickable(false);
            final View cell = view;
            view.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus) {
                        cell.setClickable(true);
                        // The listener removes itself at the first focus gain, so it re-enables
                        // the row once rather than on every later focus change.
                        cell.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    }
                }
            });
            // Read at tap time, so it reflects the row's current place in the adapter.
            int position = getAdapterPosition();
            SearchChatList currentChatMember = this.chatList.get(position);
            Intent showDetails = new Intent(this.context, MessageDetailsScreen.class);
            // Uses the same name rule as onBindViewHolder, rebuilt from the model at tap time. The
            // name is sent as "Sender_Name", with the contact's id under "user_id".
            String fullName = currentChatMember.getFirstName() != null ? (currentChatMember.getLastName() != null ? (Utility.capitalize(currentChatMember.getFirstName()) + " " + Utility.capitalize(currentChatMember.getLastName())) : Utility.capitalize(currentChatMember.getFirstName())) : Utility.capitalize(currentChatMember.getLastName());
            showDetails.putExtra("Sender_Name", fullName);
            showDetails.putExtra("user_id", currentChatMember.getId());
            // The array holds a single intent, so only the message screen is started.
            context.startActivities(new Intent[]{showDetails});
        }
    }
}
