/*
 * Lists agenda sessions as timeline rows showing title, time range, room and type, and on tap
 * opens a screen chosen by the session's type. The constructor copies the given sessions into the
 * adapter's own list. Each holder copies that list again when it is created, so clicks read the
 * list as it stood when the holder was built. The holder is an inner class, so its click handler
 * can clear and refill the adapter's speaker, attendee and staff lists from the tapped session
 * before it launches the next activity.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.AgendaDetailScreen;
import com.welrinia.events.Activity.CustomAppoitementDetailScreen;
import com.welrinia.events.Activity.UnbookTraining;
import com.welrinia.events.Model.AgendaSession;
import com.welrinia.events.Model.SessionAttendee;
import com.welrinia.events.Model.SessionSpeaker;
import com.welrinia.events.Model.SessionStaff;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class TimeLineRecyclerViewAdapter extends
        RecyclerView.Adapter<TimeLineRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Filled by copying the constructor argument, so later changes to the caller's list do not
     * reach the adapter.
     */
    private ArrayList<AgendaSession> mArrayList = new ArrayList<>();

    private Context mContext;

    /**
     * This list and the next two are cleared and rebuilt from the tapped session on every click.
     */
    private ArrayList<SessionSpeaker> mListSessionSpeaker = new ArrayList<>();

    private ArrayList<SessionAttendee> mListSessionAttendee = new ArrayList<>();

    private ArrayList<SessionStaff> mListSessionStaff = new ArrayList<>();

    public TimeLineRecyclerViewAdapter(ArrayList<AgendaSession> arrayList,
                                       Context c) {
        for (AgendaSession i : arrayList) {
            mArrayList.add(i);
            mContext = c;
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.timeline_cell, parent, false);
        RecyclerViewHolder cvh = new RecyclerViewHolder(view, mContext,
                mArrayList);
        return cvh;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder viewHolder, int position) {
        AgendaSession agenda = mArrayList.get(position);
        // Any exception while filling the row is swallowed, and the views not yet set keep
        // whatever they last showed.
        try {
            viewHolder.eventDescription.setText(agenda.getTitle());
            String startDate = Utility.dateFormat(
                    (agenda.getStartDateTime()), "h:mm a");
            String endate = Utility.dateFormat((agenda.getEndDateTime()),
                    "h:mm a");
            // Start and end are both formatted as hour:minutes with AM/PM and joined with " - ".
            viewHolder.time.setText(startDate + " - " + endate);
            // A failure that only affects the room is ignored, so the type and background are
            // still set.
            try {
                viewHolder.room.setText(agenda.getRoom());
            } catch (Exception e) {
            }
            viewHolder.sessionType.setText("("
                    + Utility.capitalize(agenda.getType()) + ")");
            viewHolder.parent.setBackgroundColor(Color
                    .parseColor(Constant.APP_BACKGROUND_COLOR));
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return (mArrayList == null) ? 0 : mArrayList.size();
    }

    /**
     * Not static, so onClick can reach the adapter's three participant lists.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private TextView eventDescription, room, time, sessionType;

        private LinearLayout parent;

        private Context context;

        private ArrayList<AgendaSession> arrayList = new ArrayList<>();

        public RecyclerViewHolder(View itemView, Context ctx,
                                  ArrayList<AgendaSession> arrayL) {
            super(itemView);
            // Takes a copy of the adapter's list when the holder is created; onClick indexes this
            // copy.
            for (AgendaSession i : arrayL) {
                arrayList.add(i);
                context = ctx;
            }
            itemView.setOnClickListener(this);
            eventDescription = (TextView) itemView
                    .findViewById(R.id.agenda_event_description);
            time = (TextView) itemView.findViewById(R.id.date_time);
            room = (TextView) itemView.findViewById(R.id.room_number);
            sessionType = (TextView) itemView.findViewById(R.id.session_type);
            parent = (LinearLayout) itemView
                    .findViewById(R.id.timeline_parent_cell);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            try {
                // Clearing first keeps one tap's speakers, attendees and staff from piling onto
                // those of an earlier tap.
                mListSessionAttendee.clear();
                mListSessionSpeaker.clear();
                mListSessionStaff.clear();
            } catch (Exception e) {
                Utility.logMe("Exception----------- " + e.getLocalizedMessage());
            }

            try {
                AgendaSession agendaObject = this.arrayList.get(position);
                SessionSpeaker[] sessionSpeaker = agendaObject.getSpeakers();
                // Each participant array may be null; a null array adds nothing.
                if (sessionSpeaker != null) {
                    for (SessionSpeaker k : sessionSpeaker) {
                        mListSessionSpeaker.add(k);
                    }
                }

                SessionAttendee[] sessionAttendee = agendaObject.getAttendees();
                if (sessionAttendee != null) {
                    for (SessionAttendee j : sessionAttendee) {
                        mListSessionAttendee.add(j);
                    }
                }

                SessionStaff[] sessionStaff = agendaObject.getStaff();
                if (sessionStaff != null) {
                    for (SessionStaff m : sessionStaff) {
                        mListSessionStaff.add(m);
                    }
                }
                // A null type throws here, and the tap ends in the catch below without opening
                // anything. The same happens when position is NO_POSITION and get fails.
                if (agendaObject.getType().equals("session")) {
                    Intent intent = new Intent(context,
                            AgendaDetailScreen.class);
                    intent.putExtra("type", agendaObject.getType());
                    intent.putExtra("id", agendaObject.getId());
                    context.startActivities(new Intent[]{intent});
                }else if (agendaObject.getType().equals("appointment")) {
                    Intent intent = new Intent(context,
                            CustomAppoitementDetailScreen.class);
                    intent.putExtra("type", agendaObject.getType());
                    intent.putExtra("id", agendaObject.getId());
                    intent.putExtra("object",agendaObject);
                    context.startActivities(new Intent[]{intent});
                }else {
                    Intent intent = new Intent(context,
                            UnbookTraining.class);
                    String starttime = Utility.dateFormat((agendaObject.getStartDateTime()), "MM/dd/yyyy h:mm a");
                    String endate = Utility.dateFormat((agendaObject.getEndDateTime()), "h:mm a");
                    String date = starttime  + " - " + endate;
                    intent.putExtra("time", date);
                    intent.putExtra("id", agendaObject.getId());
                    context.startActivities(new Intent[]{intent});
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.logMe(e.getLocalizedMessage());
            }
        }
    }
}
