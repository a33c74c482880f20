/*
 * Shows poll options as rows with either a checkbox or a radio button, depending on each option's
 * type, and reports every tap to the caller through OnClickListener. Checkbox rows can be ticked
 * in any combination, and their state is kept in a position-keyed map. Radio rows allow one choice
 * across the list, tracked by a single selected position. A row's explanation field is shown only
 * while its option is explanatory and currently chosen. Because RecyclerView reuses holders, each
 * bind restores these states from the adapter's fields rather than from the views.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Model.PollOPtion;
import com.welrinia.events.R;

import java.util.ArrayList;

public class PollOptionListRecyclerViewAdapter extends RecyclerView.Adapter<PollOptionListRecyclerViewAdapter.RecyclerViewHolder> {
    private Context mContext;
    private ArrayList<PollOPtion> mListPollOptions;
    private OnClickListener mListener;

    /**
     * Adapter position of the chosen radio option; -1 means none is chosen yet, so no radio row
     * starts checked.
     */
    private int lastSelectedPosition = -1;

    /**
     * Ticked state of checkbox options, keyed by adapter position.
     */
    private final SparseBooleanArray checkedPositions = new SparseBooleanArray();

    public PollOptionListRecyclerViewAdapter(Context context, ArrayList<PollOPtion> list, OnClickListener listener) {
        this.mContext = context;
        this.mListPollOptions = list;
        this.mListener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poll_option_cell, parent, false);
        return new RecyclerViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {

        // Asks the parent not to intercept touches while the explanation field is pressed, so its
        // own text can scroll inside the list. Releasing on ACTION_UP hands scrolling back to the
        // list, and returning false lets the field handle the event as usual.
        holder.explanationTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        final PollOPtion pollOPtion = mListPollOptions.get(position);
        // Both controls are hidden first because a recycled holder may still show the other type;
        // an option type matching neither string leaves both hidden.
        holder.checkBox.setVisibility(View.GONE);
        holder.radioButton.setVisibility(View.GONE);
        if (pollOPtion.getOptionType().equalsIgnoreCase("checkbox")) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setText(pollOPtion.getName());
            // Restores the tick from the map, since the holder may have last shown another row; a
            // position never ticked reads as false.
            holder.checkBox.setChecked(checkedPositions.get(position));
            holder.explanationTextView.setVisibility((pollOPtion.getExplanatory() && checkedPositions.get(position)) ? View.VISIBLE : View.GONE);
            holder.checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keys the new state by the holder's current adapter position so it follows
                    // the row after recycling, then reports it and toggles the explanation to
                    // match.
                    checkedPositions.put(holder.getAdapterPosition(), holder.checkBox.isChecked());
                    mListener.onItemChecked(mListPollOptions.get(holder.getAdapterPosition()), holder.getAdapterPosition(), holder.checkBox.isChecked());
                    holder.explanationTextView.setVisibility((pollOPtion.getExplanatory() && holder.checkBox.isChecked()) ? View.VISIBLE : View.GONE);
                }
            });
        } else if (pollOPtion.getOptionType().equalsIgnoreCase("radio")) {
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.radioButton.setText(pollOPtion.getName());
            // For example, with row 0 chosen and row 2 tapped, lastSelectedPosition becomes 2 and
            // the full rebind unchecks row 0 and checks row 2.
            holder.radioButton.setChecked(lastSelectedPosition == holder.getAdapterPosition());
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lastSelectedPosition = holder.getAdapterPosition();
                    // getAdapterPosition can be -1 while the row is not placed in the list, so the
                    // listener is called only for a position inside the list. The value it passes
                    // is always true here.
                    if (lastSelectedPosition >= 0 && mListPollOptions.size() > lastSelectedPosition)
                        mListener.onItemChecked(mListPollOptions.get(holder.getAdapterPosition()), holder.getAdapterPosition(), lastSelectedPosition == holder.getAdapterPosition());
                    // Rebinds every row so any previously chosen radio row clears its check and
                    // explanation.
                    notifyDataSetChanged();
                }
            });
            holder.explanationTextView.setVisibility((lastSelectedPosition == holder.getAdapterPosition() && pollOPtion.getExplanatory()) ? View.VISIBLE : View.GONE);
        }



    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mListPollOptions == null ? 0 : mListPollOptions.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        Context context;
        CheckBox checkBox;
        TextView explanationTextView;

        public RecyclerViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            radioButton = (RadioButton) itemView.findViewById(R.id.radio_option);
            checkBox = (CheckBox) itemView.findViewById(R.id.poll_check_option);
            // The explanation view is held as a TextView but must be an EditText in the layout, or
            // this cast fails.
            explanationTextView = (EditText) itemView.findViewById(R.id.explanation_text);
            explanationTextView.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    /**
     * Callback for each tap on an option, with the option, its adapter position and whether it is
     * now chosen.
     */
    public interface OnClickListener {
        void onItemChecked(PollOPtion pollOPtion, int position, boolean isChecked);
    }
}
