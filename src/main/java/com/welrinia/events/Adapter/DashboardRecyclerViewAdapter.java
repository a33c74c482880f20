/*
 * Renders dashboard menu tiles from a list of SideMenu entries and turns taps on them into screen
 * changes in the host activity. setMenusList supplies both the list and the context. Until it is
 * called, getItemCount reports 0, so nothing is bound. Each bind picks an icon from the entry's
 * key and loads it with Glide, and a key with no matching case hides its tile. A tap reads the key
 * at the holder's current position and forwards it to replaceDashboardFragments on the context
 * cast to SlidingSidebar, so the context must be that activity or the cast throws
 * ClassCastException.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.SideMenu;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class DashboardRecyclerViewAdapter extends RecyclerView.Adapter<DashboardRecyclerViewAdapter.DashboardViewHolder> {

    /**
     * Read by both the bind code and the click handler. It is null until setMenusList runs, and it
     * is held by reference, so later changes to the caller's list show up here.
     */
    private ArrayList<SideMenu> mMenusList;
    private Context mContext;

    /**
     * A non-static inner class, so the click handler can read the adapter's current mMenusList and
     * mContext.
     */
    class DashboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView menuTitle;
        private ImageView menuIcon;
        private LinearLayout menuLayout;

        public DashboardViewHolder(View itemView) {
            super(itemView);
            menuTitle = itemView.findViewById(R.id.menu_text);
            menuIcon = itemView.findViewById(R.id.menu_icon);
            menuLayout = itemView.findViewById(R.id.menu_layout);
            // The listener sits on the inner menu layout, not the whole item view, so only taps
            // inside that layout navigate.
            menuLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is looked up at click time rather than captured at bind time, so a
            // moved row still maps to its own entry. NO_POSITION means the row is being removed or
            // laid out, and the tap is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            String key = mMenusList.get(position).getKey();
            // Every case forwards its own key with true. This switch and the one in
            // onBindViewHolder list the same keys, so a new key needs a case in both. A key with
            // no case does nothing here, and a null key throws NullPointerException at the switch.
            switch (key) {
                case "ATTENDEES":
                    ((SlidingSidebar) mContext).replaceDashboardFragments("ATTENDEES", true);
                    break;
                case "EXHIBITORS":
                    ((SlidingSidebar) mContext).replaceDashboardFragments("EXHIBITORS", true);
                    break;
                case "MEET_THE_TEAM":
                    ((SlidingSidebar) mContext).replaceDashboardFragments("MEET_THE_TEAM", true);
                    break;
                case "MY_PROFILE":
                    ((SlidingSidebar) mContext).replaceDashboardFragments("MY_PROFILE", true);
                    break;
                case "SPEAKERS":
                    ((SlidingSidebar) mContext).replaceDashboardFragments("SPEAKERS", true);
                    break;
                case "MAP":
                    ((SlidingSidebar) mContext).replaceDashboardFragments("MAP", true);
                    break;
                case "FOLLOW_UP_ATTENDEE":
                    ((SlidingSidebar) mContext).replaceDashboardFragments("FOLLOW_UP_ATTENDEE", true);
                    break;
                case "ABOUT":
                    ((SlidingSidebar) mContext).replaceDashboardFragments("ABOUT", true);
                    break;
                case "LEADS":
                    ((SlidingSidebar) mContext).replaceDashboardFragments("LEADS", true);
                    break;
                case "CONTACTS":
                    ((SlidingSidebar) mContext).replaceDashboardFragments("CONTACTS", true);
                    break;
                case "MESSAGES":
                    ((SlidingSidebar) mContext).replaceDashboardFragments("MESSAGES", true);
                    break;
                case "ACTIVITY_FEEDS":
                    ((SlidingSidebar) mContext).replaceDashboardFragments("ACTIVITY_FEEDS", true);
                    break;
                case "MY_TIMELINE":
                    ((SlidingSidebar) mContext).replaceDashboardFragments("MY_TIMELINE", true);
                    break;
                case "AGENDA":
                    ((SlidingSidebar) mContext).replaceDashboardFragments("AGENDA", true);
                    break;
            }
        }
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself, while the
        // parent is still needed for the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_menu_layout, parent, false);
        return new DashboardViewHolder(itemView);
    }

    /**
     * Doesn't call notifyDataSetChanged, so callers must notify the adapter themselves or call
     * this before the adapter is attached.
     */
    public void setMenusList(ArrayList<SideMenu> menuList, Context context) {
        mMenusList = menuList;
        mContext = context;
    }

    @Override
    public void onBindViewHolder(DashboardViewHolder holder, final int position) {
        String titleText = mMenusList.get(position).getTitle();
        // Reset on every bind because a recycled holder may still be GONE from an earlier entry
        // with an unknown key.
        holder.menuLayout.setVisibility(View.VISIBLE);

        // A null key throws NullPointerException here, just as in the click handler.
        switch (mMenusList.get(position).getKey()){
            case "ATTENDEES":
                setMenuIcon(R.mipmap.attendee, holder);
                break;

            case "EXHIBITORS":
                setMenuIcon(R.mipmap.dashboard_exhibitors, holder);
                break;

            case "MEET_THE_TEAM":
                setMenuIcon(R.mipmap.dashboard_meet_the_team, holder);
                break;

            case "MY_PROFILE":
                setMenuIcon(R.mipmap.dashboard_profile, holder);
                break;

            case "SPEAKERS":
                setMenuIcon(R.mipmap.dashboard_speakers, holder);
                break;

            case "MAP":
                setMenuIcon(R.mipmap.dashboard_maps, holder);
                break;

            case "FOLLOW_UP_ATTENDEE":
                setMenuIcon(R.mipmap.dashboard_followup_attendees, holder);
                break;

            case "ABOUT":
                setMenuIcon(R.mipmap.dashboard_event_info, holder);
                break;

            case "LEADS":
                setMenuIcon(R.mipmap.dashboard_leads, holder);
                break;

            case "CONTACTS":
                setMenuIcon(R.mipmap.dashboard_contacts, holder);
                break;

            case "MESSAGES":
                setMenuIcon(R.mipmap.dashboard_messages, holder);
                break;

            case "ACTIVITY_FEEDS":
                setMenuIcon(R.mipmap.dashboard_activity_feed, holder);
                break;

            case "MY_TIMELINE":
                setMenuIcon(R.mipmap.dashboard_timeline, holder);
                break;

            case "AGENDA":
                setMenuIcon(R.mipmap.dashboard_agenda, holder);
                break;
            // An unknown key collapses the tile and blanks the title, so the text is cleared below.
            default:
                holder.menuLayout.setVisibility(View.GONE);
                titleText = "";
        }

        // An empty title clears the view's previous text. For unknown keys the tile is
        // already GONE as well.
        if(!Utility.isNullOrEmpty(titleText)){
            holder.menuTitle.setText(titleText);
        } else {
            holder.menuTitle.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list means setMenusList hasn't run yet, so no rows are created and Glide is never
        // handed a null context.
        if(mMenusList != null)
            return mMenusList.size();
        return 0;
    }

    private void setMenuIcon(int iconId, DashboardViewHolder holder){
        // Uses the context passed to setMenusList. Binding only happens after that call, because
        // the item count is 0 before it.
        Glide.with(mContext).load(iconId).into(holder.menuIcon);
    }
}
