/*
 * Shows a session's comments as a chat list. A comment whose user id matches the logged-in user
 * gets the sent layout, and every other comment gets the received layout, which adds the author's
 * name and picture. Tapping a comment's text opens a popup menu whose items depend on the reject
 * permission in SlidingSidebar.sUserPermission and on who wrote the comment. Report and reject
 * post straight away through networkCall, while delete first asks for confirmation in
 * showAlertDialog. A successful reject or delete removes the row from the shared list and tells
 * the listener once the list is empty; a successful report only shows a message.
 */
package com.welrinia.events.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Model.Comment;
import com.welrinia.events.R;
import com.welrinia.events.Utils.OnUpdateListener;
import com.welrinia.events.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list. The list constructor and setData replace it with the caller's list
     * by reference, so rows removed after a reject or delete also leave the caller's list.
     */
    private ArrayList<Comment> mListComment = new ArrayList<>();
    /**
     * Called with true when a reject or delete empties the list. networkCall uses it without
     * checking, so setOnUpdateListener must run before the last row can be removed.
     */
    private OnUpdateListener mListener;
    private Context mContext;
    /**
     * One dialog per adapter. networkCall shows it before each request, and both response
     * listeners dismiss it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The values getItemViewType returns, which onCreateViewHolder and onBindViewHolder switch on
     * to pick the layout and the holder class.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;


    /**
     * The list is kept by reference, not copied, so removals after a delete or reject also change
     * the caller's list. Both constructors create the progress dialog that networkCall shows.
     */
    public CommentRecyclerViewAdapter(ArrayList<Comment> listComments, Context mContext) {
        this.mListComment = listComments;
        this.mContext = mContext;
        mProgressDialog = new ProgressDialog(mContext);
    }

    /**
     * With this constructor the list stays the field's empty initial list until setData runs, so
     * getItemCount reports 0 rows.
     */
    public CommentRecyclerViewAdapter(Context mContext) {
        this.mContext = mContext;
        mProgressDialog = new ProgressDialog(mContext);
    }

    /**
     * Picks the layout row by row from ownership. For example, a comment with user id 7 is SENT
     * when the logged-in user's id is 7 and RECEIVED for any other id.
     */
    @Override
    public int getItemViewType(int position) {
        Comment message = (Comment) mListComment.get(position);

        if (isCurrentUser(message)) {
            // If the current user is the sender of the message
            return VIEW_TYPE_MESSAGE_SENT;
        } else {
            // If some other user sent the message
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.mListener = listener;
    }

    /**
     * Only swaps the list reference and does not notify the adapter, so the caller must trigger a
     * redraw itself.
     */
    public void setData(ArrayList<Comment> listComments) {
        this.mListComment = listComments;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sender_session_chat, parent, false);
            return new SentMessageHolder(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.receiver_session_chat, parent, false);
            return new ReceivedMessageHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's view type is the one getItemViewType gave when onCreateViewHolder built it,
        // so each cast below matches the holder class created for that type.
        Comment comment = (Comment) mListComment.get(position);

        switch (holder.getItemViewType()) {
            case VIEW_TYPE_MESSAGE_SENT:
                ((SentMessageHolder) holder).bind(comment, position);
                break;
            case VIEW_TYPE_MESSAGE_RECEIVED:
                ((ReceivedMessageHolder) holder).bind(comment, position);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + holder.getItemViewType());
        }
    }

    /**
     * Compares unboxed int values rather than the Integer objects, so equal ids match even outside
     * the small cached Integer range. A null id on either side throws when it is unboxed.
     */
    private boolean isCurrentUser(Comment comments) {

        return comments.getUserId().intValue() == Utility.getUserDetails(mContext).getId().intValue();

    }

    /**
     * Holder for comments the logged-in user wrote; it shows only the text and the time.
     */
    private class SentMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText;

        SentMessageHolder(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.text_message_body);
            timeText = (TextView) itemView.findViewById(R.id.text_message_time);
        }

        /**
         * Sets a fresh click listener on every bind, so the menu actions always use this comment
         * and this adapter position.
         */
        void bind(Comment comment, int position) {
            messageText.setText(comment.getComment());
            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(mContext, messageText);
                    popupMenu.inflate(R.menu.session_comment_options);
                    Menu menu = popupMenu.getMenu();
                    // Users who may reject see Reject and not Report, and all other users see
                    // Report and not Reject, so exactly one of the two shows.
                    if (SlidingSidebar.sUserPermission.getCanRejectPost())
                        menu.findItem(R.id.Report_inappropriate_content).setVisible(false);
                    else
                        menu.findItem(R.id.Reject_Session_comment).setVisible(false);
                    Utility.getUserDetails(mContext);
                    // Delete stays visible only to the comment's own author.
                    if (!isCurrentUser(comment))
                        menu.findItem(R.id.Delete_Session_comment).setVisible(false);
                    popupMenu.show();
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            JSONObject params = new JSONObject();
                            // Report and reject send no body and put the comment id in the query
                            // string. Delete puts comment_id in a JSON body and goes through the
                            // confirmation dialog before any request is sent.
                            switch (item.getItemId()) {
                                case R.id.Report_inappropriate_content:
                                    networkCall(null, "https://cms.host.example/api/v1/activities/reportPost?id=" + comment.getId() + "&type=comment", position);
                                    break;
                                case R.id.Delete_Session_comment:
                                    try {
                                        params.put("comment_id", comment.getId());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    showAlertDialog(params, position, "https://cms.host.example/api/v1/session/deletesessioncomment");
                                    break;
                                case R.id.Reject_Session_comment:
                                    networkCall(null, "https://cms.host.example/api/v1/activities/rejectPost?id=" + comment.getId() + "&type=comment", position);
                                    break;
                            }
                            // Returns true whichever item was chosen, marking the click as
                            // handled.
                            return true;
                        }
                    });
                }
            });
            // Format the stored timestamp into a readable String using method.
            timeText.setText(Utility.newDateFormat(comment.getPublishedAt(), "MM/dd/yyyy h:mm a"));
        }
    }

    /**
     * Holder for other users' comments. It adds the author's name and picture and uses the same
     * menu logic as the sent holder.
     */
    private class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText, nameText;
        ImageView profileImage;

        ReceivedMessageHolder(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.text_message_body);
            timeText = (TextView) itemView.findViewById(R.id.text_message_time);
            nameText = (TextView) itemView.findViewById(R.id.text_message_name);
            profileImage = (ImageView) itemView.findViewById(R.id.image_message_profile);
        }

        void bind(Comment comment, int position) {
            messageText.setText(comment.getComment());


            // Format the stored timestamp into a readable String using method.
            timeText.setText(Utility.newDateFormat(comment.getPublishedAt(), "MM/dd/yyyy h:mm a"));

            nameText.setText(comment.getFullName());

            // Insert the profile image from the URL into the ImageView.
            Picasso.with(mContext).load(comment.getProfileImage()).into(profileImage);
            // Builds the same menu as SentMessageHolder. These rows were typed as not the current
            // user's, so the ownership check below hides Delete.
            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(mContext, messageText);
                    popupMenu.inflate(R.menu.session_comment_options);
                    Menu menu = popupMenu.getMenu();
                    if (SlidingSidebar.sUserPermission.getCanRejectPost())
                        menu.findItem(R.id.Report_inappropriate_content).setVisible(false);
                    else
                        menu.findItem(R.id.Reject_Session_comment).setVisible(false);
                    Utility.getUserDetails(mContext);
                    if (!isCurrentUser(comment))
                        menu.findItem(R.id.Delete_Session_comment).setVisible(false);
                    popupMenu.show();
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            JSONObject params = new JSONObject();
                            switch (item.getItemId()) {
                                case R.id.Report_inappropriate_content:
                                    networkCall(null, "https://cms.host.example/api/v1/activities/reportPost?id=" + comment.getId() + "&type=comment", position);
                                    break;
                                case R.id.Delete_Session_comment:
                                    try {
                                        params.put("comment_id", comment.getId());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    showAlertDialog(params, position, "https://cms.host.example/api/v1/session/deletesessioncomment");
                                    break;
                                case R.id.Reject_Session_comment:
                                    networkCall(null, "https://cms.host.example/api/v1/activities/rejectPost?id=" + comment.getId() + "&type=comment", position);
                                    break;
                            }
                            return true;
                        }
                    });
                }
            });
        }
    }

    /**
     * Looks up the views of a single comment-cell layout and keeps the context and list it is
     * given.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public ArrayList<Comment> commentsList;
        private TextView setComment, setName, setDateTime, menuOptions;
        private ImageView setImage;
        private LinearLayout parent;

        public RecyclerViewHolder(@NonNull View itemView, Context context, ArrayList<Comment> listComment) {
            super(itemView);

            this.context = context;
            this.commentsList = listComment;

            setComment = (TextView) itemView.findViewById(R.id.session_comment);
            setName = (TextView) itemView.findViewById(R.id.commented_by_name);
            setDateTime = (TextView) itemView.findViewById(R.id.comment_date_time);
            setImage = (ImageView) itemView.findViewById(R.id.comment_image);
            parent = (LinearLayout) itemView.findViewById(R.id.comment_parent_cell);
            menuOptions = (TextView) itemView.findViewById(R.id.menuOptions);
        }
    }

    /**
     * Sends a POST through Utility.sendApiCall with the headers from Utility.getRequiredHeaders.
     * The progress dialog appears only when a connection is available; offline, only a toast shows
     * and no row changes.
     */
    private void networkCall(JSONObject params, String api, int position) {
        HashMap<String, String> headers = Utility.getRequiredHeaders();
        Response.Listener<JSONObject> successResponseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Tells which action succeeded from the URL. Anything but a report removes the row
                // at the captured position and renumbers the rows after it. For example, removing
                // position 2 of 5 leaves 4 rows and notifies from position 2 onward.
                if (!api.contains("https://cms.host.example/api/v1/activities/reportPost?id=")) {
                    mListComment.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, mListComment.size());
                    // An emptied list is reported to the listener with true.
                    if (mListComment.size() == 0)
                        mListener.onUpdate(true);
                }else if (api.contains("https://cms.host.example/api/v1/activities/reportPost?id=")){
                    Utility.showAlertDialog(mContext, mContext.getResources().getString(R.string.post_reported_successfully));
                }
                // The dialog closes after either branch has run.
                Utility.dismissProgressBar(mProgressDialog);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stays null unless the response body holds an error array whose first object
                // exists. When it stays null, the only visible effect is the dialog closing.
                String message = null;
                try {
                    // Timeouts and connection failures come without a response body
                    if (error.networkResponse != null) {
                        // Expects a body such as {"error":[{"message":"..."}]}. A body that is not
                        // JSON goes to the catch below, leaving message null.
                        JSONObject object = new JSONObject(new String(error.networkResponse.data));
                        JSONObject first = object.optJSONArray("error") != null ? object.optJSONArray("error").optJSONObject(0) : null;
                        if (first != null)
                            message = first.optString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the parse attempt, including a failed one, so the dialog closes on
                // every error response.
                Utility.dismissProgressBar(mProgressDialog);
                if (message != null)
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Utility.isInternetAvailable(mContext)) {
            mProgressDialog.show();
            Utility.sendApiCall(Request.Method.POST, api, params, headers, mContext, successResponseListener, errorListener);
        } else
            Toast.makeText(mContext, "Not connected to internet.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Confirmation for deletes. Yes passes the prepared params and the row position to
     * networkCall, and No only closes the dialog.
     */
    private void showAlertDialog(JSONObject params, int position, String api) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage("Are you sure you want to delete?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                networkCall(params, api, position);
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }


    @Override
    public int getItemCount() {
        // A null list set through setData makes size() throw; the catch turns that into zero rows.
        try {
            return mListComment.size();
        } catch (Exception e) {
            return 0;
        }
    }
}
