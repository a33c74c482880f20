/*
 * Loads one question-and-answer item from the server, shows it with controls that depend on the
 * user's role, and sends the answer, vote, favorite, hide and note actions. Each request sets
 * STR_FLAG before it is sent, and onResponse uses that flag to route the reply. A QUESTION_DETAILS
 * reply is stored in the local response table, read back, parsed into mQAResponse and rendered by
 * setRoleSpecificUI. Each action reply triggers loadQuestion again, so the screen always shows the
 * server's state rather than an edited local copy. The question is fetched on every onResume.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Model.QAResponse;
import com.welrinia.events.R;
import com.welrinia.events.Result.BadgeRoot;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailsActivity extends BaseActivity {
    /**
     * Set only by updateUI. The action branches of onClick read it, which is safe because their
     * buttons get listeners only after a reply has been parsed.
     */
    private QAResponse mQAResponse;
    /**
     * Holds the kind of the most recently started request. onResponse reads it to decide how to
     * handle whatever reply arrives next.
     */
    private String STR_FLAG = "";
    private ProgressDialog mProgressDialog;
    private TextView mTextQuestion, mTextAnswer;
    /**
     * Zero means no numeric id was passed. In that case the question is looked up by
     * mStringNotificationQuestionId, and the theme colors are reloaded from preferences.
     */
    private int mQuestionID = 0;
    private String mStringNotificationQuestionId;

    private Button mButtonVote, mButtonAddToNotes;
    /**
     * Timestamp from SystemClock.elapsedRealtime of the last click that Utility.isClickable
     * accepted. It is used to drop rapid repeated taps.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);

        mProgressDialog = new ProgressDialog(this);
        // Defaults to 0 when the extra is absent. That value selects the string-id path in
        // loadQuestion and the color reload below.
        mQuestionID = getIntent().getIntExtra("QuestionId", 0);
        mStringNotificationQuestionId = getIntent().getStringExtra("Session_Id");

        ImageView mImageToolbarBackButton = findViewById(R.id.toolbar_back_button);
        mImageToolbarBackButton.setOnClickListener(this);

        TextView mTextToolbarTitle = findViewById(R.id.toolbar_title);
        mTextToolbarTitle.setText(R.string.question);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        if (mQuestionID == 0) {
            // These preference values are copied into the static Constant color fields, so later
            // screens also see them. Each value falls back to a resource string when it is
            // missing.
            SharedPreferences mSharedPrefExhibitorList = getSharedPreferences(Constant.WELRINIA_APP_SIDEBAR_MENU, Context.MODE_PRIVATE);
            Constant.TOOLBAR_COLOR = mSharedPrefExhibitorList.getString(Constant.NOTIFICATION_TOOLBAR_COLOR, getResources().getString(R.string.toolbar_color));
            Constant.BUTTON_COLOR = mSharedPrefExhibitorList.getString(Constant.NOTIFICATION_BUTTON_COLOR, getResources().getString(R.string.toolbar_color));
            Constant.APP_BACKGROUND_COLOR = mSharedPrefExhibitorList.getString(Constant.NOTIFICATION_APP_BACKGROUND_COLOR, getResources().getString(R.string.background_color));
            Constant.RECEIVED_CHAT_BUBBLE_COLOR = mSharedPrefExhibitorList.getString(Constant.NOTIFICATION_RECEIVED_CHAT_BUBBLE_COLOR, getResources().getString(R.string.received_chat_bubble_color));
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // Constant color must hold a value like "#RRGGBB".
        mToolbar.setBackgroundColor(Color.parseColor(Constant.TOOLBAR_COLOR));
        mTextQuestion = findViewById(R.id.question_text_view);
        mTextAnswer = findViewById(R.id.answer_text_view);

        mButtonVote = findViewById(R.id.vote_button);
        mButtonVote.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));

        mButtonAddToNotes = findViewById(R.id.save_to_notes_button);
        mButtonAddToNotes.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
    }

    /**
     * Does nothing when offline: no progress dialog appears and no message is shown. The flag is
     * set before the request so that onResponse treats the reply as question details.
     */
    private void loadQuestion(int questionID, boolean showDialog) {
        if (Utility.isInternetAvailable(this)) {
            STR_FLAG = "QUESTION_DETAILS";
            if (showDialog) Utility.setProgressbar(mProgressDialog);
            // A zero id takes the string id from the intent. It first copies the stored login
            // token into Constant.TOKEN, but only when that token is non-empty, so an empty stored
            // token leaves the current one in place.
            if (questionID == 0) {
                SharedPreferences mSharedPrefLoginUser = getSharedPreferences(Constant.WELRINIA_APP_LOGIN_USER, Context.MODE_PRIVATE);
                String token = mSharedPrefLoginUser.getString(Constant.WELRINIA_APP_LOGIN_USER_TOKEN, null);
                if (!Utility.isNullOrEmpty(token)) {
                    Constant.TOKEN = token;
                }
                Utility.sendApiCall(Request.Method.GET, "https://cms.conference-app.example/api/v1/questions_and_answers/" + mStringNotificationQuestionId, null, Utility.getRequiredHeaders(), this, this, this);
            } else {
                Utility.sendApiCall(Request.Method.GET, "https://cms.conference-app.example/api/v1/questions_and_answers/" + questionID, null, Utility.getRequiredHeaders(), this, this, this);
            }
        }
    }

    @Override
    protected void updateUI(String response) {
        // Parses with LOWER_CASE_WITH_UNDERSCORES, so a JSON key such as "is_answered" fills the
        // field isAnswered and "question_text" fills questionText.
        mQAResponse = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()
                .fromJson(response, new TypeToken<QAResponse>() {
                }.getType());

        setRoleSpecificUI(mQAResponse);

    }

    /**
     * Shows the question, shows the answer only when the item is answered, and shows the favorite
     * icon only when it is a favorite. The role then decides which buttons are visible and
     * clickable.
     */
    private void setRoleSpecificUI(QAResponse item) {
        String question = getString(R.string.question_colon) + " " + item.getQuestionText();
        mTextQuestion.setText(question);
        if (item.getIsAnswered()) {
            mTextAnswer.setVisibility(View.VISIBLE);
            // The answer text gets the answer label as a prefix, and that prefix ends up in any
            // note saved from this screen.
            mTextAnswer.setText(getResources().getString(R.string.answer_with_colon) + " " + item.getAnswerText());
        } else {
            mTextAnswer.setVisibility(View.GONE);
        }

        String role = Utility.getUserDetails(this).getUserRole();
        ImageView mImageFavoriteItem = findViewById(R.id.favorite_icon_view);
        mImageFavoriteItem.setColorFilter(Color.parseColor(Constant.BUTTON_COLOR), PorterDuff.Mode.SRC_ATOP);
        if (item.getIsFavorite()) {
            mImageFavoriteItem.setVisibility(View.VISIBLE);
        } else {
            mImageFavoriteItem.setVisibility(View.GONE);
        }

        // Only "ATTENDEE" gets the voting and notes controls. Every other role falls into default
        // and gets the answer, favorite and hide buttons.
        switch (role) {
            case "ATTENDEE":
                // An answered question can be saved to notes but not voted on. An unanswered one
                // can be voted on but not saved. Listeners are cleared on the hidden button so
                // that it cannot start a request.
                if (item.getIsAnswered()) {
                    mButtonAddToNotes.setVisibility(View.VISIBLE);
                    mButtonAddToNotes.setOnClickListener(this);
                    mButtonVote.setVisibility(View.GONE);
                    mButtonVote.setOnClickListener(null);
                } else {
                    mButtonAddToNotes.setVisibility(View.GONE);
                    mButtonAddToNotes.setOnClickListener(null);
                    mButtonVote.setVisibility(View.VISIBLE);
                    // The label changes between voted and vote, but the listener stays attached in
                    // both cases. The server's add_user_vote call decides what a repeated vote
                    // does.
                    if (item.isVoted()) {
                        mButtonVote.setHint(R.string.voted);
                        mButtonVote.setOnClickListener(this);
                    } else {
                        mButtonVote.setHint(R.string.vote);
                        mButtonVote.setOnClickListener(this);
                    }

                }
                break;
            default:
                LinearLayout mLinearSpeakerButtons = findViewById(R.id.speaker_button_layout);
                mLinearSpeakerButtons.setVisibility(View.VISIBLE);
                Button mButtonFavorite = findViewById(R.id.favorite_button);
                mButtonFavorite.setVisibility(View.VISIBLE);
                Button mButtonAnswer = findViewById(R.id.answer_button);
                mButtonAnswer.setVisibility(View.VISIBLE);
                mButtonAnswer.setOnClickListener(this);
                Button mButtonHide = findViewById(R.id.hide_button);
                mButtonHide.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));

                mButtonAnswer.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
                mButtonFavorite.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
                mButtonHide.setVisibility(View.VISIBLE);
                mButtonHide.setOnClickListener(this);
                // An item that is already a favorite has its button dimmed to half opacity and its
                // listener removed, so it cannot be favorited twice from here.
                if (item.getIsFavorite()) {
                    mButtonFavorite.setOnClickListener(null);
                    mButtonFavorite.setAlpha(0.5f);
                } else {
                    mButtonFavorite.setOnClickListener(this);
                    mButtonFavorite.setAlpha(1.0f);
                }
                // The hints act as button labels and mirror the current server state. For example,
                // an answered item shows undo_answer, and tapping it sends UNANS.
                if (item.getIsAnswered()) {
                    mButtonAnswer.setHint(R.string.undo_answer);
                } else {
                    mButtonAnswer.setHint(R.string.answer);
                }
                if (item.getIsHide()) {
                    mButtonHide.setHint(R.string.unhide);
                } else {
                    mButtonHide.setHint(R.string.hide);
                }
                break;

        }
    }

    @Override
    public void onClick(View view) {
        // The whole handler is skipped when Utility.isClickable rejects the last click time. The
        // timestamp is updated before any branch runs, so even a back tap resets the debounce.
        if (Utility.isClickable(mLastClickTime)) {
            mLastClickTime = SystemClock.elapsedRealtime();
            if (Utility.isInternetAvailable(this)) {
                switch (view.getId()) {
                    case R.id.toolbar_back_button:
                        onBackPressed();
                        break;
                    case R.id.answer_button:
                        // An unanswered question opens the input dialog, and the request is sent
                        // only after OK. An answered one is reverted at once by posting an empty
                        // answer_text with the UNANS flag.
                        if (!mQAResponse.getIsAnswered()) {
                            STR_FLAG = "ANS";
                            showInputTextDialog();
                        } else {
                            Utility.setProgressbar(mProgressDialog);
                            STR_FLAG = "UNANS";
                            answeredQuestion(mQAResponse.getId(), "", "UNANS");
                        }

                        break;
                    case R.id.favorite_button:
                        Utility.setProgressbar(mProgressDialog);
                        STR_FLAG = "FAV";
                        Utility.sendApiCall(Request.Method.POST, "https://cms.conference-app.example/api/v1/questions_and_answers/" + "add_to_favorites" + "/" + mQAResponse.getId(), null, Utility.getRequiredHeaders(), this, this, QuestionDetailsActivity.this);
                        break;
                    case R.id.hide_button:
                        Utility.setProgressbar(mProgressDialog);
                        // Hide and unhide use the same endpoint. The flag only records which way
                        // the current state pointed, and onResponse handles both flags the same
                        // way.
                        if (!mQAResponse.getIsHide()) {
                            STR_FLAG = "HIDE";
                        } else {
                            STR_FLAG = "UNHIDE";
                        }
                        Utility.sendApiCall(Request.Method.POST, "https://cms.conference-app.example/api/v1/questions_and_answers/" + "hide_question" + "/" + mQAResponse.getId(), null, Utility.getRequiredHeaders(), this, this, QuestionDetailsActivity.this);
                        break;
                    case R.id.vote_button:
                        // The vote button stays unclickable until showResponseMessage or
                        // onErrorResponse makes it clickable again. This blocks duplicate votes
                        // while a request is in flight.
                        mButtonVote.setClickable(false);
                        Utility.setProgressbar(mProgressDialog);
                        STR_FLAG = "Vote";
                        Utility.sendApiCall(Request.Method.POST, "https://cms.conference-app.example/api/v1/questions_and_answers/" + mQAResponse.getId() + "/" + "add_user_vote", null, Utility.getRequiredHeaders(), this, this, QuestionDetailsActivity.this);
                        break;
                    case R.id.save_to_notes_button:
                        Utility.setProgressbar(mProgressDialog);
                        STR_FLAG = "ADD_TO_NOTES";
                        // The note text is the two text views as currently displayed, including
                        // their label prefixes, joined by a newline. The id sent is the question's
                        // session id, not the question id.
                        String text = mTextQuestion.getText().toString() + "\n" + mTextAnswer.getText().toString();
                        Integer id = mQAResponse.getSessionId();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = Utility.getRequestParamHandle();
                            jsonObject.put("text", text);
                            jsonObject.put("id", id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Utility.sendApiCall(Request.Method.POST, "https://cms.conference-app.example/api/v1/questions_and_answers/" + "note", jsonObject, Utility.getRequiredHeaders(), this, this, QuestionDetailsActivity.this);
                        break;
                    default:
                        break;
                }
            } else {
                // Offline, only the back button still works. Every other click shows the offline
                // alert and sends nothing.
                if (view.getId() == R.id.toolbar_back_button) {
                    onBackPressed();
                } else {
                    Utility.showAlertDialog(this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // The question is reloaded with a progress dialog each time the activity comes to the
        // foreground, including the first time after onCreate.
        loadQuestion(mQuestionID, true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResponse(JSONObject response) {
        // The progress dialog is dismissed before routing. An action reply then calls
        // loadQuestion, which shows the dialog again for the reload.
        Utility.dismissProgressBar(mProgressDialog);
        switch (STR_FLAG) {
            case "QUESTION_DETAILS":
                try {
                    // The reply's result.data object is stored under result.path with
                    // CONFLICT_REPLACE. What updateUI parses is the copy read back from the
                    // database, not the in-memory JSON.
                    JSONObject data = response.optJSONObject("result").optJSONObject("data");
                    String path = response.optJSONObject("result").optString("path");
                    String dataQuery = data.toString();

                    mDatabase = mSqlHelper.getWritableDatabase();

                    ContentValues cv = new ContentValues();
                    cv.put("data", dataQuery);
                    cv.put("path", path);

                    mDatabase.insertWithOnConflict("response", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                    mDatabase.close();

                    String selectQuery = "SELECT * FROM response WHERE path = ?";
                    mDatabase = mSqlHelper.getReadableDatabase();
                    Cursor cursor = mDatabase.rawQuery(selectQuery, new String[]{path});
                    String dataDb = "";
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // Column index 2 is the stored data column that updateUI expects. When no
                        // row matches the path, an empty string is passed on.
                        dataDb = cursor.getString(2);
                    }
                    cursor.close();
                    mDatabase.close();

                    updateUI(dataDb);

                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.dismissProgressBar(mProgressDialog);
                }
                break;
            // Every action that changes the question refreshes it from the server and then shows
            // the server's message. Favoriting only refreshes and shows no message.
            case "ANS":
            case "Vote":
            case "UNANS":
            case "HIDE":
            case "UNHIDE":
            case "ADD_TO_NOTES":
                loadQuestion(mQAResponse.getId(), true);
                showResponseMessage(response);
                break;
            case "FAV":
                loadQuestion(mQAResponse.getId(), true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        Utility.dismissProgressBar(mProgressDialog);
        // Re-enables voting after any failed request, since this handler does not know which
        // request failed.
        mButtonVote.setClickable(true);
    }

    private void showInputTextDialog() {
        TextView title = new TextView(this);
        title.setText(R.string.submit_answer);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCustomTitle(title);
        final EditText input = new EditText(this);
        input.setHint(R.string.enter_answer_hint);
        // The answer field is capped at 500 characters.
        Utility.setMaxLength(input, 500);
        alertDialogBuilder.setView(input);
        alertDialogBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        if (Utility.isInternetAvailable(QuestionDetailsActivity.this)) {
                            String answerText = input.getText().toString().trim();
                            // The answer is trimmed first, so an answer made only of spaces counts
                            // as blank and is rejected with an alert instead of being sent.
                            if (answerText.length() > 0) {
                                STR_FLAG = "ANS";
                                Utility.setProgressbar(mProgressDialog);
                                answeredQuestion(mQAResponse.getId(), answerText, "ANS");
                            } else {
                                Utility.showAlertDialog(QuestionDetailsActivity.this, "Answer cannot be blank");
                            }
                            dialog.dismiss();
                        } else {
                            Utility.showAlertDialog(QuestionDetailsActivity.this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Callers pass the question's id as sessionId. The flag is stored just before sending so that
     * the reply is routed as ANS or UNANS.
     */
    private void answeredQuestion(int sessionId, String text, String flag) {

        JSONObject jsonObject = null;
        try {
            jsonObject = Utility.getRequestParamHandle();
            jsonObject.put("answer_text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        STR_FLAG = flag;
        Utility.sendApiCall(Request.Method.POST, "https://cms.conference-app.example/api/v1/questions_and_answers/" + sessionId + "/" + "answer_question", jsonObject, Utility.getRequiredHeaders(), this, this, QuestionDetailsActivity.this);
    }

    /**
     * Only result.message is used from the reply, shown in an alert. The vote button is re-enabled
     * here because vote replies reach this method.
     */
    private void showResponseMessage(JSONObject response) {
        try {
            BadgeRoot responseRoot = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create()
                    .fromJson(response.toString(), BadgeRoot.class);
            Utility.showAlertDialog(this, responseRoot.getResult().getMessage());
            mButtonVote.setClickable(true);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}
