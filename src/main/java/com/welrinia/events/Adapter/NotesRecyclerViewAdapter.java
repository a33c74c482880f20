/*
 * Lists note texts; tapping a note opens TakeNotes with its text. The holder is an inner class, so
 * its tap reads the adapter's current mListNotes directly, and a list swapped in by setData is
 * seen without updating the holders.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.TakeNotes;
import com.welrinia.events.Model.Notes;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

import java.util.ArrayList;

public class NotesRecyclerViewAdapter extends RecyclerView.Adapter<NotesRecyclerViewAdapter.RecyclerViewHolder> {
    private Context mContext;
    private ArrayList<Notes> mListNotes = new ArrayList<>();

    public NotesRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public NotesRecyclerViewAdapter(ArrayList<Notes> arrayList, Context context) {
        this.mListNotes = arrayList;
        this.mContext = context;
    }

    public void setData(ArrayList<Notes> mList) {
        // Only replaces the reference; a notify call is still needed to redraw.
        mListNotes = mList;

    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notes_cell, parent, false);
        return new RecyclerViewHolder(view, mContext, mListNotes);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        Notes notes = mListNotes.get(position);
        holder.setNotes.setText(notes.getText());
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mListNotes == null ? 0 : mListNotes.size();
    }

    /**
     * Non-static so it can reach the outer adapter's fields; the arrayList passed in is stored,
     * but the tap handler indexes mListNotes.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int userId;
        public TextView setNotes;
        public Context context;
        public ArrayList<Notes> arrayList = new ArrayList<>();
        private LinearLayout parent;

        public RecyclerViewHolder(View itemView, Context context, ArrayList<Notes> arrayList) {
            super(itemView);
            this.context = context;
            this.arrayList = arrayList;

            itemView.setOnClickListener(this);
            setNotes = itemView.findViewById(R.id.notes);
            parent = itemView.findViewById(R.id.notes_parent_cell);
        }

        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();
            // A tap while the row has no adapter position (-1, as during removal) is ignored
            // instead of indexing the list.
            if (position == RecyclerView.NO_POSITION) return;
            Notes item = mListNotes.get(position);
            Intent notes = new Intent(context, TakeNotes.class);
            // Only the note's text is passed, under "text".
            notes.putExtra("text", item.getText());
            context.startActivities(new Intent[]{notes});
        }
    }
}
