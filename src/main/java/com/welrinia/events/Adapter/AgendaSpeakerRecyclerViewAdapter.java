/*
 * Lists session speakers with a photo and one text line of name plus optional title; tapping a row
 * opens BaseProfileScreen for that speaker. setData swaps the list, onBindViewHolder formats each
 * row from it, and the inner holder's click handler reads the adapter's current list at the tapped
 * adapter position. Before setData the list is empty, so the count is zero; if setData is given
 * null, getItemCount also returns zero.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.BaseProfileScreen;
import com.welrinia.events.Model.SessionSpeaker;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AgendaSpeakerRecyclerViewAdapter extends RecyclerView.Adapter<AgendaSpeakerRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Starts empty, so getItemCount is safe before setData has been called.
     */
    private ArrayList<SessionSpeaker> mAgendaSpeakerList = new ArrayList<>();
    private Context mContext;

    public AgendaSpeakerRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * This only swaps the list reference and does not refresh the RecyclerView. A tap looks the
     * speaker up in this list, whenever its holder was created.
     */
    public void setData(ArrayList<SessionSpeaker> agendaSpeakerList) {
        mAgendaSpeakerList = agendaSpeakerList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder recyclerViewHolder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.speakers_cell, parent, false);
        // The holder gets the list current at creation; onClick reads the adapter's list instead.
        recyclerViewHolder = new RecyclerViewHolder(view, mContext, mAgendaSpeakerList);
        return recyclerViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final SessionSpeaker agendaSpeaker = mAgendaSpeakerList.get(position);
        Picasso.with(mContext).load(agendaSpeaker.getImageUrl()).into(holder.speakerImage);
        // The title is tested after capitalizing it. A null last name drops the space and the
        // surname, and a non-empty title adds ", " and the title. For example, a speaker with a
        // null last name and a title shows the capitalized first name, a comma, a space and the
        // capitalized title.
        if (Utility.isNullOrEmpty(Utility.capitalize(agendaSpeaker.getTitle()))) {
            holder.firstName.setText(Utility.capitalize(agendaSpeaker.getFirstName()) + (agendaSpeaker.getLastName() == null ? "" : " " + Utility.capitalize(agendaSpeaker.getLastName())));
        } else {
            holder.firstName.setText(Utility.capitalize(agendaSpeaker.getFirstName()) + (agendaSpeaker.getLastName() == null ? "" : " " + Utility.capitalize(agendaSpeaker.getLastName())) + ", " + Utility.capitalize(agendaSpeaker.getTitle()));
        }
        // Hidden on every bind, so recycled rows keep the extra image hidden.
        holder.imageView.setVisibility(View.GONE);
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }

    @Override
    public int getItemCount() {
        return mAgendaSpeakerList == null ? 0 : mAgendaSpeakerList.size();
    }

    /**
     * Declared non-static so that onClick can read the adapter's mAgendaSpeakerList rather than
     * the holder's own copy.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        ArrayList<SessionSpeaker> agendaSpeakerList;
        private ImageView speakerImage;
        private TextView firstName;
        private ImageView imageView;
        private LinearLayout parent;

        public RecyclerViewHolder(View itemView, Context ctx, ArrayList<SessionSpeaker> agendaSpeakers) {
            super(itemView);
            context = ctx;
            agendaSpeakerList = agendaSpeakers;
            itemView.setOnClickListener(this);
            firstName = (TextView) itemView.findViewById(R.id.first_name);
            speakerImage = (ImageView) itemView.findViewById(R.id.speakers_image);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            parent = (LinearLayout) itemView.findViewById(R.id.agenda_speakers_parent_cell);
        }

        @Override
        public void onClick(View v) {
            // The position in the adapter's current data, which can differ from the on-screen
            // layout position while updates are pending.
            int speakerCellPosition = this.getAdapterPosition();
            SessionSpeaker agendaSpeaker = mAgendaSpeakerList.get(speakerCellPosition);
            Intent baseProfileIntent = new Intent(context, BaseProfileScreen.class);
            // The profile screen receives the speaker's id under the "user_id" extra.
            baseProfileIntent.putExtra("user_id", agendaSpeaker.getId());
            // Passing a one-element array starts only the profile screen.
            context.startActivities(new Intent[]{(baseProfileIntent)});
        }
    }
}
