/*
 * Lists profiles with a checkbox each so members can be picked. Checked profile ids collect in one
 * list, mIntegers, shared by all rows. Each toggle adds or removes the row's id and then stores
 * that same list object on the toggled profile through setMembersId. A profile's isSelected flag
 * survives recycling because each bind restores the checkbox from it.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Model.Profile;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewGroupRecyclerViewAdapter extends RecyclerView.Adapter<NewGroupRecyclerViewAdapter.RecyclerViewHolder> {

    private Context mChatContext;
    private ArrayList<Profile> mArrayList = new ArrayList<>();
    /**
     * Overwritten on every bind and holds whichever row was bound last.
     */
    private Profile mGroupList;
    /**
     * Grows and shrinks as boxes change; checking ids 4 and 9 and then unchecking 4 leaves [9].
     * Every profile toggled so far holds this one list object.
     */
    final ArrayList<Integer> mIntegers = new ArrayList<>();

    public NewGroupRecyclerViewAdapter(Context context) {
        this.mChatContext = context;
    }

    public void setData(ArrayList<Profile> arrayList) {
        // Stores the reference only; mIntegers is not cleared, and a notify call is still needed
        // to redraw.
        mArrayList = arrayList;

    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_cell, parent, false);
        return new RecyclerViewHolder(view, mChatContext, mArrayList);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, final int position) {

        mGroupList = mArrayList.get(position);
        // The profile bound to this row, so later binds don't redirect its listener
        final Profile profile = mGroupList;
        Picasso.with(mChatContext).load(mGroupList.getImageUrl()).into(holder.chatImage);
        holder.chatFirstName.setText(Utility.capitalize(mGroupList.getFirstName()));
        holder.chatLastName.setText(Utility.capitalize(mGroupList.getLastName()));
        holder.parentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        // The profile id doubles as the checkbox's view id, which the listener reads back as the
        // value to add or remove.
        holder.checkBox.setId(mGroupList.getId());
        holder.checkBox.setTag(new Integer(position));
        // Cleared before setChecked so restoring a recycled row's state does not fire the previous
        // listener, which would add or remove an id for a different profile.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mGroupList.isSelected());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    profile.setSelected(isChecked);
                    if (holder.checkBox.isChecked()) {
                        mIntegers.add(Integer.valueOf(holder.checkBox.getId()));
                        profile.setMembersId(mIntegers);
                    } else {
                        // Integer.valueOf selects remove(Object): with id 5, passing a plain int
                        // would call remove(int) and drop the element at index 5 instead of the
                        // value 5.
                        mIntegers.remove(Integer.valueOf(holder.checkBox.getId()));
                        profile.setMembersId(mIntegers);
                    }
                } catch (Exception e) {
                    // Any exception inside is only logged; the checkbox keeps its new state.
                    Utility.logMe(e.getLocalizedMessage());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView chatImage;
        TextView chatFirstName;
        TextView chatLastName;
        LinearLayout parentLayout;
        CheckBox checkBox;
        Context context;
        ArrayList<Profile> arrayList = new ArrayList<>();

        public RecyclerViewHolder(View itemView, Context context, ArrayList<Profile> arrayList) {
            super(itemView);

            this.context = context;
            this.arrayList = arrayList;
            chatImage = itemView.findViewById(R.id.speakers_image);
            chatFirstName = itemView.findViewById(R.id.first_name);
            chatLastName = itemView.findViewById(R.id.last_name);
            checkBox = itemView.findViewById(R.id.check_box);
            parentLayout = itemView.findViewById(R.id.agenda_speakers_parent_cell);

        }
    }
}
