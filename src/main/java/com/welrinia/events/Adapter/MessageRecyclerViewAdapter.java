/*
 * Shows one row per conversation with sender name, photo, last message and a reformatted
 * timestamp, and lets the current user delete conversations they sent. The adapter and every view
 * holder read the same list: setData swaps it, onBindViewHolder hands the current reference to
 * each holder, and a row tap reads it by adapter position to open MessageDetailsScreen. Deleting
 * goes from the popup menu to a confirmation dialog and then a POST request. On success the row is
 * removed from the list and the change is notified, and the listener set through
 * setOnUpdateListener hears when the last row is gone.
 */
package com.welrinia.events.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.welrinia.events.Activity.MessageDetailsScreen;
import com.welrinia.events.Model.Message;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.OnUpdateListener;
import com.welrinia.events.Utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRecyclerViewAdapter extends RecyclerView.Adapter<MessageRecyclerViewAdapter.RecyclerViewHolder> {
    private static final String TAG = "MessageRecyclerAdapter";

    private Context mMessageContext;
    /**
     * Replaced wholesale by setData; the same object is shared with the holders, so removals in
     * the delete callback are seen by their tap handling.
     */
    private ArrayList<Message> mArrayList = new ArrayList<>();
    /**
     * One dialog, created with the adapter's context, is reused for every delete request; it is
     * shown before the request and dismissed by both its success and error listeners.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Refreshed right before each delete request, immediately before it is read.
     */
    private boolean isNetworkAvailable = false;
    /**
     * Called with true once a delete leaves the list empty; it has to be set before that happens,
     * since the success callback calls it directly.
     */
    private OnUpdateListener mListener;


    public MessageRecyclerViewAdapter(Context context) {
        mMessageContext = context;
        mProgressDialog = new ProgressDialog(mMessageContext);
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener){
        mListener = onUpdateListener;
    }

    /**
     * Only stores the reference; callers still need a notify call on the adapter for the rows to
     * refresh.
     */
    public void setData(ArrayList<Message> arrayList) {
        mArrayList = arrayList;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_cell, parent, false);
        // The holder gets the list as it is now; onBindViewHolder later refreshes this reference,
        // so a holder created before setData still reads the new list.
        return new RecyclerViewHolder(view, mMessageContext, mArrayList);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, final int deletePosition) {
        // The position parameter is captured by the delete callbacks below and used as the index
        // to remove once the server answers.
        final Message message = mArrayList.get(deletePosition);
        holder.arrayList = mArrayList;
        holder.itemView.setClickable(true);
        // Glide loads the photo asynchronously into the image view, replacing whatever a recycled
        // row showed.
        Glide.with(mMessageContext).load(message.getImage()).into(holder.image);
        holder.lastMessage.setText(message.getMessage());

        // Parses ISO-8601 timestamps with milliseconds and a zone offset (pattern letter X) and
        // re-renders them as month/day/year with a 12-hour clock and AM/PM marker.
        SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
        try {
            SimpleDateFormat output = new SimpleDateFormat("MM/dd/yyyy h:mm a");
            Date d = todayFormat.parse(message.getLastUpdated());
            String formatted = output.format(d);
            holder.setDateTime.setText(formatted);

        } catch (Exception e) {
            Log.d(TAG, "Not able to convert date");
        }
        holder.messageSenderName.setText(Utility.capitalize(message.getFullName()));
        // Constant.APP_BACKGROUND_COLOR has to be a string Color.parseColor accepts, such as
        // #RRGGBB, or binding throws.
        holder.parent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        // The conversation's id, sent as recepient_id in the delete body.
        final int recpientId = message.getId();
        Integer senderId = message.getSenderId();
        // Compared by int value, since two Integer objects holding the same number can be
        // different instances.
        Integer userId = Utility.getUserDetails(mMessageContext).getId();
        // Only the sender of a conversation may delete it
        if(senderId.intValue() == userId.intValue()){
            holder.messageOptions.setVisibility(View.VISIBLE);
            holder.messageOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh popup per tap, anchored to the options view; only the delete item is
                    // handled, and any other item returns false so it is left unconsumed.
                    PopupMenu popup = new PopupMenu(mMessageContext, holder.messageOptions);
                    popup.inflate(R.menu.delete_overflow_menu);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.delete) {
                                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mMessageContext);
                                alertDialogBuilder.setMessage("Are you sure you want to delete?");
                                alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface arg0, int arg1) {
                                        // The body carries the conversation id and chat_type 0; a
                                        // JSONException from put is only printed, and the request
                                        // is still sent.
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("recepient_id", recpientId);
                                            jsonObject.put("chat_type", 0);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        HashMap<String, String> headerParams = Utility.getRequiredHeaders();
                                        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                JSONObject result = response.optJSONObject("result");
                                                String message = result.optString("message");
                                                mArrayList.remove(deletePosition);
                                                notifyItemRemoved(deletePosition);
                                                // The rows below move up one; rebinding them
                                                // gives their delete the new position.
                                                notifyItemRangeChanged(deletePosition,mArrayList.size());

                                                // When the list becomes empty the listener is told
                                                // with true; no other call to it is made here.
                                                if(mArrayList.size() == 0){
                                                    mListener.onUpdate(true);
                                                }
                                                Utility.dismissProgressBar(mProgressDialog);
                                            }
                                        };

                                        Response.ErrorListener errorListener = new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Utility.dismissProgressBar(mProgressDialog);
                                            }
                                        };
                                        // Without a connection only a toast is shown and nothing
                                        // is removed from the list.
                                        isNetworkAvailable = Utility.isInternetAvailable(mMessageContext);
                                        if (isNetworkAvailable) {
                                            mProgressDialog.show();
                                            String url = "https://cms.sample-host.example/api/v1/conversations/deleteuserconversation";
                                            Utility.sendApiCall(Request.Method.POST, url, jsonObject, headerParams, mMessageContext, response, errorListener);

                                        } else {
                                            Toast.makeText(mMessageContext, "Not connected to internet.", Toast.LENGTH_SHORT).show();
                                        }
                                        // The confirmation dialog closes right away, while the
                                        // progress dialog stays up until the request answers.
                                        arg0.dismiss();
                                    }
                                });
                                alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.dismiss();
                                    }
                                });

                                alertDialogBuilder.show();
                                return true;
                            }
                            return false;
                        }
                    });
                    popup.show();
                }
            });

        }else{
            // Reset on every bind because holders are recycled, so a row reused from the user's
            // own conversation does not keep a visible delete control; INVISIBLE still keeps its
            // layout space.
            holder.messageOptions.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list makes size() throw, which is caught and reported as zero rows.
        try {
            return mArrayList.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Holds the row's views and a reference to the adapter's list; taps on a row are handled here
     * rather than in the adapter.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView messageSenderName;
        TextView lastMessage;
        TextView setDateTime;
        TextView messageOptions;
        ImageView image;
        Context context;
        ArrayList<Message> arrayList = new ArrayList<>();
        LinearLayout parent;

        public RecyclerViewHolder(View itemView, Context context, ArrayList<Message> arrayList) {
            super(itemView);
            this.context = context;
            this.arrayList.clear();
            this.arrayList = arrayList;
            itemView.setOnClickListener(this);

            messageSenderName = itemView.findViewById(R.id.message_sender_name);
            lastMessage = itemView.findViewById(R.id.last_message);
            setDateTime = itemView.findViewById(R.id.date_time);
            image = itemView.findViewById(R.id.image);
            parent = itemView.findViewById(R.id.message_parent_cell);
            messageOptions = itemView.findViewById(R.id.message_delete);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Makes this row view ignore later taps, so a quick second tap does not start the
            // screen again. The row becomes clickable again once its window regains focus.
            v.setClickable(false);
            final View cell = v;
            v.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus) {
                        cell.setClickable(true);
                        cell.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    }
                }
            });
            // The adapter position indexes the list reference last assigned in onBindViewHolder.
            Message item = arrayList.get(position);
            Intent messages = new Intent(context, MessageDetailsScreen.class);
            // The detail screen receives the conversation's full name, and its id under the key
            // "user_id".
            messages.putExtra("Sender_Name", item.getFullName());
            messages.putExtra("user_id", item.getId());
            // Starts a single intent through the context handed in by the adapter.
            context.startActivities(new Intent[]{messages});
        }
    }
}
