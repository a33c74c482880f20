/*
 * Binds a list of agenda sessions to RecyclerView rows. Each row shows a time header, a track
 * colour chart, speakers, credits and an action icon whose image and clickability follow the
 * joined, checked-in and checked-out state and the current time. When the device is offline,
 * binding reads queued calls from the local SQLite "request" table, so a queued check-in already
 * shows as done. Tapping the icon sends a join or unjoin POST with the holder as its own Volley
 * listener. Both the success and error callbacks then rewrite the cached "/event/sessions" JSON in
 * the "response" table so the offline data matches. mPosition, mRequestTag, mStringPath and
 * mStatus are adapter-wide fields that onClick writes and the callbacks later read, so they always
 * hold the values from the most recent tap.
 */
package com.welrinia.events.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.AgendaSession;
import com.welrinia.events.Model.SessionSpeaker;
import com.welrinia.events.Model.SessionTrackTypes;
import com.welrinia.events.R;
import com.welrinia.events.Result.AgendaRoot;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.PieChart;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSqlHelper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaRecyclerViewAdapter extends RecyclerView.Adapter<AgendaRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Cast to Activity in onBindViewHolder and in the timer task, so it must be an Activity
     * context.
     */
    private Context mContext;
    /**
     * Recreated on every onCreateViewHolder call, so all rows show and dismiss whichever dialog
     * was created last.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Held by reference and also given to each holder; adapter positions from getAdapterPosition
     * index straight into it.
     */
    private ArrayList<AgendaSession> mSessionList;
    /**
     * Overwritten on every bind and every click; the presenter list built in onClick uses the
     * value the click set.
     */
    private SessionSpeaker[] mSessionSpeaker;
    /**
     * Joined flag of the session most recently bound or clicked; onClick reads it to choose
     * between join and unjoin.
     */
    private boolean mStatus;
    /**
     * Server path of the last join or unjoin tap, such as "/session/join/42";
     * callOfflineJoinUnjoin queues this exact path when the call fails.
     */
    private String mStringPath;
    /**
     * True while the current time is before the session end; written both during binding and from
     * the timer threads.
     */
    private boolean mJoinStatus;
    /**
     * Either "Join Session" or "Unjoin Session"; onResponse, onErrorResponse and
     * updateOfflineJoinUnjoin branch on this text, so the strings must match exactly.
     */
    private String mRequestTag = "";

    /**
     * Adapter position of the last tapped row; the network callbacks use it to find which session
     * the response belongs to.
     */
    private int mPosition;
    /**
     * A value of 1 means the presenter list is collapsed. It belongs to the adapter rather than
     * the row, so expanding one row makes the next presenter tap on any row collapse instead.
     */
    private int mPresenter = 1;

    private WelriniaSqlHelper mSqlHelper;
    private SQLiteDatabase mSqLiteDatabase;


    /**
     * Groups consecutive sessions that share the same start and end text: only the first of each
     * run keeps a time title, and the rest get "". For example, A(9-10), B(9-10), C(10-11) gives A
     * and C a title and B an empty one. Null entries are skipped and do not break a run.
     */
    public AgendaRecyclerViewAdapter(ArrayList<AgendaSession> mSessionList, Context context) {
        this.mContext = context;
        this.mSessionList = mSessionList;

        String timeTitle = "";

        for (AgendaSession agendaData : this.mSessionList) {
            if (null != agendaData) {

                String timeSpanStartAndEnd = agendaData.getStartDateTime() + " - " + agendaData.getEndDateTime();

                if (!timeTitle.equals(timeSpanStartAndEnd)) {
                    timeTitle = timeSpanStartAndEnd;
                    agendaData.setTimeTitle(timeTitle);
                } else {
                    agendaData.setTimeTitle("");
                }
            }

        }

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.agenda_cell, parent, false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view, mContext, mSessionList);
        // Creating these here means onBindViewHolder, which always runs after a holder exists, can
        // rely on mSqlHelper being set before getOfflineData uses it.
        mProgressDialog = new ProgressDialog(mContext);
        mSqlHelper = new WelriniaSqlHelper(mContext);
        return recyclerViewHolder;
    }

    /**
     * Only delegates to the superclass; it adds no behaviour.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    /**
     * Builds the row in layers: offline fixes to the model first, then the static text and images,
     * then the icon state. The icon state is set twice, first from the join state and then from
     * the check-out window, so the later block wins when both apply. Last, a timer starts that
     * disables the icon once the session ends.
     */
    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Rows are never recycled, so each bind works on a freshly inflated cell. Views added to
        // the track bar and the visibilities changed below therefore never carry over from another
        // session.
        holder.setIsRecyclable(false);
        // Get current position of item in RecyclerView to bind data and assign values from list
        AgendaSession agendaData = mSessionList.get(position);

        if (!Utility.isInternetAvailable(mContext)) {
            getOfflineData("/session/join/" + agendaData.getId());
            // Offline only: if a queued check-in request names this session's id, the model is
            // marked checked in. The icon then shows the checked-in image before the queue reaches
            // the server.
            ArrayList<String> offlineList = getOfflineData("/session/checkin");
            if (agendaData.getCheckedIn() || isCheckRequested(offlineList, agendaData.getId())) {
                agendaData.setCheckedIn(true);
            }
        }


        if (agendaData.getTrackTypes() != null && agendaData.getTrackTypes().length > 0) {
            holder.trackTypeColorBar.setVisibility(View.VISIBLE);
            List<Float> floatList = new ArrayList<Float>();
            List<Integer> colorList = new ArrayList<Integer>();

            for (SessionTrackTypes trackTypes : agendaData.getTrackTypes()) {
                int trackTypeColor = Color.parseColor(trackTypes.getTrackColor());
                // Every track gets an equal share of 110 dp converted to pixels. With a density of
                // 2.0 and 3 tracks, each slice is 220 / 3 ≈ 73.3 px. Color.parseColor throws
                // IllegalArgumentException on a colour string it cannot parse.
                float trackTypeWidth = ((110f * mContext.getResources().getDisplayMetrics().density) / agendaData.getTrackTypes().length);
                floatList.add(trackTypeWidth);
                colorList.add(trackTypeColor);

            }

            PieChart pieChart = new PieChart(mContext, agendaData.getTrackTypes().length, floatList, colorList);
            holder.trackTypeColorBar.addView(pieChart);
        } else {
            holder.trackTypeColorBar.setVisibility(View.GONE);
        }

        // Resets the icon to clickable and nearly opaque, so the state checks below only need to
        // switch things off.
        holder.iconImageView.setClickable(true);
        holder.iconImageView.setAlpha(0.9f);

        //Setting image
        if (agendaData.getCheckedIn()) {
            Glide.with(mContext)
                    .load(R.mipmap.checkin_icon)
                    .into(holder.iconImageView);
            holder.iconImageView.setClickable(false);
        }

        // Without the session-interaction permission, the icon is hidden and its listener removed,
        // so neither join nor unjoin can start from this row.
        if (!SlidingSidebar.sUserPermission.getCanSessionInteract()) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    holder.iconImageView.setOnClickListener(null);
                    holder.iconImageView.setVisibility(View.GONE);

                }
            });
        }

        mSessionSpeaker = agendaData.getSpeakers();
        holder.agendaSessionTitle.setText(agendaData.getTitle());
        holder.sessionRoom.setText(agendaData.getRoom());

        // Zero credits shows a single space instead of "0.0".
        if (agendaData.getCreditScore() == 0.0f) {
            holder.cpeCredits.setText(" ");
        } else {
            holder.cpeCredits.setText(String.valueOf(agendaData.getCreditScore()));
        }

        if (agendaData.getCpeType() != null) {
            holder.cpeType.setVisibility(View.VISIBLE);
            // Types longer than 20 characters keep their first 20 plus "...". A 25-character type
            // shows as 23 characters.
            if (agendaData.getCpeType().length() > 20) {
                holder.cpeType.setText(agendaData.getCpeType().substring(0, 20).concat("..."));
            } else {
                holder.cpeType.setText(agendaData.getCpeType());
            }
        }
        holder.presenterRecyclerView.setVisibility(View.GONE);

        int size = mSessionSpeaker.length;

        // Zero speakers leaves the name and company views showing whatever text the layout holds.
        // One speaker fills them in. Two or more hide them and show a link such as "3
        // Presenters..." that expands the list.
        if (size == 0) {
            holder.presenterLink.setVisibility(View.GONE);
            holder.speakerNameTitle.setVisibility(View.VISIBLE);
            holder.company.setVisibility(View.VISIBLE);
        } else if (size == 1) {
            holder.presenterLink.setVisibility(View.GONE);
            holder.speakerNameTitle.setVisibility(View.VISIBLE);
            holder.company.setVisibility(View.VISIBLE);

            // A null title makes trim() throw, and the catch then falls back to the name-only
            // form.
            try {
                if (mSessionSpeaker[0].getTitle().trim().length() == 0) {
                    holder.speakerNameTitle.setText(mSessionSpeaker[0].getFirstName() + " " + mSessionSpeaker[0].getLastName());
                    holder.company.setText(mSessionSpeaker[0].getCompany());
                } else {
                    holder.speakerNameTitle.setText(mSessionSpeaker[0].getFirstName() + " " + mSessionSpeaker[0].getLastName() + ", " + mSessionSpeaker[0].getTitle());
                    holder.company.setText(mSessionSpeaker[0].getCompany());
                }

            } catch (Exception e) {
                holder.speakerNameTitle.setText(mSessionSpeaker[0].getFirstName() + " " + mSessionSpeaker[0].getLastName());
                holder.company.setText(mSessionSpeaker[0].getCompany());
            }

        } else {
            holder.company.setVisibility(View.GONE);
            holder.speakerNameTitle.setVisibility(View.GONE);
            holder.presenterLink.setVisibility(View.VISIBLE);
            holder.presenterLink.setText(size + " Presenters...");
        }


        // The session's own image comes first; a single speaker's image is used only when the
        // session has none. Otherwise the layout's default image stays.
        if (agendaData.getImageUrl() != null && !agendaData.getImageUrl().isEmpty()) {

            Glide.with(mContext)
                    .load(agendaData.getImageUrl())
                    .into(holder.agendaSpeakerProfile);

        } else if ((size == 1) && mSessionSpeaker[0].getImageUrl() != null && !mSessionSpeaker[0].getImageUrl().isEmpty()) {
            Glide.with(mContext)
                    .load(mSessionSpeaker[0].getImageUrl())
                    .into(holder.agendaSpeakerProfile);
        }

        // Unless the type id is -1, the type is recoloured with getCpeColor. A null or unparsable
        // colour, or a null type, throws, and the exception is swallowed, leaving the text as set
        // above.
        if (agendaData.getCpeTypeId() != -1) {
            try {
                holder.cpeType.setTextColor(Color.parseColor(agendaData.getCpeColor()));

                if (agendaData.getCpeType().length() > 20) {
                    holder.cpeType.setText(agendaData.getCpeType().substring(0, 20).concat("..."));
                } else {
                    holder.cpeType.setText(agendaData.getCpeType());
                }


            } catch (Exception e) {/*ignored*/}
        }

        mStatus = agendaData.getStatus();

        // Icon for sessions that are not checked in: the join icon if joined, otherwise the plus
        // sign. A plus sign that can no longer be used is disabled.
        if (!agendaData.getCheckedIn()) {
            if (mStatus) {

                Glide.with(mContext)
                        .load(R.mipmap.join_icon)
                        .into(holder.iconImageView);

            } else {
                Glide.with(mContext)
                        .load(R.drawable.plussign)
                        .into(holder.iconImageView);

                // Despite its name, this holds seconds: a duration of 600000 gives 600, so the
                // half-window offset below is 300 seconds.
                int checkInOutMilliSeconds = (int) (agendaData.getCheckInOutDuration() / 1000);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.getDefault());
                Calendar canJoinStartDate = Calendar.getInstance();
                Calendar canJoinEndDate = Calendar.getInstance();
                try {
                    // If parsing fails, the calendar keeps the current time it was created with.
                    canJoinStartDate.setTime(simpleDateFormat.parse(Utility.localDateFormat(agendaData.getStartDateTime(), "MM/dd/yyyy h:mm a")));
                    canJoinEndDate.setTime(simpleDateFormat.parse(Utility.localDateFormat(agendaData.getEndDateTime(), "MM/dd/yyyy h:mm a")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                canJoinStartDate.add(Calendar.SECOND, (checkInOutMilliSeconds / 2));
                Calendar currentDate = Calendar.getInstance();
                // Joining stays possible only while now is before the session end.
                mJoinStatus = currentDate.before(canJoinEndDate);


                // An ended or checked-out session disables the icon, but only an ended one is
                // dimmed to 0.3.
                if (!mJoinStatus || agendaData.getCheckedOut()) {
                    holder.iconImageView.setClickable(false);
                    if (!mJoinStatus)
                        holder.iconImageView.setAlpha(0.3f);
                }

            }
        }


        int checkInOutMilliSeconds = (int) (agendaData.getCheckInOutDuration() / 1000);

        Calendar currentDate = Calendar.getInstance();

        Calendar canCheckOutStartDate = Calendar.getInstance();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.getDefault());
        try {
            canCheckOutStartDate.setTime(simpleDateFormat.parse(Utility.localDateFormat(agendaData.getEndDateTime(), "MM/dd/yyyy h:mm a")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar canCheckOutEndDate = (Calendar) canCheckOutStartDate.clone();
        // The check-out window opens at the session end and lasts half of the check-in/out
        // duration. An end of 10:00 with a duration of 1200000 gives 1200 s, half of that is 600
        // s, so the window closes at 10:10.
        canCheckOutEndDate.add(Calendar.SECOND, (checkInOutMilliSeconds / 2));

        //Setting image
        boolean canCheckOut = currentDate.after(canCheckOutStartDate);


        // Checked in, not yet checked out, and past the end: shows the exclamation icon. It stays
        // at 0.9 during the window and dims to 0.5 after the window closes. The icon stays
        // unclickable either way.
        if (canCheckOut && agendaData.getCheckedIn() && !agendaData.getCheckedOut()) {
            Glide.with(mContext)
                    .load(R.drawable.ic_exclamation)
                    .into(holder.iconImageView);

            if (currentDate.after(canCheckOutEndDate)) {
                holder.iconImageView.setAlpha(0.5f);
            } else {
                holder.iconImageView.setAlpha(0.9f);
            }
            holder.iconImageView.setClickable(false);

        } else if (agendaData.getCheckedOut() || Utility.getCheckinOutPreferences(mContext, agendaData.getId() + "checkout")) {
            Glide.with(mContext)
                    .load(R.mipmap.correcticon)
                    .into(holder.iconImageView);

            holder.iconImageView.setClickable(false);
        }

        // Bind data to TextView and ImageView

        holder.agendaSessionTitle.setText(agendaData.getTitle());
        holder.sessionRoom.setText(agendaData.getRoom());

        if (agendaData.getCreditScore() == 0.0f) {
            holder.cpeCredits.setText(" ");
        } else {
            holder.cpeCredits.setText(String.valueOf(agendaData.getCreditScore()));
        }

        //Apply the app background color
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));


        StringBuilder stringBuilder = new StringBuilder();

        // Only the first session of each run marked in the constructor shows a header, formatted
        // like "9:00 AM - 10:00 AM". Other rows hide agendaTimeCell, not the whole timeLayout.
        if (!agendaData.getTimeTitle().equals("")) {
            holder.timeLayout.setVisibility(View.VISIBLE);
            String startTime = Utility.dateFormat(agendaData.getStartDateTime(), "h:mm a");
            String endTime = Utility.dateFormat(agendaData.getEndDateTime(), "h:mm a");
            stringBuilder.append(startTime).append(" - ").append(endTime);
            holder.agendaTimeCell.setText(stringBuilder.toString());


        } else {
            holder.agendaTimeCell.setVisibility(View.GONE);
        }

        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        int currentCheckInOutMilliSeconds = (int) (agendaData.getCheckInOutDuration() / 1000);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.getDefault());
        // The TimerTask below captures these locals, so each row's timer compares against its own
        // session end.
        Calendar canJoinStartDate = Calendar.getInstance();
        Calendar canJoinEndDate = Calendar.getInstance();
        try {
            canJoinStartDate.setTime(simpleDateFormat1.parse(Utility.localDateFormat(agendaData.getStartDateTime(), "MM/dd/yyyy h:mm a")));
            canJoinEndDate.setTime(simpleDateFormat1.parse(Utility.localDateFormat(agendaData.getEndDateTime(), "MM/dd/yyyy h:mm a")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        canJoinStartDate.add(Calendar.SECOND, (currentCheckInOutMilliSeconds / 2));


        // Polls every 1000 ms, starting at once, on the Timer's own thread. UI changes are posted
        // with runOnUiThread. Once the session end has passed or the session is checked out, the
        // icon is disabled and the timer stops. It is also cancelled once the row leaves the
        // window, as when the agenda screen closes; such a holder is never bound again.
        final Timer timer = new Timer();
        // Each bind starts a new Timer with its own thread; this listener is what stops it when
        // the row leaves the window.
        holder.itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                timer.cancel();
            }
        });
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Calendar c = Calendar.getInstance();
                // mJoinStatus is the adapter-wide field, so every row's timer overwrites the same
                // value each second.
                mJoinStatus = c.before(canJoinEndDate);

                // getCheckedOut is read on every tick, so a check-out recorded on the same model
                // object stops this timer within about a second.
                if (!mJoinStatus || agendaData.getCheckedOut()) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.iconImageView.setClickable(false);
                            timer.cancel();
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * Returns the "parameters" column of every queued request row with this exact path, or null
     * when there are none. Callers must handle null; isCheckRequested does so by catching the
     * NullPointerException.
     */
    private ArrayList<String> getOfflineData(String path) {
        ArrayList<String> response;
        mSqLiteDatabase = mSqlHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM request WHERE path = ?";
        Cursor cursor = mSqLiteDatabase.rawQuery(selectQuery, new String[]{path});

        if (cursor.getCount() > 0) {
            response = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                response.add(cursor.getString(cursor.getColumnIndex("parameters")));
                cursor.moveToNext();
            }

        } else {
            response = null;
        }
        cursor.close();

        return response;
    }

    /**
     * Returns the third column of the first cached response row for the path, or "" when none
     * exists, and closes the database afterwards.
     */
    private String fetchOffLineDetails(String path) {
        String response = "";
        mSqLiteDatabase = mSqlHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM response WHERE path = ?";
        Cursor cursor = mSqLiteDatabase.rawQuery(selectQuery, new String[]{path});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            response = cursor.getString(2);
        }
        cursor.close();

        mSqLiteDatabase.close();
        return response;
    }

    /**
     * Queues a POST to mStringPath with the current required headers, empty parameters and
     * "cansend" set to "true". CONFLICT_REPLACE replaces any row that conflicts under the table's
     * constraints instead of failing.
     */
    private void callOfflineJoinUnjoin() {
        SQLiteDatabase writableDatabase = new WelriniaSqlHelper(mContext).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("path", mStringPath);
        contentValues.put("headers", Utility.getRequiredHeaders().toString());
        contentValues.put("type", "POST");
        contentValues.put("parameters", "");
        contentValues.put("cansend", "true");
        writableDatabase.insertWithOnConflict("request", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        writableDatabase.close();
    }

    /**
     * Scans the queued JSON parameter strings for a "session_id" equal to the id. For id 42, both
     * {"session_id":"42"} and {"session_id":42} match, because optString turns numbers into text.
     * Malformed entries are skipped, and a null list returns false.
     */
    private boolean isCheckRequested(ArrayList<String> offlineList, int id) {
        boolean hit = false;
        try {
            for (String request : offlineList) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(request);
                    String session_id = jsonObject.optString("session_id");
                    if (session_id.equals(String.valueOf(id))) {
                        hit = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (NullPointerException e) {
            // no queued requests
        }
        return hit;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null == mSessionList) ? 0 : mSessionList.size();
    }

    /* =============================================================================================
     *
     *                                   Class RecyclerViewHolder
     *
     * =============================================================================================
     */

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject> {
        /**
         * Replaced by the parsed cache in updateOfflineJoinUnjoin. If no cache exists it stays
         * empty, and an empty JSON array is then written back under "/event/sessions".
         */
        ArrayList<AgendaRoot> offlineDataSessionList = new ArrayList<>();
        public Context context;
        private LinearLayout timeLayout;
        private ImageView agendaSpeakerProfile;
        private TextView agendaSessionTitle;
        private TextView speakerNameTitle;
        private TextView company;
        private TextView cpeType;
        private TextView sessionRoom;
        private TextView cpeCredits;
        private ImageView iconImageView;
        private LinearLayout parent;
        private TextView agendaTimeCell;
        private LinearLayout agendaCell;
        private TextView presenterLink;
        private RecyclerView presenterRecyclerView;
        private LinearLayout trackTypeColorBar;
        /**
         * The same list object the adapter holds, so changes made to a session here are seen on
         * the next bind.
         */
        private ArrayList<AgendaSession> sessionList;

        public RecyclerViewHolder(View view, Context context, ArrayList<AgendaSession> listOfAgenda) {
            super(view);
            this.context = context;
            this.sessionList = listOfAgenda;
            // The whole row, the icon, the inner cell and the presenter link all route to onClick,
            // which tells them apart by view id.
            view.setOnClickListener(this);

            this.timeLayout = view.findViewById(R.id.time_layout);
            this.agendaSpeakerProfile = view.findViewById(R.id.agenda_speaker_profile);
            this.agendaSessionTitle = view.findViewById(R.id.agenda_session_title);
            this.speakerNameTitle = view.findViewById(R.id.speaker_name_title);
            this.company = view.findViewById(R.id.company_name);
            this.cpeType = view.findViewById(R.id.cpe_type);
            this.sessionRoom = view.findViewById(R.id.session_room);
            this.cpeCredits = view.findViewById(R.id.cpe_credits);
            this.iconImageView = view.findViewById(R.id.agenda_plus_icon);
            this.iconImageView.setOnClickListener(this);
            this.parent = view.findViewById(R.id.agenda_parent_cell);
            this.agendaTimeCell = view.findViewById(R.id.time_cell);
            this.agendaCell = view.findViewById(R.id.agenda_cell);
            this.agendaCell.setOnClickListener(this);
            this.presenterLink = view.findViewById(R.id.agenda_presenter);
            this.presenterLink.setOnClickListener(this);
            this.presenterRecyclerView = view.findViewById(R.id.presenter_recycler_view);
            this.trackTypeColorBar = view.findViewById(R.id.strock_layout_id);
        }

        /*
         **************
         * On Click ***
         **************
         */
        @Override
        public void onClick(View view) {
            HashMap<String, String> requiredHeader;
            // Stores the tapped position and session state in the adapter fields that the network
            // callbacks read later.
            mPosition = getAdapterPosition();
            AgendaSession agendaSession = this.sessionList.get(mPosition);
            mSessionSpeaker = agendaSession.getSpeakers();
            mStatus = agendaSession.getStatus();
            switch (view.getId()) {
                case R.id.agenda_cell:
                    // When online, sends any queued offline requests first. The cell is then made
                    // unclickable so repeated taps cannot open the detail screen twice.
                    if (Utility.isInternetAvailable(mContext))
                        Utility.callPostOfflinePath(new Intent(), mContext);
                    agendaCell.setClickable(false);
                    Intent intent = new Intent(this.context, AgendaDetailScreen.class);
                    intent.putExtra("type", agendaSession.getType());
                    intent.putExtra("id", agendaSession.getId());
                    intent.putExtra("position", mPosition);
                    context.startActivities(new Intent[]{intent});
                    break;

                case R.id.agenda_plus_icon:
                    if (SlidingSidebar.sUserPermission.getCanSessionInteract()) {
                        // Unjoin updates the model and icon to "not joined" before the call is
                        // sent. Join leaves the icon unchanged until onResponse or onErrorResponse
                        // decides it.
                        if (mStatus) {
                            requiredHeader = Utility.getRequiredHeaders();
                            mRequestTag = "Unjoin Session";
                            Utility.setProgressbar(mProgressDialog);
                            // Recorded so that a failed call can be queued under this path by
                            // callOfflineJoinUnjoin.
                            mStringPath = "/session/unjoin/".concat(agendaSession.getId().toString());
                            agendaSession.setStatus(false);
                            Glide.with(context)
                                    .load(R.drawable.plussign)
                                    .into(this.iconImageView);
                            Utility.sendApiCall(Request.Method.POST, "https://cms.events-host.example/api/v1/session/unjoin/" + agendaSession.getId(), null, requiredHeader, this.context, this, this);

                            // Offline, the user is told the request is queued and the progress
                            // dialog is closed right away instead of waiting for a callback.
                            if (!Utility.isInternetAvailable(this.context)) {
                                Utility.showAlertDialog(this.context, "Your request is queued, it will be processed once your device is connected to internet.");
                                Utility.dismissProgressBar(mProgressDialog);
                            }
                        } else {
                            requiredHeader = Utility.getRequiredHeaders();
                            mRequestTag = "Join Session";
                            Utility.setProgressbar(mProgressDialog);
                            mStringPath = "/session/join/".concat(agendaSession.getId().toString());
                            Utility.sendApiCall(Request.Method.POST, "https://cms.events-host.example/api/v1/session/join/" + agendaSession.getId(), null, requiredHeader, this.context, this, this);

                            if (!Utility.isInternetAvailable(this.context)) {
                                Utility.showAlertDialog(this.context, "Your request is queued, it will be processed once your device is connected to internet.");
                                Utility.dismissProgressBar(mProgressDialog);
                            }
                        }
                    }

                    break;

                case R.id.agenda_presenter:
                    // Builds a fresh presenter adapter from the speakers set by this click each
                    // time the list expands; collapsing only hides it.
                    if (mPresenter == 1) {
                        AgendaPresenterRecyclerViewAdapter agendaPresenterRecyclerViewAdapter = new AgendaPresenterRecyclerViewAdapter(mSessionSpeaker, context);
                        this.presenterRecyclerView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        presenterRecyclerView.setLayoutManager(layoutManager);
                        presenterRecyclerView.setAdapter(agendaPresenterRecyclerViewAdapter);
                        presenterRecyclerView.setVisibility(View.VISIBLE);
                        mPresenter = 0;
                    } else {
                        presenterRecyclerView.setVisibility(View.GONE);
                        mPresenter = 1;
                    }

                    break;
            }

        }

        @Override
        public void onResponse(JSONObject response) {
            // The session is found through mPosition, so this is the row most recently tapped.
            AgendaSession agendaSession = this.sessionList.get(mPosition);
            int sessionId = agendaSession.getId();
            Utility.dismissProgressBar(mProgressDialog);
            if (mRequestTag.equals("Unjoin Session")) {
                SQLiteDatabase writableDatabase = mSqlHelper.getWritableDatabase();
                // The server accepted the unjoin, so any queued unjoin row for this session is
                // removed to stop it from being sent again.
                writableDatabase.delete("request", "path = '/session/unjoin/" + agendaSession.getId() + "' ", null);
                writableDatabase.close();
                agendaSession.setStatus(false);
                Glide.with(context).load(R.drawable.plussign).into(this.iconImageView);
            } else if (mRequestTag.equals("Join Session")) {
                // Status 0 with the exact "Session joined successfully." message marks the session
                // joined and clears its queued join. Any other message with status 0 marks it
                // standby, showing the yellow icon and disabling clicks. Status -1 only shows an
                // alert.
                int status = response.optInt("status");
                if (status == 0) {

                    JSONObject resultJsonObject = response.optJSONObject("result");
                    String message = resultJsonObject.optString("message");
                    if (message.equals("Session joined successfully.")) {
                        SQLiteDatabase writableDatabase = mSqlHelper.getWritableDatabase();
                        writableDatabase.delete("request", "path = '/session/join/" + agendaSession.getId() + "' ", null);
                        writableDatabase.close();
                        agendaSession.setStatus(true);
                        Glide.with(context).load(R.mipmap.join_icon).into(this.iconImageView);
                    } else {
                        agendaSession.setStandby(true);
                        Glide.with(context).load(R.drawable.yellow_icon).into(this.iconImageView);
                        iconImageView.setClickable(false);
                    }
                } else if (status == -1) {
                    Utility.alertDialog(mContext, "Session already joined");
                }
            }

            // Runs for every response, including ones where the model did not change, so the cache
            // matches the model state.
            updateOfflineJoinUnjoin(sessionId);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            AgendaSession agendaSession = this.sessionList.get(mPosition);
            int sessionId = agendaSession.getId();
            // A failed unjoin while a join is still queued deletes the queued join, so the two
            // cancel out locally; the model was already set to unjoined in onClick. With no queued
            // join, the unjoin itself is queued.
            if (mRequestTag.equals("Unjoin Session")) {
                String offPath = "/session/join/" + sessionId;

                ArrayList<String> joinList = getOfflineData(offPath);
                if (joinList != null) {
                    SQLiteDatabase writableDatabase = mSqlHelper.getWritableDatabase();
                    writableDatabase.delete("request", "path = '" + offPath + "' ", null);
                    writableDatabase.close();
                } else {
                    agendaSession.setStatus(false);
                    Glide.with(context).load(R.drawable.plussign).into(this.iconImageView);
                    callOfflineJoinUnjoin();
                }
            } else if (mRequestTag.equals("Join Session")) {
                // A failed join is treated as joined in the model and queued for later sending.
                agendaSession.setStatus(true);
                Glide.with(context).load(R.mipmap.join_icon).into(this.iconImageView);
                callOfflineJoinUnjoin();
            }


            updateOfflineJoinUnjoin(sessionId);
        }

        /* =========================================================================================
         * updateOfflineJoinUnjoin
         * ======================================================================================= */
        private void updateOfflineJoinUnjoin(int sessionId) {
            // Getting offline data
            String data = fetchOffLineDetails("/event/sessions");
            // The cache is a JSON list of AgendaRoot with lower_case_with_underscores field names,
            // so a key like image_url maps to imageUrl.
            if (!Utility.isNullOrEmpty(data)) {
                GsonBuilder builder = new GsonBuilder();
                builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
                Gson gson = builder.create();
                offlineDataSessionList = gson.fromJson(data, new TypeToken<List<AgendaRoot>>() {
                }.getType());
            }

            // For the matching session, a join copies the live status: true after success or a
            // failed call, unchanged after standby. An unjoin forces false.
            for (AgendaRoot agendaRoot : offlineDataSessionList) {
                for (AgendaSession agendaSession : agendaRoot.getSessions()) {
                    if (sessionId == agendaSession.getId()) {
                        try {
                            mSqlHelper = new WelriniaSqlHelper(mContext);
                            mSqLiteDatabase = mSqlHelper.getWritableDatabase();
                            if (mRequestTag.equals("Join Session")) {
                                agendaSession.setStatus(sessionList.get(mPosition).getStatus());
                            } else if (mRequestTag.equals("Unjoin Session")) {
                                agendaSession.setStatus(false);
                            }
                            mSqLiteDatabase.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
            }

            // Writes the whole list back under "/event/sessions"; CONFLICT_REPLACE replaces any
            // row that conflicts under the table's constraints.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            JsonArray jsonArray = gson.toJsonTree(offlineDataSessionList).getAsJsonArray();
            ContentValues contentValues = new ContentValues();
            contentValues.put("data", jsonArray.toString());
            contentValues.put("path", "/event/sessions");
            // fetchOffLineDetails closed the database, reopen it for writing
            mSqLiteDatabase = mSqlHelper.getWritableDatabase();
            mSqLiteDatabase.insertWithOnConflict("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            mSqLiteDatabase.close();
        }


    }
}
