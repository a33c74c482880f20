/*
 * Lists session attendees with profile image and capitalized first and last names, and opens the
 * attendee's profile screen on tap. The list set by setData is read by reference for binding and
 * counting. Each bind also refreshes the holder's list, so a click indexes the same list the row
 * was drawn from.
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
import com.welrinia.events.Model.SessionAttendee;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Recycler View Adapter that takes a list of session attendees as input to
 * populate the list of views with each view holding an attendee.
 */

public class AgendaAttendeeRecyclerViewAdapter extends RecyclerView.Adapter<AgendaAttendeeRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<SessionAttendee> mListAgendaAttendee;
    private Context mContext;

    public AgendaAttendeeRecyclerViewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the list reference only; binds and getItemCount read it on each call.
     */
    public void setData(ArrayList<SessionAttendee> mList) {

        this.mListAgendaAttendee = mList;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.attendees_cell, parent, false);

        // Clicks index into the list passed here. Each bind points the holder at the adapter's
        // current list.
        RecyclerViewHolder rcv = new RecyclerViewHolder(v, mContext, mListAgendaAttendee);
        return rcv;
    }


    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        SessionAttendee sessionAttendee = mListAgendaAttendee.get(position);
        holder.agendaAttendeeList = mListAgendaAttendee;
        String imageURL = sessionAttendee.getImageUrl();

        Picasso.with(mContext).load(imageURL).into(holder.attendeesImage);
        // Both names pass through Utility.capitalize before display.
        holder.attendeesFirstName.setText(Utility.capitalize(sessionAttendee.getFirstName()));
        holder.attendeesLastName.setText(Utility.capitalize(sessionAttendee.getLastName()));
        // The cell's extra image view is hidden on every attendee row.
        holder.imageView.setVisibility(View.GONE);

        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

    }

    @Override
    public int getItemCount() {

        // Zero rows until setData supplies a non-null list.
        return mListAgendaAttendee == null ? 0 : mListAgendaAttendee.size();
    }


    /**
     * Custom view holder that holds the layout of a single attendee cell
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        ImageView attendeesImage;
        TextView attendeesFirstName;
        TextView attendeesLastName;
        LinearLayout parent;
        ImageView imageView;
        ArrayList<SessionAttendee> agendaAttendeeList;

        public RecyclerViewHolder(View v, Context context, ArrayList<SessionAttendee> agendaAttendeeList) {
            super(v);
            this.context = context;
            this.agendaAttendeeList = agendaAttendeeList;
            v.setOnClickListener(this);

            attendeesImage = (ImageView) v.findViewById(R.id.image);
            attendeesFirstName = (TextView) v.findViewById(R.id.contact_first_name);
            attendeesLastName = (TextView) v.findViewById(R.id.last_name);
            imageView = (ImageView) v.findViewById(R.id.imageView);
            parent = (LinearLayout) v.findViewById(R.id.attendees_parent_cell);
        }

        @Override
        public void onClick(View v) {

            // The position is read at click time, so it matches the row's current place in the
            // list.
            int position = getAdapterPosition();

            SessionAttendee sessionAttendee = agendaAttendeeList.get(position);
            Intent intent = new Intent(context, BaseProfileScreen.class);
            // Only the attendee's id is passed, under the key user_id.
            intent.putExtra("user_id", sessionAttendee.getId());
            context.startActivities(new Intent[]{intent});
        }


    }


}
