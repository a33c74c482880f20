/*
 * Lists videos with a name and a thumbnail loaded by Picasso, and opens a full-screen player with
 * the video's URL when a row is tapped. The list arrives through setData; until then getItemCount
 * reports zero, so no rows are created or bound. Each bind stores the row's document URL in its
 * holder, and the click handler reads that stored URL.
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

import com.welrinia.events.Activity.FullScreenVideo;
import com.welrinia.events.Model.Video;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideosRecyclerViewAdapter extends
        RecyclerView.Adapter<VideosRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<Video> mArrayList;

    private Context mContext;

    public VideosRecyclerViewAdapter(Context c) {
        mContext = c;
    }

    /**
     * Replaces the list reference only; no change notification is sent from here.
     */
    public void setData(ArrayList<Video> videoList) {
        mArrayList = videoList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_cell, parent, false);
        RecyclerViewHolder cvh = new RecyclerViewHolder(view, mArrayList, mContext);
        return cvh;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder viewHolder, int position) {
        Video mVideos = this.mArrayList.get(position);
        viewHolder.videoName.setText(mVideos.getDocumentFileName());
        // The URL is kept on the holder so a tap needs no position lookup. A recycled holder gets
        // the new row's URL on its next bind.
        viewHolder.videoString = mVideos.getDocumentUrl();
        // Picasso loads the thumbnail asynchronously into the image view.
        Picasso.with(mContext).load(mVideos.getDocumentThumb()).into(viewHolder.videoImageView);
        viewHolder.divider.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

    }

    @Override
    public int getItemCount() {
        return (mArrayList != null) ? mArrayList.size() : 0;
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        TextView videoName;
        String videoString;
        ImageView videoImageView;
        LinearLayout divider;
        Context context;

        public RecyclerViewHolder(View itemView, ArrayList<Video> mArrayVideo, Context c) {
            super(itemView);
            context = c;
            videoImageView = (ImageView) itemView.findViewById(R.id.videoImageView);
            videoName = (TextView) itemView.findViewById(R.id.video_name);
            divider = (LinearLayout) itemView.findViewById(R.id.exhibitor_video_cell);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The player receives only the URL, under the "url" key.
            Intent intent = new Intent(context, FullScreenVideo.class);
            intent.putExtra("url", videoString);
            context.startActivity(intent);
        }
    }
}
