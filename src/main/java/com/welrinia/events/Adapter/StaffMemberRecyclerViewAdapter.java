/*
 * Lists staff profiles with a photo, the first name, and the last name followed by the title, and
 * opens the profile screen for a tapped row. The list is supplied through setData and handed to
 * each holder on bind. A tap sends the tapped profile as a one-element list along with its id.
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

public class StaffMemberRecyclerViewAdapter extends RecyclerView.Adapter<StaffMemberRecyclerViewAdapter.RecyclerViewHolder> {
       /**
        * Empty until setData is called; setData may set it to null, which getItemCount treats as
        * zero rows.
        */
       private ArrayList<Profile> mArrayList = new ArrayList<>();
       private Context mContext;

        public StaffMemberRecyclerViewAdapter(Context context) 
        {
            mContext = context;
        }

        /**
         * Only the reference is replaced, with no notify call, so the caller must refresh the
         * view. Each holder takes the current list for its clicks when it is bound.
         */
        public void setData(ArrayList<Profile> arrayList)
        {
            mArrayList = arrayList;
        }
        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
        {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.attendees_cell, parent, false);
            // The holder starts with the list current at creation, and onBindViewHolder replaces
            // it with the list current at bind time.
            RecyclerViewHolder viewHolder = new RecyclerViewHolder(itemView, mContext,mArrayList);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position)
        {
            Profile profile = mArrayList.get(position);
            holder.arrayList = mArrayList;
            Picasso.with(mContext).load(profile.getImageUrl()).into(holder.attendeesImage);
            holder.attendeesFirstName.setText(Utility.capitalize(profile.getFirstName()));
            // Example: with a non-empty title the second line reads last name, comma, title; an
            // empty title leaves only the last name.
            if ((Utility.capitalize(profile.getTitle())) != null && (!profile.getTitle().equals("")))
            {
                holder.attendeesLastName.setText(Utility.capitalize(profile.getLastName()) + ", " + Utility.capitalize(profile.getTitle()));
            }
            else
            {
                holder.attendeesLastName.setText(Utility.capitalize(profile.getLastName()));

            }
            // Rows take the app's shared background color; Color.parseColor throws
            // IllegalArgumentException for a string it cannot read.
            holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        }



        @Override
        public int getItemCount()
        {
            return (mArrayList == null) ? 0 : mArrayList.size();

        }
        /**
         * Static holder, so it sees only the list and context it is given, not the adapter's
         * fields.
         */
        public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener 
        {
            Context context;
            public ArrayList<Profile> arrayList = new ArrayList<>();
            public ImageView attendeesImage;
            public TextView attendeesFirstName, attendeesLastName;
            LinearLayout parent;

            public RecyclerViewHolder(View itemView, Context context, ArrayList<Profile> arrayList) 
            {
                super(itemView);
                this.context = context;
                this.arrayList = arrayList;
                // A tap anywhere on the item view opens the profile.
                itemView.setOnClickListener(this);
                attendeesImage = (ImageView) itemView.findViewById(R.id.image);
                attendeesFirstName = (TextView) itemView.findViewById(R.id.contact_first_name);
                attendeesLastName = (TextView) itemView.findViewById(R.id.last_name);
                parent = (LinearLayout) itemView.findViewById(R.id.attendees_parent_cell);
            }


            @Override
            public void onClick(View v) 
            {
                int id = getAdapterPosition();
                // NO_POSITION is returned while the row is being removed or laid out, and would
                // break the list lookup.
                if (id == RecyclerView.NO_POSITION) return;
                Profile profile = arrayList.get(id);
                ArrayList<Profile> profileArrayList = new ArrayList<>();
                profileArrayList.add(profile);
                Intent toProfileScreen = new Intent(context, BaseProfileScreen.class);
                // The profile screen gets a one-element list with the tapped profile, and that
                // profile's own id under "user_id".
                toProfileScreen.putExtra("Profile",profileArrayList);
                toProfileScreen.putExtra("user_id",profile.getId());
                context.startActivities(new Intent[]{toProfileScreen});

            }
        }
    }
