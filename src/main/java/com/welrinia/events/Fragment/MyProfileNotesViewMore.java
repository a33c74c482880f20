/*
 * Shows a user's notes in a list under a toolbar with a back button. It fetches all notes only
 * when the "All Notes" argument is "true", and otherwise sends no request. Replies arrive in
 * onResponse and onErrorResponse, which branch on mFlag: 0 means the list request, and any other
 * value means a note save that ends in an error alert or a success dialog. For the list,
 * onResponse takes result.data, and parseData either turns it into Notes for a
 * UserProfileNotesAdapter or shows the no-notes text. The progress dialog is created in
 * onCreateView and is shared with the adapter.
 */
package com.welrinia.events.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.UserProfileNotesAdapter;
import com.welrinia.events.Model.Error;
import com.welrinia.events.Model.Notes;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProfileNotesViewMore extends BaseFragment {

    private RecyclerView mUserProfileNotesRecyclerView;
    private Context mContext;
    private int mUserId;
    private ProgressDialog mProgressDialog;
    private TextView mNoNotes;
    /**
     * Chooses how replies are read: 0 for the note list, any other value for a saved note.
     */
    private int mFlag = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_my_profile_notes_view_more, container, false);


        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.parent_layout);
        linearLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        ImageView imageView = (ImageView) view.findViewById(R.id.toolbar_back_button);
        TextView textView = (TextView) view.findViewById(R.id.toolbar_title);
        textView.setText(Utility.capitalize("View More Notes"));
        // The fragment handles the back button in onClick.
        imageView.setOnClickListener(this);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Constant.TOOLBAR_COLOR));


        mProgressDialog = new ProgressDialog(mContext);
        Utility.setProgressbar(mProgressDialog);

        //init view
        mUserProfileNotesRecyclerView = view.findViewById(R.id.view_more_notes_recycler_view);
        mUserProfileNotesRecyclerView.setHasFixedSize(true);

        //setting layout
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mUserProfileNotesRecyclerView.setLayoutManager(linearLayoutManager);
        mNoNotes = (TextView) view.findViewById(R.id.no_note);

        // The user id arrives as a string argument that defaults to "0". If the value is not a
        // whole number, parseInt throws and the view is not built.
        mUserId = Integer.parseInt(getArguments().getString("user_id", String.valueOf(0)));

        // Only the text "true", in any letter case, starts the all-notes request, and the title
        // then changes to "All Notes".
        String noteStatus = getArguments().getString("All Notes");
        if (!Utility.isNullOrEmpty(noteStatus)) {
            if (noteStatus.equalsIgnoreCase("true")) {
                textView.setText("All Notes");
                Utility.sendApiCall(Request.Method.GET, "https://cms.host.example/api/v1/user/allusernotes?limit=0", new JSONObject(), Utility.getRequiredHeaders(), mContext, this, this);
            }
        }
        // Calling equalsIgnoreCase on the literal also covers a missing argument, where noteStatus
        // is null. In that case no request is sent, so the dialog is dismissed here instead of in
        // a response handler.
        if (!"true".equalsIgnoreCase(noteStatus)) {
            Utility.dismissProgressBar(mProgressDialog);
        }


        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toolbar_back_button) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // For the list request, a failure only hides the dialog and shows no message.
        if (mFlag == 0) {
            Utility.dismissProgressBar(mProgressDialog);
        } else {

            Utility.dismissProgressBar(mProgressDialog);
            try {
                String error_response_data;
                String message = "Something went wrong. Please try again.";
                // Gives the text of the error body, or null when there is none, in which case a
                // generic alert is shown.
                error_response_data = Utility.getResponseError(error);
                if (error_response_data == null) {
                    Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
                } else {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                    RootError rootError = gson.fromJson(error_response_data, RootError.class);
                    Error[] error_messages = rootError.getError();
                    // Each pass overwrites message, so only the last error's text is shown, and an
                    // empty array keeps the generic text. For example, errors "A" then "B" show
                    // "B".
                    for (Error error_message : error_messages) {
                        message = error_message.getMessage();
                    }
                    Utility.showAlertDialog(mContext, message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            Utility.dismissProgressBar(mProgressDialog);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // A list reply is expected to hold result.data as a JSON array, which parseData reads as
        // text.
        if (mFlag == 0) {
            JSONObject mJSONObject = response.optJSONObject("result");
            JSONArray mJSONArray = mJSONObject.optJSONArray("data");
            parseData(mJSONArray.toString());
        } else {
            Utility.dismissProgressBar(mProgressDialog);
            // The dialog cannot be cancelled, so the user must press OK, which also pops this
            // screen off the back stack.
            new AlertDialog.Builder(mContext)
                    .setTitle("Success")
                    .setMessage("Note saved successfully!")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getFragmentManager().popBackStack();

                        }
                    })
                    .show();
        }
        // Runs after either branch, so the dialog is hidden even when parseData shows nothing.
        Utility.dismissProgressBar(mProgressDialog);
    }

    /**
     * Parses a JSON array of notes. A null or empty list hides the recycler and shows the no-notes
     * text; otherwise a new adapter is built on each call.
     */
    public void parseData(String strResponse) {

        try {

            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            Type listType = new TypeToken<ArrayList<Notes>>() {
            }.getType();
            ArrayList<Notes> mListMyNotes = gson.fromJson(strResponse, listType);

            if (mListMyNotes != null && mListMyNotes.size() > 0) {
                mUserProfileNotesRecyclerView.setVisibility(View.VISIBLE);
                // The adapter gets the user id and the same progress dialog this fragment uses.
                UserProfileNotesAdapter mUserProfileNotesAdapter = new UserProfileNotesAdapter(mListMyNotes, mContext, mUserId, mProgressDialog);
                mUserProfileNotesRecyclerView.setAdapter(mUserProfileNotesAdapter);
                mNoNotes.setVisibility(View.GONE);
            } else {
                mNoNotes.setVisibility(View.VISIBLE);
                mUserProfileNotesRecyclerView.setVisibility(View.GONE);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
