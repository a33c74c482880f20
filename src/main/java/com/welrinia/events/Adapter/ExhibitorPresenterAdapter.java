/*
 * Binds exhibitor presentations into cells that show a date range, title, presenter photo, URL,
 * optional presenter name and an active/inactive radio button. Tapping the main layout opens the
 * presentation URL in an ACTION_VIEW intent. Each bind explicitly resets every view it may have
 * changed earlier, such as the image, the name's visibility and the radio tint, so recycled
 * holders don't show stale values.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Model.ExhibitorPresentation;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ExhibitorPresenterAdapter extends RecyclerView.Adapter<ExhibitorPresenterAdapter.ViewHolder> {

    private ArrayList<ExhibitorPresentation> mPresentationList;
    private Context mContext;
    /**
     * Overwritten on every bind, so it only holds the item bound most recently. Click handlers use
     * their own final copy instead.
     */
    ExhibitorPresentation presentation;

    /**
     * The list is kept by reference and must not be null, since getItemCount reads its size
     * without a check.
     */
    public ExhibitorPresenterAdapter(ArrayList<ExhibitorPresentation> arrayList, Context context) {
        mPresentationList = arrayList;
        mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView presenterName, presentationTitle, presentationDateTime, presentationURL;
        public ImageView presentationImageView;
        public RadioButton presentationStatusView;
        public RelativeLayout mailLayout;
        public ColorStateList defaultStatusTint;

        public ViewHolder(View itemView) {
            super(itemView);
            presenterName = (TextView) itemView.findViewById(R.id.presenter_name);
            presentationTitle = (TextView) itemView.findViewById(R.id.presentation_title);
            presentationDateTime = (TextView) itemView.findViewById(R.id.presentation_date_time);
            presentationURL = (TextView) itemView.findViewById(R.id.presentation_url);
            presentationImageView = (ImageView) itemView.findViewById(R.id.exhibitor_preseter_image_view);
            presentationStatusView = (RadioButton) itemView.findViewById(R.id.presentation_status);
            mailLayout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
            // Keeps the layout's original tint so active rows can restore it after a recycled
            // holder was tinted gray.
            defaultStatusTint = presentationStatusView.getButtonTintList();
        }

    }

    @Override
    public ExhibitorPresenterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exhibitor_presenter_cell, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        presentation = (ExhibitorPresentation) mPresentationList.get(position);
        // Captured per bind so each click listener opens its own row's URL, even after the shared
        // field is reassigned.
        final ExhibitorPresentation boundPresentation = presentation;

        String startDate = Utility.dateFormat(presentation.getStartDateTime(), "M/d/yyyy h:mm a");
        String endTime = Utility.dateFormat(presentation.getEndDateTime(), "h:mm a");

        // Shows the start as date plus time and the end as time only, joined by " - " and
        // upper-cased.
        holder.presentationDateTime.setText(startDate.toUpperCase() + " - " + endTime.toUpperCase());
        holder.presentationTitle.setText(presentation.getTitle());

        if (presentation.getPresenterImageURL() != null && presentation.getPresenterImageURL().length() > 0) {
            Picasso.with(mContext).load(presentation.getPresenterImageURL()).into(holder.presentationImageView);
        } else {
            // Cancels any pending load and clears the drawable, so a recycled holder neither shows
            // nor later receives the previous presenter's photo.
            Picasso.with(mContext).cancelRequest(holder.presentationImageView);
            holder.presentationImageView.setImageDrawable(null);
        }
        holder.presentationURL.setText(presentation.getPresentationURL());

        if (presentation.getPresenterName() != null && presentation.getPresenterName().length() > 0) {
            holder.presenterName.setText(presentation.getPresenterName());
            // Set back to VISIBLE because a recycled holder may have been hidden by an earlier row
            // with no presenter name.
            holder.presenterName.setVisibility(View.VISIBLE);
        } else {
            holder.presenterName.setVisibility(View.GONE);
        }
        if (presentation.isActivePresentation()) {
            holder.presentationStatusView.setChecked(true);
            holder.presentationStatusView.setButtonTintList(holder.defaultStatusTint);
        } else {
            holder.presentationStatusView.setChecked(false);
            // Inactive presentations get a gray button, and active ones get back the tint captured
            // in the holder.
            holder.presentationStatusView.setButtonTintList(ColorStateList.valueOf(Color.GRAY));
        }
        holder.presentationStatusView.setChecked(presentation.isActivePresentation());


        // A new listener is attached on every bind, replacing the one from the holder's previous
        // row.
        holder.mailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(Utility.ensureProtocol(boundPresentation.getPresentationURL()));
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPresentationList.size();
    }
}
