/*
 * Lists staff profiles as rows with a photo, first and last name and a check box, and gathers the
 * ids of ticked staff. setData supplies the profiles, and each bind fills a row, sets the box from
 * the profile's selected flag and attaches a listener. A tick appends the profile's id, which is
 * held as the check box id, to a list shared by all rows, and an untick removes it. The updated
 * list is then stored on that profile through setAttendeesId. getStaffList returns the list for
 * callers.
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

public class CustomAppointmentStaffAdapter extends RecyclerView.Adapter<CustomAppointmentStaffAdapter.RecyclerViewHolder> {

    /**
     * Profiles to show; a null value from setData makes getItemCount return zero.
     */
    private ArrayList<Profile> mArrayList;
    /**
     * Replaced on every bind, so it refers only to the profile bound last.
     */
    private Profile mStaff;
    private Context mContext;
    /**
     * One list for all rows: ticks append ids and unticks remove a single matching occurrence.
     */
    private ArrayList<Integer> mStaffList = new ArrayList<>();


    public CustomAppointmentStaffAdapter(Context context) {

        mContext = context;
    }

    public void setData(ArrayList<Profile> arrayList){

        // Keeps the given reference without notifying, so the caller decides when rows redraw.
        mArrayList = arrayList;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_cell, parent, false);
        return new RecyclerViewHolder(view, mContext, mArrayList);
    }

    /**
     * Returns the live list, not a copy. It holds the ids ticked so far, across rebinds.
     */
    public ArrayList<Integer> getStaffList() {
        return mStaffList;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Runs on every bind, including while scrolling. Each Profile's isSelected flag is kept.
        // get single staff data
        mStaff = mArrayList.get(position);

        holder.staffFirstName.setText(mStaff.getFirstName());
        holder.staffLastName.setText(mStaff.getLastName());
        Picasso.with(mContext).load(mStaff.getImageUrl()).into(holder.staffImage);
        holder.parentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        // set different view values into cell
        holder.checkBox.setId(mStaff.getId()); //set check box id
        holder.checkBox.setTag(position);


        // Copied into a final local so the listener keeps this row's profile after later binds
        // reassign mStaff.
        final Profile staff = mStaff;
        // Removing the listener before setChecked stops a recycled holder's old listener from
        // firing for the previous row's profile.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mStaff.isSelected());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {

                    staff.setSelected(isChecked);
                    if (holder.checkBox.isChecked()) {
                        mStaffList.add(holder.checkBox.getId());  //add checked staff into the list
                        staff.setAttendeesId(mStaffList); //set into selected staff list
                    } else {

                        // Integer.valueOf makes remove match by value: for id 2, remove(2) would
                        // delete the third element instead.
                        mStaffList.remove(Integer.valueOf(holder.checkBox.getId()));  //remove the unChecked staff from the list
                        staff.setAttendeesId(mStaffList);  // set into selected staff list
                    }

                } catch (Exception e) {
                    Utility.logMe(e.getLocalizedMessage());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    /**
     * Looks up a group_cell's child views once per holder so binds only assign data to them.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder{

        Context context;
        ArrayList<Profile> staffList;
        ImageView staffImage;
        TextView staffFirstName, staffLastName;
        CheckBox checkBox;
        LinearLayout parentLayout;

        public RecyclerViewHolder(View itemView, Context context, ArrayList<Profile> arrayList) {
            super(itemView);

            this.context = context;
            staffList = arrayList;

            staffImage = itemView.findViewById(R.id.speakers_image);
            staffFirstName = itemView.findViewById(R.id.first_name);
            staffLastName = itemView.findViewById(R.id.last_name);
            checkBox = itemView.findViewById(R.id.check_box);
            parentLayout = itemView.findViewById(R.id.agenda_speakers_parent_cell);
        }
    }
}
