/*
 * Shows training time slots as album_card cells, each with a status title and its start time
 * formatted "h:mm a". A slot whose isBooked is false gets the clickable border. Tapping such a
 * slot stores its position in the static sAlbumsAdapterPosition. It then opens BookingDetail for
 * result with request code 103, passing the slot, its id and the default title. Booked slots get
 * the non-click border, and tapping them does nothing.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.AddTrainingBookingAvailable;
import com.welrinia.events.Activity.BookingDetail;
import com.welrinia.events.Model.AddTrainingTimeslot;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.MyViewHolder> {
    private Context mContext;
    private String mStringDateResult;
    private ArrayList<AddTrainingTimeslot> mListAddTrainingTimeslots;
    private String mStringToFormat = "h:mm a";
    /**
     * Static, so it is shared by all instances; it holds the last tapped position and can be read
     * after BookingDetail returns.
     */
    public static int sAlbumsAdapterPosition;
    private String mStringDefaultTitle;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title;
        public TextView time;
        public LinearLayout parentLayout;
        Context context;
        /**
         * Compared with getIsBooked through Boolean.equals, which is true only for a Boolean
         * false, so a null isBooked is handled as booked.
         */
        public Boolean status = false;

        public MyViewHolder(View view, Context ctx) {
            super(view);
            context = ctx;
            view.setOnClickListener(this);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            parentLayout = (LinearLayout)view.findViewById(R.id.parent_layout);
        }

        @Override
        public void onClick(View v) {
            // Stored before the lookup, so the static value matches the slot being opened.
            int position = sAlbumsAdapterPosition = getAdapterPosition();
            AddTrainingTimeslot addTrainingTimeslot = mListAddTrainingTimeslots.get(position);
            // Only unbooked slots open the detail screen. The cast below requires the Context to
            // be an AddTrainingBookingAvailable, or it throws ClassCastException.
            if(status.equals(addTrainingTimeslot.getIsBooked())) {
                Intent addBookingDetailTimeSlot = new Intent(context, BookingDetail.class);
                addBookingDetailTimeSlot.putExtra("Booking Detail", addTrainingTimeslot);
                addBookingDetailTimeSlot.putExtra("id", addTrainingTimeslot.getId());
                addBookingDetailTimeSlot.putExtra("title",mStringDefaultTitle);
                ((AddTrainingBookingAvailable) context).startActivityForResult(addBookingDetailTimeSlot, 103);
            }
        }
    }

    public AlbumsAdapter(Context mContext, ArrayList<AddTrainingTimeslot> addTrainingTimeslotArrayList, String defaultTitle) {
        // The new list is replaced at once by the caller's list, so the adapter reads the caller's
        // list directly, and a null list gives zero cells.
        mListAddTrainingTimeslots = new ArrayList<>();
        mListAddTrainingTimeslots = addTrainingTimeslotArrayList;
        this.mContext = mContext;
        mStringDefaultTitle = defaultTitle;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card, parent, false);
        return new MyViewHolder(itemView, mContext);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final AddTrainingTimeslot addTrainingTimeslot = mListAddTrainingTimeslots.get(position);
        // Recomputed for each bind into a shared field; it holds only the last bound slot's
        // formatted start time.
        mStringDateResult = Utility.dateFormat(addTrainingTimeslot.getStartDateTime(), mStringToFormat);
        // Both branches show the same status text and differ only in border. An unbooked slot,
        // isBooked false, takes the first branch.
        if (holder.status.equals(addTrainingTimeslot.getIsBooked())) {
            holder.title.setText(addTrainingTimeslot.getStatus());
            holder.parentLayout.setBackgroundResource(R.drawable.girdviewborder);
        } else {
            holder.title.setText(addTrainingTimeslot.getStatus());
            holder.parentLayout.setBackgroundResource(R.drawable.girdview_nonclick_border);
            holder.parentLayout.setClickable(false);

        }
        holder.time.setText(mStringDateResult);
    }

    @Override
    public int getItemCount() {
        return mListAddTrainingTimeslots == null ? 0 : mListAddTrainingTimeslots.size();
    }
}
