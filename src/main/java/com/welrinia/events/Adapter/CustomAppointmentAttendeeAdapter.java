/*
 * Shows attendee profiles as rows with a photo, first and last name and a check box, and collects
 * the ids of ticked attendees. setData hands over the profiles, and each bind fills a row, matches
 * the check box to the profile's selected flag and attaches a listener. Ticking adds the check box
 * id, which is the profile id, to one list shared by all rows. Unticking removes that id. In both
 * cases the same list is then stored on that profile. Callers read the ids through
 * getAttendeesList.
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

import com.welrinia.events.Model.Profile;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomAppointmentAttendeeAdapter extends RecyclerView.Adapter<CustomAppointmentAttendeeAdapter.RecyclerViewHolder> {

     /**
      * Profiles to show, replaced by setData; a null value gives zero rows through getItemCount.
      */
     private ArrayList<Profile> mListArray;
     /**
      * Overwritten on every bind, so it holds only the most recently bound profile.
      */
     private Profile mAttendee;
     private Context mContext;
    /**
     * Shared across all rows: each tick appends an id and each untick removes one matching
     * occurrence.
     */
    private ArrayList<Integer> mListAtteendees = new ArrayList<>();


    public CustomAppointmentAttendeeAdapter(Context context) {

        mContext = context;
    }

    public void setData(ArrayList<Profile> arrayList){

         // Only the reference is kept and no notify call is made, so the caller decides when rows
         // redraw.
         mListArray = arrayList;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_cell, parent, false);
        return new RecyclerViewHolder(view, mContext, mListArray);
    }

    /**
     * Returns the live list, not a copy. It holds the ids ticked so far, across rebinds.
     */
    public ArrayList<Integer> getAttendeesList() {
        return mListAtteendees;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Runs on every bind, including while scrolling. Each Profile's isSelected flag is kept.
        // get single attendee data
        mAttendee = mListArray.get(position);
        // Captured so the listener below changes the profile bound here, not whichever profile a
        // later bind puts in mAttendee.
        final Profile attendee = mAttendee;

        holder.speakerFirstName.setText(mAttendee.getFirstName());
        holder.speakerLastName.setText(mAttendee.getLastName());
        // Loads without a placeholder, so the image view may show nothing until the load finishes.
        Picasso.with(mContext).load(mAttendee.getImageUrl()).into(holder.speakerImage);
        holder.parentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        // set different view values into cell
        holder.checkBox.setId(mAttendee.getId()); //set check box id
        holder.checkBox.setTag(position);


        // Detaching the old listener before setChecked keeps a recycled holder from reporting this
        // programmatic change to the previous row's profile.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mAttendee.isSelected());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {

                    attendee.setSelected(isChecked);
                    if (holder.checkBox.isChecked()) {
                        mListAtteendees.add(holder.checkBox.getId());  //add checked attendee into the list
                        attendee.setAttendeesId(mListAtteendees); //set into selected attendee list
                    } else {
                        // Boxing with Integer.valueOf selects remove(Object): for id 3, remove(3)
                        // would drop the fourth element instead.
                        mListAtteendees.remove(Integer.valueOf(holder.checkBox.getId()));  //remove the unChecked attendees id from list
                        attendee.setAttendeesId(mListAtteendees);  // set into selected attendee list
                    }

                } catch (Exception e) {
                    Utility.logMe(e.getLocalizedMessage());
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return mListArray == null ? 0 : mListArray.size();
    }


    /**
     * Looks up a group_cell's child views once per holder so each bind only assigns values.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder{

        Context context;
        ArrayList<Profile> attendeeList;
        ImageView speakerImage;
        TextView speakerFirstName, speakerLastName;
        CheckBox checkBox;
        LinearLayout parentLayout;

        public RecyclerViewHolder(View itemView, Context context, ArrayList<Profile> arrayList) {
        super(itemView);


            this.context = context;
            attendeeList = arrayList;

            speakerImage = itemView.findViewById(R.id.speakers_image);
            speakerFirstName = itemView.findViewById(R.id.first_name);
            speakerLastName = itemView.findViewById(R.id.last_name);
            checkBox = itemView.findViewById(R.id.check_box);
            parentLayout = itemView.findViewById(R.id.agenda_speakers_parent_cell);
        }
    }
}
