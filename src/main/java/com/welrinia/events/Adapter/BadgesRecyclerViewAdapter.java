/*
 * Shows badges as rows, each with an image, a capitalized name and a "Rank: " line, and pops up a
 * dialog with that badge's image when a row is tapped. The list comes from either the two-argument
 * constructor or setData. Each holder gets the adapter's list when it is created and is pointed at
 * it again on every bind, so a tap looks up the badge by adapter position in the list last bound.
 * Picasso loads the image both for the row and for the dialog.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Model.Badge;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BadgesRecyclerViewAdapter extends RecyclerView.Adapter<BadgesRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * Starts empty, so the context-only constructor yields zero rows until setData is called.
     * Either setter can store null, which getItemCount counts as zero rows.
     */
    private ArrayList<Badge> mArrayList = new ArrayList<>();
    private Context mContext;

    public BadgesRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public BadgesRecyclerViewAdapter(ArrayList<Badge> Badge, Context ctx) {
        this.mArrayList = Badge;
        this.mContext = ctx;
    }

    /**
     * This only swaps the reference. Holders built before this call pick up the new list when
     * they are next bound.
     */
    public void setData(ArrayList<Badge> arrayList) {
        this.mArrayList = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newView = LayoutInflater.from(parent.getContext()).inflate(R.layout.badges_cell, parent, false);
        return new RecyclerViewHolder(newView, mContext, mArrayList);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder viewHolder, int i) {
        Badge badge = mArrayList.get(i);
        // Keeps the holder's list in step with mArrayList, so onClick reads the same list this row
        // was drawn from.
        viewHolder.arrayList = mArrayList;
        Picasso.with(mContext)
                .load(badge.getImageUrl())
                .into(viewHolder.badgeImage);
        viewHolder.fullName.setText(Utility.capitalize(badge.getName()));
        // Concatenation turns the rank into text whatever its type; for example, a rank value of 3
        // shows as "Rank: 3".
        viewHolder.badgeRank.setText("Rank: " + badge.getRank());
        // Parsed on every bind so that recycled rows also pick up Constant.APP_BACKGROUND_COLOR.
        viewHolder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }

    public int getItemCount() {
        int count = 0;
        // A null list counts as 0 rows, so the RecyclerView never calls onBindViewHolder on it.
        if (mArrayList != null) {
            return mArrayList.size();
        } else {
            return count;
        }
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        ImageView badgeImage;
        ArrayList<Badge> arrayList = new ArrayList<>();
        TextView fullName;
        TextView badgeRank;
        LinearLayout parent;

        public RecyclerViewHolder(View itemView, Context ctx, ArrayList<Badge> badge) {
            super(itemView);
            this.context = ctx;
            this.arrayList = badge;
            itemView.setOnClickListener(this);
            this.badgeImage = (ImageView) itemView.findViewById(R.id.badge_image);
            this.fullName = (TextView) itemView.findViewById(R.id.full_name);
            this.badgeRank = (TextView) itemView.findViewById(R.id.badge_rank);
            this.parent = (LinearLayout) itemView.findViewById(R.id.badges_parent_cell);
        }

        public void onClick(View view) {
            // Taken at tap time from the adapter, so it matches the row's current place in the
            // list the holder last received.
            int position = getAdapterPosition();
            Badge currentBadge = this.arrayList.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The row's LinearLayout is passed only so the dialog layout's root parameters can be
            // resolved. With attachToRoot false, the view stays out of the row and can be handed
            // to the builder.
            View imageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_fullimage_dialog, parent, false);
            ImageView fullImageView = (ImageView) imageView.findViewById(R.id.fullimage);
            Picasso.with(context)
                    .load(currentBadge.getImageUrl())
                    .into(fullImageView);
            builder.setView(imageView);
            // The OK button only dismisses the dialog, and nothing else happens when it is
            // pressed.
            builder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
