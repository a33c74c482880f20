/*
 * Shows each training booth's name and host in a QR-style cell with its sync button hidden, and
 * opens the booking screen for a tapped booth. A tap copies that booth's timeslots into one list
 * shared by all holders of the adapter and sends it, with the booth name, to
 * AddTrainingBookingAvailable. The tapped cell disables itself and is re-enabled when its window
 * regains focus, such as on returning from the opened screen.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.AddTrainingBookingAvailable;
import com.welrinia.events.Model.AddTrainingBooth;
import com.welrinia.events.Model.AddTrainingTimeslot;
import com.welrinia.events.R;

import java.util.ArrayList;

/**
 * Recycler View Adapter that takes a list of training booths as input to
 * populate the list of views with each view holding a booth.
 */

public class AddTrainingRecyclerViewAdapter extends RecyclerView.Adapter<AddTrainingRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<AddTrainingBooth> mTrainingList;
    private Context mContext;
  /**
   * Shared by every holder; each tap clears and refills it, so it holds only the last tapped
   * booth's timeslots.
   */
  private ArrayList <AddTrainingTimeslot> mAddTrainingList = new ArrayList<AddTrainingTimeslot>();

    public AddTrainingRecyclerViewAdapter(ArrayList<AddTrainingBooth> mTrainingList, Context mContext) {
        this.mTrainingList = mTrainingList;
        this.mContext = mContext;

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.qr_cell, parent, false);

        // Holders get the booth list passed to the constructor, which the adapter never replaces,
        // so click positions line up with bound rows.
        RecyclerViewHolder rcv = new RecyclerViewHolder(v, mContext, mTrainingList);
        return rcv;
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        AddTrainingBooth addTrainingBooth = mTrainingList.get(position);
        holder.agendaName.setText(addTrainingBooth.getName());
        holder.boothHost.setText(addTrainingBooth.getBoothHost()); ;
        // Clickability is restored on each bind because onClick turns it off; a recycled cell
        // would otherwise stay unclickable until its window regained focus.
        holder.itemView.setClickable(true);

    }

    @Override
    public int getItemCount() {
        return mTrainingList == null ? 0 : mTrainingList.size();
    }


    /**
     * Custom view holder that holds the layout of a single booth cell
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Context context;
        public ArrayList<AddTrainingBooth> arrayList = new ArrayList<AddTrainingBooth>();
        public TextView agendaName;
        public TextView boothHost;

        public RecyclerViewHolder(View v, Context context, ArrayList<AddTrainingBooth> addTrainingList) {
            super(v);
            // After this loop the field is pointed at the passed list itself, so clicks read the
            // adapter's booth list directly.
            for (AddTrainingBooth list : addTrainingList) {
                this.arrayList.add(list);
                this.context = context;
            }
            this.context = context;
            this.arrayList = addTrainingList;
            v.setOnClickListener(this);
            agendaName = (TextView) v.findViewById(R.id.contact_position);
            boothHost = (TextView) v.findViewById(R.id.contact_fullname);
            Button start = (Button) v.findViewById(R.id.sync);
            // The sync button from the shared layout has no role in booth cells and is hidden.
            start.setVisibility(View.GONE);

        }


        @Override
        public void onClick(View v) {

            // Blocks a quick second tap on this cell from opening the booking screen twice.
            // The cell becomes clickable again once its window regains focus.
            v.setClickable(false);
            final View cell = v;
            v.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus) {
                        cell.setClickable(true);
                        // The listener removes itself on its first focus gain, so each tap leaves
                        // at most one behind.
                        cell.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    }
                }
            });

            int position = getAdapterPosition();

            // The booth is looked up by the holder's adapter position at click time.
            AddTrainingBooth addTrainingBooth = arrayList.get(position);

            // only the timeslots of the selected booth are passed on
            mAddTrainingList.clear();

            for (AddTrainingTimeslot addTrainingTimeslot : addTrainingBooth.getTimeslots()) {

                mAddTrainingList.add(addTrainingTimeslot);
            }

            Intent intent = new Intent(context, AddTrainingBookingAvailable.class);

            // The ArrayList travels as a Serializable extra under the key "booking status list",
            // so the booking screen reads it under that exact key.
            intent.putExtra("booking status list", mAddTrainingList);
            intent.putExtra("title", addTrainingBooth.getName());
            // startActivities with a one-element array launches just this one screen.
            context.startActivities(new Intent[]{intent});

        }

    }

}
