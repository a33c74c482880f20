/*
 * Shows a list of events, each row with its name, a start-to-end date range and a logo, and
 * handles taps on a row. When the user is registered for the tapped event, the tap stores the
 * event id, remembers where the logo sits on screen, marks that row selected, then runs two GET
 * requests in turn: the theme reply goes to the activity first, and the user-data reply is then
 * handed over with the saved logo position and URL. When the user is not registered, the tap opens
 * a registration page in a browser, but only if the event allows app registration. Adapter-level
 * flags are shared by every row: one blocks further taps while a request is pending, and one tells
 * the response handler which of the two requests just answered.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.AllEventsActivity;
import com.welrinia.events.Model.EventDescription;
import com.welrinia.events.R;
import com.welrinia.events.Utils.AppSetting;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AllEventsDisplayAdapter extends RecyclerView.Adapter<AllEventsDisplayAdapter.AllEventsDisplayViewHolder> {
    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 until setData runs; setData then keeps the caller's
     * list itself, so the selection flags set on tap are written into that same list.
     */
    private ArrayList<EventDescription> mEventDescriptionList = new ArrayList<>();
    private AllEventsActivity mEventsActivity;
    /**
     * True between sending the theme request and handling its reply; onResponse uses it to route
     * the first reply to the theme handling and the second to the user-data handling.
     */
    private boolean mIsThemeAPILoaded = false;
    /**
     * Shared by all rows, so while one row's requests are pending, taps on any row are ignored;
     * after a successful user-data reply it stays false until setItemClickable is called.
     */
    private boolean mIsClickable = true;
    /**
     * Screen position of the tapped row's logo, captured at tap time and passed to loadUserData
     * with mEventLogoUrl once the user data arrives.
     */
    private int mXCoordinate;
    private int mYCoordinate;
    private String mEventLogoUrl;
    /**
     * Set to "Profile" on each registered tap and passed through unchanged to loadUserData.
     */
    private String mUserDataFlag;

    public AllEventsDisplayAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Does not refresh the list itself, so the caller has to notify the adapter after swapping the
     * data.
     */
    public void setData(ArrayList<EventDescription> eventDescriptionList, AllEventsActivity activity) {
        this.mEventDescriptionList = eventDescriptionList;
        this.mEventsActivity = activity;
    }

    /**
     * Lets the activity re-enable tapping after it has finished with the user data, since
     * onResponse only re-enables the row view.
     */
    public void setItemClickable() {
        mIsClickable = true;
    }

    @Override
    public AllEventsDisplayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_display_cell, parent, false);
        return new AllEventsDisplayViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(AllEventsDisplayViewHolder holder, int position) {
        try {
            EventDescription eventDescription = mEventDescriptionList.get(position);
            // Only the row flagged as the current click is VISIBLE; the others are INVISIBLE, so
            // they keep their space in the list.
            if (eventDescription.isCurrentEventClicked()) {
                holder.eventLayout.setVisibility(View.VISIBLE);
            } else {
                holder.eventLayout.setVisibility(View.INVISIBLE);
            }
            holder.eventName.setText(eventDescription.getName());
            // Both ends use the two-digit month, two-digit day and four-digit year pattern and are
            // joined with " to ", giving one line of text.
            String date = Utility.dateFormat(eventDescription.getStartDateTime(), "MM/dd/yyyy") + " to " + Utility.dateFormat(eventDescription.getEndDateTime(), "MM/dd/yyyy");
            holder.eventDate.setText(date);
            String url = eventDescription.getImageUrl();
            // The company logo drawable is shown while the event image is still loading.
            Picasso.with(mContext).load(url).placeholder(R.drawable.company_logo).into(holder.eventLogo);
            holder.eventLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            // Active rows get a light gray background and all others white. A tap sets active only
            // on the tapped row and never clears it, so every row tapped so far stays gray.
            if (eventDescription.getCurrentEventActive()) {
                holder.eventLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightGray));
            } else {
                holder.eventLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            // Any failure while binding is only logged, so the row keeps whatever the recycled
            // view last showed.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mEventDescriptionList.size();
    }

    /**
     * An inner class, so it reads and changes the adapter's shared fields, and it acts as its own
     * Volley success and error listener for both requests.
     */
    class AllEventsDisplayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject> {
        View eventView;
        TextView eventName;
        TextView eventDate;
        ImageView eventLogo;
        LinearLayout eventLayout;


        AllEventsDisplayViewHolder(View itemView) {
            super(itemView);
            eventName = itemView.findViewById(R.id.event_name);
            eventDate = itemView.findViewById(R.id.event_date);
            eventLogo = itemView.findViewById(R.id.event_logo);
            eventLayout = itemView.findViewById(R.id.event_layout);
            eventView = itemView.findViewById(R.id.events_view);
            // The click is bound to the inner layout rather than the whole item view, which is why
            // onClick only reacts to the event_layout id.
            eventLayout.setOnClickListener(this);
        }

//        Response api error...

        @Override
        public void onErrorResponse(VolleyError error) {
            // Handles a failure of either request in the chain: it closes the progress dialog and
            // re-enables tapping before showing the alert.
            mEventsActivity.hideProgressDialog();
            mIsClickable = true;
            eventLayout.setClickable(true);
            Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
        }


//        on click effects


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.event_layout:
                    {
                        if(!mIsClickable)
                            return;
                        // Tapping is closed at both the adapter and the view level before any work
                        // starts, so a second tap during the request chain does nothing.
                        mIsClickable = false;
                        eventLayout.setClickable(false);
                        Utility.hideKeyboard(eventLayout, mContext);
                        if (mEventDescriptionList.get(position).getUserRegistered()) {
                            try {
                                if (Utility.isInternetAvailable(mContext)) {
                                    // The event id is saved both in shared preferences and in the
                                    // static AppSetting field, so it can be read after this screen
                                    // is gone.
                                    mContext.getSharedPreferences(Constant.GROUP_EVENT_ID_PREFERENCE, 0).edit().putString(Constant.GROUP_EVENT_ID, String.valueOf(mEventDescriptionList.get(position).getId())).apply();
                                    AppSetting.EVENT_ID = String.valueOf(mEventDescriptionList.get(position).getId());
                                    mEventLogoUrl = mEventDescriptionList.get(position).getImageUrl();
                                    int[] location = new int[2];
                                    eventLogo.getLocationOnScreen(location);
                                    mXCoordinate = location[0];
                                    mYCoordinate = location[1];
                                    mUserDataFlag = "Profile";
                                    // Marks only the tapped row as clicked and clears every other
                                    // row. Active is set on the tapped row only; for example,
                                    // tapping row 2 and then row 0 leaves both rows active but
                                    // only row 0 clicked.
                                    for(int i = 0; i < mEventDescriptionList.size(); i++) {
                                        if (i == position) {
                                            mEventDescriptionList.get(i).setCurrentEventClicked(true);
                                            mEventDescriptionList.get(i).setCurrentEventActive(true);
                                        } else {
                                            mEventDescriptionList.get(i).setCurrentEventClicked(false);
                                        }
                                    }
                                    // Rebinds every row so the new visibility and background rules
                                    // show at once.
                                    notifyDataSetChanged();

                                    mEventsActivity.showProgressDialog();
                                    JSONObject jsonObject = new JSONObject();
                                    String url = "https://cms.eventhost.example/api/v1/user/theme";

                                    // Set before sending, so the first reply that reaches
                                    // onResponse is treated as the theme data.
                                    mIsThemeAPILoaded= true;

                                    Utility.sendApiCall(Request.Method.GET, url, jsonObject, Utility.getRequiredHeaders(), mContext, this, this);
                                } else {
                                    // Offline: nothing was sent, so tapping is re-enabled right
                                    // away.
                                    mIsClickable = true;
                                    eventLayout.setClickable(true);
                                    Utility.showDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                if (Utility.isInternetAvailable(mContext)) {
                                    if (mEventDescriptionList.get(position).getAppRegistrations()) {
                                        Uri uri;
                                        // Uses the event's own registration URL when it is not
                                        // empty, otherwise builds one from the event id;
                                        // ensureProtocol is applied in both cases before parsing.
                                        if (!Utility.isNullOrEmpty(mEventDescriptionList.get(position).getAppRegistrationUrl())) {
                                            uri = Uri.parse(Utility.ensureProtocol(mEventDescriptionList.get(position).getAppRegistrationUrl()));
                                        } else {
                                            uri = Uri.parse(Utility.ensureProtocol("https://cms.eventhost.example/rtegister/" + mEventDescriptionList.get(position).getId()));
                                        }
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        mContext.startActivity(intent);
                                        // No request is pending after the browser launch, so
                                        // tapping is re-enabled at once.
                                        mIsClickable = true;
                                        eventLayout.setClickable(true);
                                    }
                                    else {
                                        mIsClickable = true;
                                        eventLayout.setClickable(true);
                                        Utility.showAlertDialog(mContext, "App Registration is not available");
                                    }
                                } else {
                                    mIsClickable = true;
                                    eventLayout.setClickable(true);
                                    Utility.showDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If opening the page fails, for example when no app can handle
                                // the intent, tapping is re-enabled so the row is not left locked.
                                mIsClickable = true;
                                eventLayout.setClickable(true);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }


//            when response is received

        @Override
        public void onResponse(JSONObject response) {
            // The first reply in the chain: it passes the theme to the activity and clears the
            // flag so the next reply takes the else branch.
            if (mIsThemeAPILoaded) {
                    mEventsActivity.loadThemeAPIData(response);
                    mIsThemeAPILoaded = false;
                // The user request uses the standard headers plus a fixed Group-Id header and has
                // no body.
                HashMap<String, String> contentType = Utility.getRequiredHeaders();
                contentType.put("Group-Id", "NABIP");
                String url = "https://cms.eventhost.example/api/v1/user";
                Utility.sendApiCall(Request.Method.GET, url, null, contentType, mContext, this, this);
            } else {
                // Only the row view is re-enabled here; the adapter-wide mIsClickable stays false
                // until the activity calls setItemClickable.
                eventLayout.setClickable(true);
                mEventsActivity.loadUserData(response, mUserDataFlag, mXCoordinate, mYCoordinate, (mEventLogoUrl));
            }
        }
    }
}
