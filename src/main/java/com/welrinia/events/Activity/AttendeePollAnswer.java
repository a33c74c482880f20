/*
 * Shows one poll, fetched by the "id" intent extra, lets the attendee pick options, and posts the
 * chosen answers back. Both network calls share the inherited Volley callbacks, so mStringApiTag
 * is set just before each call and onResponse branches on it. The details reply is written to the
 * local "response" table, read back, and passed to updateUI, which parses it and builds the option
 * list adapter. The adapter reports checks through onItemChecked, which keeps the selected
 * positions. The OK handler turns those positions into the answers payload, reading explanation
 * text from the rows on screen.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.PollOptionListRecyclerViewAdapter;
import com.welrinia.events.Model.AgendaSessionPoll;
import com.welrinia.events.Model.PollOPtion;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendeePollAnswer extends BaseActivity implements PollOptionListRecyclerViewAdapter.OnClickListener {

    private Context mContext;
    /**
     * Parsed poll, set in updateUI; its id builds the answer URL.
     */
    private AgendaSessionPoll mPollDetails;
    private RecyclerView mPollOptionsRecyclerView;
    private TextView mTextPollQuestionTextView;
    /**
     * Adapter positions of the checked options, in the order they were checked; they index into
     * mListPollOptions, so both must come from the same parsed poll.
     */
    private List<Integer> mListCurrentSelectedItems = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    /**
     * Holds either "POLL_DETAILS" or "ANSWER_POLL" and tells onResponse which request a reply
     * belongs to, so it must be assigned before the matching sendApiCall.
     */
    private String mStringApiTag;
    /**
     * The same list the adapter shows, set in updateUI; it is null until the poll details have
     * been parsed.
     */
    private ArrayList<PollOPtion> mListPollOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendee_poll_answer);

        mContext = this;

        LinearLayout linearLayout = findViewById(R.id.answer_polls_screen);
        linearLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        displayToolbar();

        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView toolbarBack = findViewById(R.id.toolbar_back_button);
        toolbarBack.setOnClickListener(this);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        mPollOptionsRecyclerView = findViewById(R.id.poll_options_recycler_view);
        mTextPollQuestionTextView = findViewById(R.id.poll_question_text);
        Button okButton = findViewById(R.id.btnOk);
        okButton.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        Button dismissButton = findViewById(R.id.btn_dismiss);
        dismissButton.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));

        toolbarTitle.setText("Answer Poll");
        toolbar.setOnClickListener(this);

        // The poll id from the launching intent is appended to the poll URL, and the tag is set
        // first because onResponse routes the reply by it.
        String id = getIntent().getStringExtra("id");
        mStringApiTag = "POLL_DETAILS";
        Utility.sendApiCall(Request.Method.GET, "https://cms.eventsapp.example/api/v1/poll/" + id,
                null,
                Utility.getRequiredHeaders(), mContext, this, this);

        mProgressDialog = new ProgressDialog(mContext);
        Utility.setProgressbar(mProgressDialog);

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utility.hideKeyboard(view, mContext);

                // Builds one answer object per selected position, in selection order; for example,
                // positions [2, 0] give an array whose first entry is for option 2.
                JSONArray jsonArray = new JSONArray();

                for (Integer selectedIndex : mListCurrentSelectedItems) {
                    PollOPtion pollOPtion = mListPollOptions.get(selectedIndex);

                    String explanation = null;

                    // An explanatory option needs text from its row's EditText, which can only be
                    // reached through a bound view holder; if there is no holder at that position,
                    // nothing is sent and the user is asked for an explanation.
                    if (pollOPtion.getExplanatory()) {
                        RecyclerView.ViewHolder holder = mPollOptionsRecyclerView.findViewHolderForAdapterPosition(selectedIndex);
                        if (holder == null) {
                            Toast.makeText(getApplicationContext(), "Please add explanation ", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        View child = holder.itemView;

                        EditText editText = child.findViewById(R.id.explanation_text);

                        explanation = editText.getText().toString();

                        // Text that is empty or only whitespace aborts the whole submission, not
                        // just this option.
                        if(explanation.trim().length() == 0){
                            Toast.makeText(getApplicationContext(), "Please add explanation ", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("poll_option_id", pollOPtion.getPollId());
                        // For an option without an explanation the value is null, and org.json's
                        // put removes the key for null, so that entry carries only
                        // "poll_option_id".
                        jsonObject.put("explanation", explanation);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject);
                }

                JSONObject data = new JSONObject();
                try {
                    data.put("answers", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The array is empty when nothing is selected, and in that case no request is
                // made.
                if (jsonArray.length() > 0) {

                    // The tag is switched before the call so that the reply shows the confirmation
                    // dialog instead of being parsed as poll details.
                    mStringApiTag = "ANSWER_POLL";
                    Utility.sendApiCall(Request.Method.POST, "https://cms.eventsapp.example/api/v1/poll/" + mPollDetails.getId() + "/answer_poll",
                            data, Utility.getRequiredHeaders(), mContext, AttendeePollAnswer.this,
                            AttendeePollAnswer.this);

                    // A fresh dialog replaces the reference, so the response and error callbacks
                    // dismiss the one shown for this request.
                    mProgressDialog = new ProgressDialog(mContext);
                    Utility.setProgressbar(mProgressDialog);
                } else {
                    Toast.makeText(getApplicationContext(), "Please select at least one option", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the toolbar back button is handled; the toolbar itself is also registered with this
        // listener but has no case.
        switch (view.getId()) {
            case R.id.toolbar_back_button: {
                super.onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onItemChecked(PollOPtion pollOPtion, int position, boolean isChecked) {
        if (pollOPtion.getOptionType().equalsIgnoreCase("checkbox")) {
            if (isChecked) {
                mListCurrentSelectedItems.add(position);
            } else {
                // Integer.valueOf makes this call remove(Object), which drops the position value;
                // a plain int would call remove(int) and drop whatever element sits at that index.
                mListCurrentSelectedItems.remove(Integer.valueOf(position));
            }
        } else {
            mListCurrentSelectedItems.clear();
            mListCurrentSelectedItems.add(position);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // The message is read before branching because it is the text of the answer confirmation.
        String message = response.optJSONObject("result").optString("message");

        Utility.dismissProgressBar(mProgressDialog);

        if (mStringApiTag.equals("ANSWER_POLL")) {

            Utility.dismissProgressBar(mProgressDialog);

            // The dialog cannot be cancelled, so the user must press Ok, which leaves the screen.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);

            alertDialog.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            AttendeePollAnswer.super.onBackPressed();
                        }
                    });
            alertDialog.show();
        } else if (mStringApiTag.equals("POLL_DETAILS")) {

            // The poll details arrive as a JSON object under result.data. The inherited onResponse
            // expects an array there, so this class handles the reply itself.
            JSONObject responseJson = response.optJSONObject("result").optJSONObject("data");

            try {
                String question = responseJson.getString("question_text");
                mTextPollQuestionTextView.setText(question);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The reply is stored under its "path" with the REPLACE conflict strategy and then
            // read back by the same path, so the screen is drawn from the stored row.
            String path = response.optJSONObject("result").optString("path");

            mDatabase = mSqlHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data", responseJson.toString());
            values.put("path", path);
            mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            mDatabase.close();

            mDatabase = mSqlHelper.getReadableDatabase();

            Cursor c = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?", new String[]{path});

            String responseString = "";

            if (c.getCount() > 0) {
                c.moveToFirst();
                // Column index 2 of the row is taken as the stored data; if no row matched, an
                // empty string is passed to updateUI.
                responseString = c.getString(2);
            }

            c.close();
            mDatabase.close();

            updateUI(responseString);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // This override replaces BaseActivity's cache fallback, so a failed request on this screen
        // shows an error dialog rather than stored data.
        Utility.dismissProgressBar(mProgressDialog);

        try {
            String stringError = "Something went wrong. Please try again.";

            String errorDToString = Utility.getResponseError(error);

            if (errorDToString != null) {

                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();

                RootError rootError = gson.fromJson(errorDToString, RootError.class);

                com.welrinia.events.Model.Error[] errorItems = rootError.getError();

                // Each error item overwrites stringError, so when there are several errors only
                // the last message is shown.
                for (com.welrinia.events.Model.Error errorItem : errorItems) {
                    stringError = errorItem.getMessage();
                }

                Utility.showAlertDialogWithBack(mContext, stringError, this);
            } else {
                Utility.showAlertDialogWithBack(mContext, "Something went wrong. Please try again.", this);
            }
        } catch (Exception e) {
            // Any failure while parsing the error body, including a body that does not fit
            // RootError, falls back to the generic message.
            e.printStackTrace();
            Utility.showAlertDialogWithBack(mContext, "Something went wrong. Please try again.", this);
        }
    }

    @Override
    protected void updateUI(String response) {
        // Parses the stored JSON into AgendaSessionPoll with snake_case field mapping. It keeps
        // the option list both in mListPollOptions and in a new adapter, so selection positions
        // and list indices match.
        Utility.dismissProgressBar(mProgressDialog);
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        if (!Utility.isNullOrEmpty(response)) {
            mPollDetails = gson.fromJson(response, new TypeToken<AgendaSessionPoll>() {
            }.getType());
            mListPollOptions = mPollDetails.getPollOption();
            updateData(mPollDetails.getPollOption());
        }
    }


    private void updateData(ArrayList<PollOPtion> listPollOPtions) {
        // Each call installs a new layout manager and a new adapter, with this activity as the
        // adapter's click listener.
        mPollOptionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        PollOptionListRecyclerViewAdapter listRecyclerViewAdapter = new PollOptionListRecyclerViewAdapter(mContext, listPollOPtions, this);
        mPollOptionsRecyclerView.setAdapter(listRecyclerViewAdapter);
        listRecyclerViewAdapter.notifyDataSetChanged();
    }
}
