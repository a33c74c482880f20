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

/**
 * Binds Profile items into the shared group_cell layout and collects the ids of ticked speakers,
 * which are read back through getSpeakersList.
 */
public class CustomAppointmentSpeakerAdapter extends RecyclerView.Adapter<CustomAppointmentSpeakerAdapter.RecyclerViewHolder> {

    private ArrayList<Profile> mListArray;
    private Profile mSpeaker;
    private Context mContext;
    private ArrayList<Integer> mSpeakersList = new ArrayList<>();


    public CustomAppointmentSpeakerAdapter(Context context) {

        mContext = context;
    }

    /**
     * Keeps the caller's list itself and triggers no refresh, so the caller must notify the
     * adapter. A null list shows zero rows.
     */
    public void setData(ArrayList<Profile> arrayList){

        mListArray = arrayList;
    }

    /**
     * Returns the live list, not a copy. Every bind rebuilds it from the profiles' selected
     * flags, so it holds the ids of all ticked speakers.
     */
    public ArrayList<Integer> getSpeakersList() {
        return mSpeakersList;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_cell, parent, false);
        return new RecyclerViewHolder(view, mContext, mListArray);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Runs on every bind, including while scrolling. Each Profile's isSelected flag is kept
        // and the list is rebuilt from those flags after this clear.
        mSpeakersList.clear();
        for (Profile profile : mListArray) {
            if (profile.isSelected()) mSpeakersList.add(profile.getId());
        }
        // get single speaker data
        mSpeaker = mListArray.get(position);
        final Profile speaker = mSpeaker;

        holder.speakerFirstName.setText(mSpeaker.getFirstName());
        holder.speakerLastName.setText(mSpeaker.getLastName());
        Picasso.with(mContext).load(mSpeaker.getImageUrl()).into(holder.speakerImage);
        holder.parentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        // set different view values into cell
        holder.checkBox.setId(mSpeaker.getId()); //set check box id
        // The tag holds this row's adapter position.
        holder.checkBox.setTag(position);


        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mSpeaker.isSelected());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {

                    speaker.setSelected(isChecked);
                    if (holder.checkBox.isChecked()) {
                        mSpeakersList.add(holder.checkBox.getId());  //add checked speaker into the list
                        speaker.setSpeakersId(mSpeakersList); //set into selected speaker list
                    } else {

                        // Integer.valueOf selects remove(Object). remove(int) would treat the id
                        // as a list index.
                        mSpeakersList.remove(Integer.valueOf(holder.checkBox.getId()));  //remove the unChecked speaker from the list
                        speaker.setSpeakersId(mSpeakersList);  // set into selected speaker list
                    }

                } catch (Exception e) {
                    // Errors are only logged, and the checkbox keeps its toggled state.
                    Utility.logMe(e.getLocalizedMessage());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mListArray == null ? 0 : mListArray.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder{

        Context context;
        ArrayList<Profile> profileList;
        ImageView speakerImage;
        TextView speakerFirstName, speakerLastName;
        CheckBox checkBox;
        LinearLayout parentLayout;

        /**
         * Looks up the cell views once per inflated row, so each bind only sets their values.
         */
        public RecyclerViewHolder(View itemView, Context context, ArrayList<Profile> arrayList) {
            super(itemView);

            this.context = context;
            profileList = arrayList;

            speakerImage = itemView.findViewById(R.id.speakers_image);
            speakerFirstName = itemView.findViewById(R.id.first_name);
            speakerLastName = itemView.findViewById(R.id.last_name);
            checkBox = itemView.findViewById(R.id.check_box);
            parentLayout = itemView.findViewById(R.id.agenda_speakers_parent_cell);
        }
    }
}
