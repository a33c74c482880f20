/*
 * Shows a list of session speakers, one speakers_cell row each, with a photo, capitalized first
 * and last names and the app background color. The caller passes the list and a Context in the
 * constructor. The adapter keeps that list reference and reads it on every bind and count. Taps on
 * a row do nothing, because the holder's click handler has no body.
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

import com.welrinia.events.Model.SessionSpeaker;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AgendaSpeakarsRecyclerViewAdapter extends RecyclerView.Adapter<AgendaSpeakarsRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<SessionSpeaker> mListSessionSpeaker;
    /**
     * Overwritten on each bind, so it holds only the most recently bound speaker, not the speaker
     * of any particular row.
     */
    private SessionSpeaker mSessionSpeaker;
    private Context mSpeakarsContext;
    /**
     * Holds the extra imageView of the most recently inflated cell only.
     */
    private ImageView mImageView;


    public AgendaSpeakarsRecyclerViewAdapter(ArrayList<SessionSpeaker> listSpeakers, Context context) {
        mListSessionSpeaker = listSpeakers;
        mSpeakarsContext = context;


    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.speakers_cell, parent, false);
        // The layout's extra imageView is hidden once, at inflation, and nothing in
        // onBindViewHolder shows it again, so it stays hidden when holders are recycled.
        mImageView = (ImageView) view.findViewById(R.id.imageView);
        mImageView.setVisibility(View.GONE);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view, mSpeakarsContext, mListSessionSpeaker);
        return recyclerViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        mSessionSpeaker = mListSessionSpeaker.get(position);
        // Picasso loads asynchronously, and a new request into the same ImageView replaces the
        // earlier one, so a recycled row does not end up with the previous speaker's photo.
        Picasso.with(mSpeakarsContext).load(mSessionSpeaker.getImageUrl()).into(holder.speakersImage);
        holder.speakersFirstName.setText(Utility.capitalize(mSessionSpeaker.getFirstName()));
        holder.speakersLastName.setText(Utility.capitalize(mSessionSpeaker.getLastName()));
        // Color.parseColor throws IllegalArgumentException if the constant is not a parsable color
        // string.
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException, and so does an empty
        // list.
        return mListSessionSpeaker == null ? 0 : mListSessionSpeaker.size();
    }

    /**
     * Static holder that caches the cell's views; it also stores the Context and the list, which
     * its click handler does not read.
     */
    public static class RecyclerViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView speakersImage;
        TextView speakersFirstName;
        TextView speakersLastName;
        private LinearLayout parent;
        Context context;
        private ArrayList<SessionSpeaker> sessionSpeakerList;

        public RecyclerViewHolder(View itemView, Context ctx, ArrayList<SessionSpeaker> sessionSpeakers){
            super(itemView);
            context = ctx;
            sessionSpeakerList = sessionSpeakers;
            itemView.setOnClickListener(this);
            speakersImage = (ImageView)itemView.findViewById(R.id.speakers_image);
            speakersFirstName = (TextView)itemView.findViewById(R.id.first_name);
            speakersLastName = (TextView)itemView.findViewById(R.id.last_name);
            parent = (LinearLayout) itemView.findViewById(R.id.agenda_speakers_parent_cell);
        }

        @Override
        public void onClick(View v) {
        }

    }
}
