/*
 * Lists session staff as rows showing capitalized first and last names and a profile picture.
 * Picasso loads each picture from the staff member's image URL. The staff list is fixed when the
 * adapter is built, and every row is painted with the app's background color. No tap handling is
 * set up here, so rows are display-only.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Model.SessionStaff;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MeetTheTeamRecyclerViewAdapter extends RecyclerView.Adapter<MeetTheTeamRecyclerViewAdapter.RecyclerViewHolder> {
    private ArrayList<SessionStaff> mListMeetTheTeam;
    private Context mContext;

    public MeetTheTeamRecyclerViewAdapter(ArrayList<SessionStaff> list, Context context) {
        this.mListMeetTheTeam = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.meet_the_team_cell, parent, false);
        return new RecyclerViewHolder(view, mContext, mListMeetTheTeam);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, final int position) {
        // Position indexes directly into the list given to the constructor.
        SessionStaff model = mListMeetTheTeam.get(position) ;
        holder.firstName.setText(Utility.capitalize(model.getFirstName()));
        holder.lastName.setText(Utility.capitalize(model.getLastName()));
        // This second image view is hidden in every row; only profileImage shows a picture.
        holder.imageView.setVisibility(View.GONE);
        // Picasso loads the image asynchronously and sets it on profileImage once it is ready.
        Picasso.with(mContext).load(model.getImageUrl()).into(holder.profileImage);
        // The color string is parsed on every bind; Color.parseColor throws
        // IllegalArgumentException if the string is not a valid color.
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        if (mListMeetTheTeam == null) return 0;
        return mListMeetTheTeam.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView firstName, lastName;
        private LinearLayout parent;
        private ImageView profileImage;
        private ImageView imageView;
        Context context;
        ArrayList<SessionStaff> meetTheTeamList;

        public RecyclerViewHolder(@NonNull View itemView, Context context, ArrayList<SessionStaff> list) {
            super(itemView);
            this.context = context;
            this.meetTheTeamList = list;

            firstName = itemView.findViewById(R.id.meet_the_team_first_name);
            lastName = itemView.findViewById(R.id.meet_the_team_last_name);
            imageView = itemView.findViewById(R.id.imageView);
            parent = itemView.findViewById(R.id.meet_the_teem_parent_cell);
            profileImage = itemView.findViewById(R.id.meet_the_team_image);
        }
    }
}
