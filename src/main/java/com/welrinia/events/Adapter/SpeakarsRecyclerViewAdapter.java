/*
 * Lists speaker profiles with a photo and a name line, and puts a section header above the first
 * keynote profile and the first breakout profile in list order. On every bind the header choice is
 * made by scanning the whole list through firstIdOfType, so it depends on profile ids and not on
 * which view is being reused. Tapping a row opens the profile screen with that single profile and
 * its id.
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
import com.welrinia.events.Model.Profile;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SpeakarsRecyclerViewAdapter extends RecyclerView.Adapter<SpeakarsRecyclerViewAdapter.RecyclerViewHolder> {
    private ArrayList<Profile> mProfileList;
    private Context mSpeakarsContext;
    private int mKeyNoteFirstIndex = 0,mBreakoutFirstIndex = 0 ;
    private int mKey1 = 0,mKey2 = 0;

    public SpeakarsRecyclerViewAdapter(Context profileBaseActivity, ArrayList<Profile> profileList) {
        mSpeakarsContext = profileBaseActivity;
        mProfileList = profileList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.speakers_cell, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(itemView, mSpeakarsContext, mProfileList);
        return viewHolder;
    }

    @Override

    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Hidden first because a reused view may still show the header of the row it held before.
        Profile profile = mProfileList.get(position);
        // Profiles with no speaker type name, or with a type other than keynote or breakout, show
        // no header.
        holder.type.setVisibility(View.GONE);
        // A profile with no speaker type name never gets a header, even if its type matches.
        if (profile.getSpeakerTypeName() != null) {
            if (profile.getType().equals(mSpeakarsContext.getResources().getString(R.string.keynote))) {
                // The header belongs to the first keynote profile in the list. Every bind shows it
                // only for that id, so it stays with that row when views are reused on scrolling.
                if (profile.getId() == firstIdOfType(profile.getType())){
                    mKey1 = profile.getId();
                    holder.type.setVisibility(View.VISIBLE);
                    holder.speakerType.setText(profile.getType());
                    mKeyNoteFirstIndex = 1;
                }
            }
            else if (profile.getType().equals(mSpeakarsContext.getResources().getString(R.string.breakout))){
                if (profile.getId() == firstIdOfType(profile.getType())){
                    mKey2 = profile.getId();
                    holder.type.setVisibility(View.VISIBLE);
                    holder.speakerType.setText(profile.getType());
                    mBreakoutFirstIndex = 1;
                }
            }
        }
        Picasso.with(mSpeakarsContext).load(profile.getImageUrl()).into(holder.speakersImage);

        // With a non-empty title the line reads first name, space, last name, comma, title;
        // otherwise it holds just the two names.
        if ((Utility.capitalize(profile.getTitle())) != null && (!profile.getTitle().equals(""))) {
            String firstName = Utility.capitalize(profile.getFirstName());
            String lastName = Utility.capitalize(profile.getLastName());
            holder.speakersFirstName.setText(firstName + " " + lastName + ", " + Utility.capitalize(profile.getTitle()));
        } else {
            holder.speakersFirstName.setText(Utility.capitalize(profile.getFirstName()) + " " + Utility.capitalize(profile.getLastName()));

        }
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        // This layout is also the only tap target the holder acts on.
        holder.parentLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return (mProfileList == null) ? 0 : mProfileList.size();

    }

    /**
     * Returns the id of the first profile in list order that has a speaker type name and the given
     * type, or 0 when none does. Each call walks the list from the start.
     */
    private int firstIdOfType(String type) {
        for (Profile p : mProfileList) {
            if (p.getSpeakerTypeName() != null && type.equals(p.getType())) {
                return p.getId();
            }
        }
        return 0;
    }

    /**
     * Static holder; for its taps it uses the list passed at creation, which is the adapter's own
     * list.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        public ArrayList<Profile> profileList = new ArrayList<>();
        public ImageView speakersImage;
        public TextView speakersFirstName, speakerType;
        public LinearLayout parent, type;
        public LinearLayout parentLayout;

        public RecyclerViewHolder(View itemView, Context context, ArrayList<Profile> profileList) {
            super(itemView);
            this.context = context;
            this.profileList = profileList;
            // The item view also gets this listener, but the switch opens a profile only for the
            // parent_total_layout id.
            itemView.setOnClickListener(this);
            speakersImage = (ImageView) itemView.findViewById(R.id.speakers_image);
            speakersFirstName = (TextView) itemView.findViewById(R.id.first_name);
            parent = (LinearLayout) itemView.findViewById(R.id.agenda_speakers_parent_cell);
            type = (LinearLayout) itemView.findViewById(R.id.speaker_type_layout);
            speakerType = (TextView) itemView.findViewById(R.id.type1_text);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parent_total_layout);
            parentLayout.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.parent_total_layout:
                    int id = getAdapterPosition();
                    // NO_POSITION is returned while the row is being removed or laid out, and
                    // would break the list lookup.
                    if (id == RecyclerView.NO_POSITION) return;
                    Profile profile = profileList.get(id);
                    ArrayList<Profile> profileArrayList = new ArrayList<>();
                    profileArrayList.add(profile);
                    Intent toProfileScreen = new Intent(context, BaseProfileScreen.class);
                    // The profile screen gets a one-element list with the tapped profile, and that
                    // profile's own id under "user_id".
                    toProfileScreen.putExtra("Profile", profileArrayList);
                    toProfileScreen.putExtra("user_id", profile.getId());
                    context.startActivities(new Intent[]{toProfileScreen});
                    break;
            }


        }
    }
}
