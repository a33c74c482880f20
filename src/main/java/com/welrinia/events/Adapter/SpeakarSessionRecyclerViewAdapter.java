/*
 * Shows agenda sessions as rows with the title, the CPE code and an icon that joins or leaves the
 * session, and opens the session's detail screen when the row body is tapped. Each bind starts a
 * per-row TimerTask on one shared Timer that, once the session's start time plus its check-in/out
 * duration has passed, dims the icon and drops its click listener. A tap on the icon posts a join
 * or unjoin request through Utility.sendApiCall with the holder as both Volley listeners. Success
 * flips the session's status and icon, and failure stores the request path in the local "request"
 * table. The fields mPosition, STR_REQUEST_TAG, mStringPath and mProgressDialog are shared by all
 * holders, so each response is applied to the row and request type of the latest tap.
 */
package com.welrinia.events.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.AgendaSession;
import com.welrinia.events.Model.SessionAttendee;
import com.welrinia.events.Model.SessionSpeaker;
import com.welrinia.events.Model.SessionStaff;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSqlHelper;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SpeakarSessionRecyclerViewAdapter extends RecyclerView.Adapter<SpeakarSessionRecyclerViewAdapter.RecyclerViewHolder> {
    public Context mContext;
    private ArrayList<AgendaSession> mArrayList = new ArrayList<>();
    /**
     * Written by every holder's onClick and read by onResponse to pick the row the response
     * applies to.
     */
    public int mPosition;
    private String mStringTime = "";
    public View mView;
    private String mStringTime1 = "";
    private Boolean mStatus = false;
    private Boolean mFlag = true;
    /**
     * Set to "Join Session" or "Unjoin Session" before each request; onResponse treats any value
     * other than "Unjoin Session" as a join.
     */
    private String STR_REQUEST_TAG = "";
    public int mUserId;
    private Boolean mJoinStatus;
    public ProgressDialog mProgressDialog;
    private int mExpandedPosition = -1;
    /**
     * One background thread that runs the join checks of every bound row.
     */
    private Timer mTimer = new Timer();
    private ArrayList<SessionSpeaker> mListSessionSpeaker = new ArrayList<>();
    private ArrayList<SessionAttendee> mListSessionAttendeeArray = new ArrayList<>();
    private ArrayList<SessionStaff> mListSessionStaffArray = new ArrayList<>();

    public SpeakarSessionRecyclerViewAdapter(Context context, int user_id) {
        mContext = context;
        mUserId = user_id;
    }

    /**
     * Only the reference is replaced. Holders take the current list when they are next bound,
     * and their clicks read from that list.
     */
    public void setData(final ArrayList<AgendaSession> arrayList) {

        mArrayList = arrayList;
    }

    /**
     * Relative API path of the latest join or unjoin tap; onErrorResponse stores it in the
     * database so the request can be sent later.
     */
    private String mStringPath;

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.speaker_agenda_cell, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(itemView, mContext, mArrayList);
        // A new dialog is made for each holder, but the field keeps only the newest one, and every
        // holder's taps and responses show and dismiss that one.
        mProgressDialog = new ProgressDialog(mContext);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        AgendaSession agendaSession = mArrayList.get(position);
        // Points the holder's click lookups at the list given by the latest setData call.
        holder.arrayList = mArrayList;
        holder.eventDescription.setText(Utility.capitalize(agendaSession.getTitle()));
        holder.speakerName.setText(Utility.capitalize(agendaSession.getCpeCode()));
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        // A recycled holder drops its earlier session's check and takes taps at full alpha again.
        if (holder.joinCheck != null) {
            holder.joinCheck.cancel();
        }
        holder.iconImageView.setOnClickListener(holder);
        holder.iconImageView.setAlpha(1f);
        // Without the interact permission the icon is hidden and takes no taps. mContext must be
        // an Activity for this cast and the one in the timer task.
        if (!SlidingSidebar.sUserPermission.getCanSessionInteract()) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    holder.iconImageView.setOnClickListener(null);
                    holder.iconImageView.setVisibility(View.GONE);
                }
            });

        }
        // Joined sessions get the check icon, the others the plus sign.
        mStatus = agendaSession.getStatus();
        if (mStatus) {
            Picasso.with(mContext).load(R.mipmap.correcticon).into(holder.iconImageView);
        } else {
            Picasso.with(mContext).load(R.drawable.plussign).into(holder.iconImageView);
        }
        long checkInOutDuration = agendaSession.getCheckInOutDuration();
        // Milliseconds are truncated to whole seconds; for example 90500 ms gives 90.
        int seconds_checkInOutDuration = (int) (checkInOutDuration / 1000);
        // The start time is formatted and parsed back with the same minute-level pattern, so its
        // seconds are zero. If parsing fails the calendar keeps the current time, and the cutoff
        // becomes now plus the duration.
        String string_date = Utility.dateFormat(agendaSession.getStartDateTime(), "MM/dd/yyyy h:mm a");
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.getDefault());
        final Calendar startCalendar = Calendar.getInstance();
        try {
            startCalendar.setTime(sdf.parse(string_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: a start of 10:00 AM and a duration of 900000 ms give 900 seconds and a cutoff
        // of 10:15 AM.
        startCalendar.add(Calendar.SECOND, seconds_checkInOutDuration);
        // The check runs at once and then every 1000 ms. Once the current time is at or past the
        // cutoff, the icon is dimmed to half alpha and loses its click listener, on the UI thread.
        holder.joinCheck = new TimerTask() {
            @Override
            public void run() {
                Calendar currentCalendar = Calendar.getInstance();
                // Written from the timer thread by every row's task; true while the current time
                // is still before the cutoff.
                mJoinStatus = currentCalendar.before(startCalendar);
                if (!mJoinStatus) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.iconImageView.setOnClickListener(null);
                            holder.iconImageView.setAlpha(0.5f);
                        }
                    });
                }
            }
        };
        // A TimerTask can be scheduled only once, so each bind builds a new task after cancelling
        // the holder's previous one.
        mTimer.scheduleAtFixedRate(holder.joinCheck, 0, 1000);

    }

    @Override
    public int getItemCount() {
        // A null list passed to setData gives zero rows.
        return (mArrayList == null) ? 0 : mArrayList.size();
    }

    /**
     * Inner class, so it reads and writes the adapter's shared fields. It serves as the click
     * listener and as the Volley success and error listener for the requests it sends.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject> {
        public Context context;
        public ArrayList<AgendaSession> arrayList = new ArrayList<>();
        public TextView eventDescription, speakerName, startTime;
        public ImageView iconImageView;
        public LinearLayout parent, agendaCell;
        public LinearLayout agendaTimeCell;
        /**
         * The join check scheduled by the latest bind of this holder, which cancels it before
         * rebinding.
         */
        private TimerTask joinCheck;


        public RecyclerViewHolder(View itemView, Context context, ArrayList<AgendaSession> arrayList) {
            super(itemView);
            this.context = context;
            this.arrayList = arrayList;
            // The item view, the icon and the agenda cell all route here; the switch acts only on
            // the icon and cell ids.
            itemView.setOnClickListener(this);
            eventDescription = (TextView) itemView.findViewById(R.id.agenda_event_description);
            speakerName = (TextView) itemView.findViewById(R.id.speaker_name);
            startTime = (TextView) itemView.findViewById(R.id.start_time);
            iconImageView = (ImageView) itemView.findViewById(R.id.agenda_plus_icon);
            iconImageView.setOnClickListener(this);
            parent = (LinearLayout) itemView.findViewById(R.id.agenda_parent_cell);
            agendaCell = (LinearLayout) itemView.findViewById(R.id.agenda_cell);
            agendaCell.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            mPosition = getAdapterPosition();
            System.out.println("mPosition" + mPosition);
            try {
                // The three lists are refilled from the tapped session on every tap, whichever
                // view was tapped; a null array adds nothing.
                mListSessionAttendeeArray.clear();
                mListSessionSpeaker.clear();
                mListSessionStaffArray.clear();
            } catch (Exception e) {
                Utility.logMe("Exception----------- " + e.getLocalizedMessage());
            }

            final AgendaSession agendaSession = arrayList.get(mPosition);
            SessionAttendee sessionAttendeeArray[] = agendaSession.getAttendees();
            if (sessionAttendeeArray != null) {
                for (SessionAttendee sessionAttendee : sessionAttendeeArray) {
                    mListSessionAttendeeArray.add(sessionAttendee);
                }
            }
            SessionSpeaker sessionSpeakerArray[] = agendaSession.getSpeakers();
            if (sessionSpeakerArray != null) {
                for (SessionSpeaker sessionSpeaker : sessionSpeakerArray) {
                    mListSessionSpeaker.add(sessionSpeaker);

                }
            }
            SessionStaff sessionStaffArray[] = agendaSession.getStaff();
            if (sessionStaffArray != null) {
                for (SessionStaff sessionStaff : sessionStaffArray) {
                    mListSessionStaffArray.add(sessionStaff);
                }
            }
            switch (v.getId()) {
                case R.id.agenda_plus_icon:
                    // Checked again at tap time; without the permission an icon tap does nothing
                    // beyond refilling the lists.
                    if (SlidingSidebar.sUserPermission.getCanSessionInteract()) {
                        // status of the clicked session, not of the last bound one
                        mStatus = agendaSession.getStatus();
                        if (mStatus) {
                            // present value is true hence unjoin
                            HashMap<String, String> headers;
                            headers = Utility.getRequiredHeaders();
                            STR_REQUEST_TAG = "Unjoin Session";
                            // Only the local flag changes here; the session's own status changes
                            // in onResponse once the server answers.
                            mStatus = false;
                            Utility.setProgressbar(mProgressDialog);
                            // Set before the call so that onErrorResponse stores the path of this
                            // request.
                            mStringPath = "/session/unjoin/".concat(agendaSession.getId().toString());
                            // mString path is used to save request in db so that it can be send when device is connected
                            Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/session/unjoin/" + agendaSession.getId(), null, headers, context, this, this);
                            // When offline the user is told the request is queued and the dialog
                            // is closed. The call above has still been made, and its error handler
                            // writes the path to the database.
                            if (!Utility.isInternetAvailable(context)) {
                                Utility.showAlertDialog(context, "Your request is queued, it will be processed once your device is connected to internet.");
                                Utility.dismissProgressBar(mProgressDialog);
                            }
                        } else {
                            // mStatus value is false hence join
                            HashMap<String, String> headers;
                            headers = Utility.getRequiredHeaders();
                            STR_REQUEST_TAG = "Join Session";
                            mStatus = true;
                            Utility.setProgressbar(mProgressDialog);
                            // Same flow as the unjoin branch, with the join path and tag.
                            mStringPath = "/session/join/".concat(agendaSession.getId().toString());
                            // mString path is used to save request in db so that it can be send when device is connected
                            Utility.sendApiCall(Request.Method.POST, "https://cms.conference.example/api/v1/session/join/" + agendaSession.getId(), null, headers, context, this, this);
                            if (!Utility.isInternetAvailable(context)) {
                                Utility.showAlertDialog(context, "Your request is queued, it will be processed once your device is connected to internet.");
                                Utility.dismissProgressBar(mProgressDialog);
                            }
                        }
                    }
                    break;
                case R.id.agenda_cell:
                    // The detail screen receives a status of 1, the adapter's user id, the session
                    // type and id, and a "false" extra set to true.
                    Intent toAgendaDetail = new Intent(context, AgendaDetailScreen.class);
                    toAgendaDetail.putExtra("status", 1);
                    toAgendaDetail.putExtra("user_id", mUserId);
                    toAgendaDetail.putExtra("false",true);
                    toAgendaDetail.putExtra("type", agendaSession.getType());
                    toAgendaDetail.putExtra("id", agendaSession.getId());
                    context.startActivities(new Intent[]{toAgendaDetail});
                    break;
            }

        }

        @Override
        public void onResponse(JSONObject response) {

            // Uses the shared mPosition, so the row updated is the one of the latest tap on any
            // holder. Example: a join tap on row 3 sets mPosition to 3 and the join tag, and the
            // response marks row 3 joined and rebinds it.
            final AgendaSession agendaSession = arrayList.get(mPosition);
            Utility.dismissProgressBar(mProgressDialog);
            if (STR_REQUEST_TAG.equals("Unjoin Session")) {
                agendaSession.setStatus(false);
                Picasso.with(context).load(R.drawable.plussign).into(iconImageView);
            } else {
                agendaSession.setStatus(true);
                Picasso.with(context).load(R.mipmap.correcticon).into(iconImageView);
            }
            mStringTime = "";
            // Rebinding the row redraws the icon from the new status and replaces its join check.
            notifyItemChanged(mPosition);

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Runs for any Volley error; the session's status and icon stay as they were.
            Utility.dismissProgressBar(mProgressDialog);
            SQLiteDatabase db;
            WelriniaSqlHelper dbHelper;
            ContentValues values;
            // open or create database
            dbHelper = new WelriniaSqlHelper(context);
            db = dbHelper.getWritableDatabase();
            values = new ContentValues();
            values.put("path", mStringPath);
            // The headers map is stored as its toString text, with an empty parameters value.
            values.put("headers", Utility.getRequiredHeaders().toString());
            values.put("type", "POST");
            values.put("parameters", "");
            // CONFLICT_REPLACE replaces any existing row that clashes with this insert under the
            // table's constraints. The database is closed right after.
            db.insertWithOnConflict("request", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.close();

        }
    }
}
