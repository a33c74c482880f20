/*
 * Shows a user's notes as rows with text, a type label and the last-update time. Tapping a row's
 * text area opens a single note, but only while Utility reports a network connection. The adapter
 * passes its list, context and user id to each holder at creation. Binding picks the text to show
 * and dismisses the supplied progress dialog once the third row is bound.
 */
package com.welrinia.events.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.IndividualNoteActivity;
import com.welrinia.events.Model.Notes;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class UserProfileNotesAdapter extends RecyclerView.Adapter<UserProfileNotesAdapter.RecyclerViewHolder> {

    private ArrayList<Notes> mArrayList;

    private Context mNotesContext;

    private int mUserId;

    /**
     * The caller shows this dialog while the notes load; the adapter only dismisses it.
     */
    private ProgressDialog mProgressDialog;

    public UserProfileNotesAdapter(ArrayList<Notes> m, Context ctx, int userId, ProgressDialog progressDialog) {
        mArrayList = m;
        mNotesContext = ctx;
        mUserId = userId;
        mProgressDialog = progressDialog;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_notes_cell, parent, false);
        RecyclerViewHolder cvh = new RecyclerViewHolder(view, mNotesContext, mArrayList, mUserId);
        return cvh;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder viewHolder, int position) {

        String getNoteText = "";
        String getSessionTitle;
        String getType;
        String getUpdateAt;

        // Fallback label: "User Note" when getNote has content, otherwise the session title when
        // getText has content, otherwise empty.
        if (mArrayList.get(position).getNote() != null && mArrayList.get(position).getNote().length() != 0) {

            getNoteText = "User Note";

        } else if (mArrayList.get(position).getText() != null && mArrayList.get(position).getText().length() != 0) {

            getNoteText = mArrayList.get(position).getSessionTitle();

        }

        getType = mArrayList.get(position).getType();

        getSessionTitle = mArrayList.get(position).getText();

        getUpdateAt = Utility.dateFormat(mArrayList.get(position).getUpdateAt(), "MM/dd/yyyy h:mm a");


        // getText is shown, rendered as HTML, unless Utility.isNullOrEmpty rejects it. In that
        // case the fallback label is shown instead, so a note with getNote set and no text reads
        // "User Note".
        if (!Utility.isNullOrEmpty(getSessionTitle))
            viewHolder.noteText.setText(Html.fromHtml(getSessionTitle));
        else
            viewHolder.noteText.setText(Html.fromHtml(getNoteText));
        // The type is placed before " Note", so a type of "session" reads "session Note".
        viewHolder.noteType.setText(getType + " Note");
        viewHolder.noteDate.setText(getUpdateAt);
        // Dismissal is tied to binding the row at index 2, so a list with fewer than three notes
        // does not dismiss the dialog here.
        if (position == 2) {
            if (mProgressDialog != null)
                Utility.dismissProgressBar(mProgressDialog);
        }

    }

    @Override
    public int getItemCount() {
        return (mArrayList == null) ? 0 : mArrayList.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView noteText, noteType, noteDate;

        Context context;

        ArrayList<Notes> arrayList;

        int userId;

        public RecyclerViewHolder(View itemView, Context ctx, ArrayList<Notes> mList, int id) {
            super(itemView);
            noteText = (TextView) itemView.findViewById(R.id.note_text);
            noteType = (TextView) itemView.findViewById(R.id.note_type);
            noteDate = (TextView) itemView.findViewById(R.id.note_date);

            // Only the text area listens for taps, not the whole row.
            itemView.findViewById(R.id.individual_layout_text).setOnClickListener(this);

            context = ctx;
            arrayList = mList;
            userId = id;
        }

        @Override
        public void onClick(View v) {

            if (Utility.isInternetAvailable(context)) {
                Intent intent;
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                intent = new Intent(context, IndividualNoteActivity.class);
                // The note's own id is sent under the "user_id" key, along with a string flag
                // marking a single-note view.
                intent.putExtra("user_id", arrayList.get(pos).getId());
                intent.putExtra("individual note", "true");
                context.startActivity(intent);
            } else {
                Utility.showAlertDialog(context, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
            }
        }
    }
}
