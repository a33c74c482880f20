/*
 * Shows exhibitors as cells with a name, an HTML description, a logo and a click-through to a
 * details screen, and supports search by name. mArrayList holds every exhibitor, and mFilteredList
 * holds what is displayed. Binding and counting read only mFilteredList. The filter rebuilds
 * mFilteredList and inserts header entries that carry only a type name. Binding treats any entry
 * without a name as such a header: it shows the type text and hides the cell.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrinia.events.Activity.ExhibitorsDetails;
import com.welrinia.events.Model.Exhibitors;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.NonClickableWebview;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class ExhibitorsRecyclerViewAdapter extends RecyclerView.Adapter<ExhibitorsRecyclerViewAdapter.RecyclerViewHolder> implements Filterable {

    /**
     * After an empty search, or when built with the second constructor, both fields point at the
     * same list object.
     */
    private ArrayList<Exhibitors> mArrayList, mFilteredList;
    private Context mContext;
    /**
     * Shared by all rows, so a tap on any cell debounces taps on every other cell.
     */
    private long mLastClickTime = 0;

    public ExhibitorsRecyclerViewAdapter(Context context) {
        mArrayList = new ArrayList<>();
        mFilteredList = new ArrayList<>();
        mContext = context;
    }

    public ExhibitorsRecyclerViewAdapter(Context context, ArrayList<Exhibitors> arrayList) {
        mArrayList = new ArrayList<>();
        mFilteredList = new ArrayList<>();
        // Replaces the empty lists created just above with the caller's list, shared by reference.
        mArrayList = arrayList;
        mFilteredList = arrayList;
        mContext = context;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exhibitors_cell, parent, false);
        RecyclerViewHolder rcv = new RecyclerViewHolder(layoutView, mContext);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final Exhibitors exhibitors = mFilteredList.get(position);

        // A nameless entry is a header row. The cell is hidden, and the type text shows only if a
        // type name exists.
        if (Utility.isNullOrEmpty(exhibitors.getName())) {
            if (!Utility.isNullOrEmpty(exhibitors.getExhibitorTypeName())) {
                holder.exhibitorTypeText.setText(exhibitors.getExhibitorTypeName());
                holder.exhibitorTypeText.setVisibility(View.VISIBLE);
            } else {
                holder.exhibitorTypeText.setVisibility(View.GONE);
            }
            holder.cellLayout.setVisibility(View.GONE);
        } else {
            holder.exhibitorName.setText(exhibitors.getName());

            if(!Utility.isNullOrEmpty(exhibitors.getDescription())) {
                String htmlData = exhibitors.getDescription();
                holder.exhibitorDescription.getSettings().setDomStorageEnabled(true);
                holder.exhibitorDescription.getSettings().setLoadsImagesAutomatically(true);
                // The cache mode is reset on every bind so a recycled view doesn't keep offline
                // mode. It switches to cache-first only when Utility reports no internet.
                holder.exhibitorDescription.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                if(!Utility.isInternetAvailable(mContext)){
                    holder.exhibitorDescription.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                holder.exhibitorDescription.loadDataWithBaseURL(null, htmlData,
                        "text/html", "UTF-8", null);
            } else {
                // Loads empty HTML so a recycled WebView drops the previous exhibitor's
                // description.
                holder.exhibitorDescription.loadDataWithBaseURL(null, "",
                        "text/html", "UTF-8", null);
            }
            Glide.with(mContext).load(exhibitors.getImageFileName())
                    .placeholder(R.drawable.company_logo)
                    .into(holder.exhibitorsImageView);
            holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            // Undoes any header state left on a recycled holder.
            holder.exhibitorTypeText.setVisibility(View.GONE);
            holder.cellLayout.setVisibility(View.VISIBLE);
            holder.cellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The timestamp is updated only when Utility.isClickable lets the click
                    // through, so rapid repeats are dropped.
                    if (Utility.isClickable(mLastClickTime)) {
                        mLastClickTime = SystemClock.elapsedRealtime();
                        ArrayList<Exhibitors> exhibitorList = new ArrayList<>();
                        // The exhibitor is sent as a one-element ArrayList under "Exhibitors",
                        // which goes in as a Serializable extra, so its elements must be
                        // serializable.
                        exhibitorList.add(exhibitors);
                        Intent intent = new Intent(mContext, ExhibitorsDetails.class);
                        intent.putExtra("Exhibitors", exhibitorList);
                        mContext.startActivities(new Intent[]{intent});
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mFilteredList != null) {
            return mFilteredList.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence key) {

                ArrayList<Exhibitors> exhibitors = new ArrayList<>();
                ArrayList<String> exhibitorTypeList = new ArrayList<>();
                // An empty key restores the full list itself, not a copy.
                if (key.toString().isEmpty())
                    exhibitors = mArrayList;
                else {
                    // Matches are grouped under a header entry that only carries the exhibitor type
                    for (Exhibitors exhibitor : mArrayList) {
                        // Only the name is lower-cased; the key is compared as passed, so key "ab"
                        // matches "Abc", but key "Ab" does not.
                        if (exhibitor.getName() != null && exhibitor.getName().toLowerCase().contains(key.toString())) {
                            // A header is added only when a type first appears among matches. For
                            // matches A (type X), B (type Y), C (type X), the result is [header X,
                            // A, header Y, B, C], so C follows the Y header.
                            if (!exhibitorTypeList.contains(exhibitor.getExhibitorTypeName())) {
                                exhibitorTypeList.add(exhibitor.getExhibitorTypeName());
                                Exhibitors exhibitors1 = new Exhibitors();
                                exhibitors1.setExhibitorTypeName(exhibitor.getExhibitorTypeName());
                                exhibitors.add(exhibitors1);
                            }
                            exhibitors.add(exhibitor);
                        }
                    }
                    if (!exhibitors.isEmpty()) {
                        Exhibitors exhibitor = exhibitors.get(exhibitors.size() - 1);
                        if(exhibitor.getName() == null) {
                            exhibitors.remove(exhibitor);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = exhibitors;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the displayed list and refreshes every row. The unchecked cast relies
                // on performFiltering always storing an ArrayList of Exhibitors.
                mFilteredList = (ArrayList<Exhibitors>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Static, so it holds its own copy of the context instead of reaching into the adapter.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder{

        TextView exhibitorName, exhibitorTypeText;
        NonClickableWebview exhibitorDescription;
        LinearLayout parent, cellLayout;
        ImageView exhibitorsImageView;
        Context context;

        public RecyclerViewHolder(View itemView, Context mContext) {
            super(itemView);
            context = mContext;
            exhibitorTypeText = (TextView) itemView.findViewById(R.id.exhibitor_type_text);
            exhibitorName = (TextView) itemView.findViewById(R.id.exhibitors_first_name);
            exhibitorsImageView = (ImageView) itemView.findViewById(R.id.exhibitors_image);
            exhibitorDescription = (NonClickableWebview) itemView.findViewById(R.id.exhibitors_description);
            parent = itemView.findViewById(R.id.exhibitor_parent_cell);
            cellLayout = itemView.findViewById(R.id.event_layout);
        }

    }

}
