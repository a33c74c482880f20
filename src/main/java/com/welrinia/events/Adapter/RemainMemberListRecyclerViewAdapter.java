/*
 * Lists members that can be added to a group; tapping a row asks for confirmation. On Yes it posts
 * that member's id together with the group id held in RemainingStaffList.sGroupId. Each view
 * holder handles its own click and is also the Volley success and error listener for the request
 * it sends. It keeps a progress dialog that either callback dismisses. Success finishes the
 * hosting RemainingStaffList activity, while failure shows an error alert and leaves the screen
 * open.
 */
package com.welrinia.events.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Activity.RemainingStaffList;
import com.welrinia.events.Model.GroupChatMemberList;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RemainMemberListRecyclerViewAdapter extends RecyclerView.Adapter<RemainMemberListRecyclerViewAdapter.RecyclerViewHolder> {

    private ArrayList<GroupChatMemberList> mArrayList = new ArrayList<>();
    private Context mChatContext;
    /**
     * Reassigned on every bind, so it holds only the row bound last.
     */
    private GroupChatMemberList mGroupList;

    public RemainMemberListRecyclerViewAdapter(Context context) {
        mChatContext = context;
    }

    public void setData(ArrayList<GroupChatMemberList> arrayList) {
        mArrayList = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.speakers_cell, parent, false);
        // The holder keeps the list reference passed here; a later setData swaps the adapter's
        // list but not the one existing holders index into.
        return new RecyclerViewHolder(v, mChatContext, mArrayList);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        mGroupList = mArrayList.get(position);
        Picasso.with(mChatContext).load(mGroupList.getImageUrl()).into(holder.memberImage);
        holder.chatFirstName.setText(Utility.capitalize(mGroupList.getFullName()));
        // The icon view in this layout is always hidden for this list.
        holder.iconImageView.setVisibility(View.GONE);
        holder.parentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    /**
     * One object is the click handler and both network callbacks, so the dialog created in
     * addMember is the one the callbacks dismiss.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject>{

        ArrayList<GroupChatMemberList> arrayList = new ArrayList<>();
        Context context;
        ImageView memberImage;
        ImageView iconImageView;
        TextView chatFirstName;
        TextView chatLastName;
        LinearLayout parentLayout;
        /**
         * Created anew by each addMember call.
         */
        private ProgressDialog progressDialog;

        private boolean isNetworkAvailable = false;


        public RecyclerViewHolder(View itemView, final Context context, final ArrayList<GroupChatMemberList> arrayList) {
            super(itemView);

            this.context = context;
            this.arrayList = arrayList;
            itemView.setOnClickListener(this);
            memberImage =  itemView.findViewById(R.id.speakers_image);
            iconImageView = itemView.findViewById(R.id.imageView);
            chatFirstName = itemView.findViewById(R.id.first_name);
            chatLastName = itemView.findViewById(R.id.last_name);
            parentLayout = itemView.findViewById(R.id.agenda_speakers_parent_cell);
        }
        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the row is being removed or is awaiting layout;
            // returning here avoids get(-1).
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Captured before the dialog so that Yes posts this member even if rows shift in the
            // meantime.
            final GroupChatMemberList groupChatMemberList = arrayList.get(position);


            isNetworkAvailable = Utility.isInternetAvailable(context);
            if (isNetworkAvailable) {
                // Not cancelable, so only Yes or No closes it; No does nothing further.
                new AlertDialog.Builder(context)
                        .setMessage("Are you sure you want to add this member in a group?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                addMember(groupChatMemberList.getId());
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();

            } else {
                Utility.showAlertDialog(context, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
            }//if Connection Check Ends
        }
        public  void addMember(int remainingStaffId) {
            progressDialog = new ProgressDialog(context);
            Utility.setProgressbar(progressDialog);

            try {

                JSONObject jsonObject = new JSONObject();
                // The static field is read at send time, so it must hold the target group before
                // any row is tapped.
                jsonObject.put("group_id", RemainingStaffList.sGroupId);
                jsonObject.put("group_member", remainingStaffId);

                HashMap<String, String> headerMap = Utility.getRequiredHeaders();

                // This holder is passed for both result callbacks.
                Utility.sendApiCall(Request.Method.POST, "https://cms.backend.example/api/v1/conversations/group/addMember", jsonObject, headerMap, context, RecyclerViewHolder.this, RecyclerViewHolder.this);

            } catch (Exception e) {
                // Failures while building or sending the request are only printed.
                e.printStackTrace();
            }
        }
        @Override
        public void onErrorResponse(VolleyError error) {
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            Utility.showAlertDialog(context, "Could not add the member. Please try again.", "Error");
        }

        @Override
        public void onResponse(JSONObject response) {
            ((RemainingStaffList)context).finish();
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
        }
    }
}
