/*
 * Shows the speakers of a session from a fixed array, each with an image and a line of name plus
 * optional title. A tap opens the speaker's profile screen, but only when the stored user data
 * grants permission to view other users' profiles; otherwise the tap does nothing. The array is
 * given once in the constructor and shared with every holder.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.BaseProfileScreen;
import com.welrinia.events.Model.SessionSpeaker;
import com.welrinia.events.Model.UserPermission;
import com.welrinia.events.R;
import com.welrinia.events.Result.UserData;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

/**
 * Recycler View Adapter that takes an array of session speakers as input to
 * populate the list of views with each view holding a speaker.
 */

public class AgendaPresenterRecyclerViewAdapter extends RecyclerView.Adapter<AgendaPresenterRecyclerViewAdapter.RecyclerViewHolder> {

    private SessionSpeaker[] mArraySessionSpeakersList;

    private Context mContext;


    public AgendaPresenterRecyclerViewAdapter(SessionSpeaker[] mArraySessionSpeakersList, Context mContext) {
        this.mContext = mContext;
        this.mArraySessionSpeakersList = mArraySessionSpeakersList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.agenda_presenter_cell, parent, false);

        RecyclerViewHolder rcv = new RecyclerViewHolder(v, mContext, mArraySessionSpeakersList);
        return rcv;
    }


    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        SessionSpeaker sessionSpeaker = mArraySessionSpeakersList[position];
        // The last name is added only when it is not null; for example first A with a null last
        // name gives A.
        holder.speakerDescription.setText(sessionSpeaker.getFirstName() + (sessionSpeaker.getLastName() == null ? "" : " " + sessionSpeaker.getLastName()));
        // A non-empty title is appended after a comma, so first A, last B and title Chair give A
        // B, Chair.
        if (sessionSpeaker.getTitle() != null && ! sessionSpeaker.getTitle().isEmpty()) {
            holder.speakerDescription.setText(holder.speakerDescription.getText() + ", " + sessionSpeaker.getTitle());
        }
        String imageURL = sessionSpeaker.getImageUrl();

        Picasso.with(mContext).load(imageURL).into(holder.speakerImage);


    }

    @Override
    public int getItemCount() {

        // A null array counts as zero speakers.
        return mArraySessionSpeakersList == null ? 0 : mArraySessionSpeakersList.length;
    }



    /**
     * Being static, the holder carries its own context and array references instead of reading the
     * adapter's fields.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        ImageView speakerImage;
        TextView speakerDescription;
        SessionSpeaker[] sessionSpeakerList;
        SessionSpeaker sessionSpeaker ;

        public RecyclerViewHolder(View v, Context context, SessionSpeaker[] sessionSpeakerList) {
            super(v);
            this.context = context;
            this.sessionSpeakerList = sessionSpeakerList;
            speakerImage = (ImageView) v.findViewById(R.id.agenda_speaker_image);
            speakerDescription = (TextView) v.findViewById(R.id.agenda_speaker_description);
            v.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Permission is read from stored preferences on every tap, so a value saved after
            // binding takes effect.
            UserData userData = Utility.getUserDataPreferences(context);
            UserPermission userPermissionObject = userData.getPermission();
            if(userPermissionObject.getCanviewOtherUserProfile()) {
                int position = getAdapterPosition();
                sessionSpeaker = sessionSpeakerList[position];
                Intent i = new Intent(context, BaseProfileScreen.class);
                // Both the whole speaker object and its id are passed, under the keys Profile and
                // user_id.
                i.putExtra("Profile", sessionSpeaker);
                i.putExtra("user_id", sessionSpeaker.getId());
                context.startActivities(new Intent[]{i});
            }
        }
    }
}
