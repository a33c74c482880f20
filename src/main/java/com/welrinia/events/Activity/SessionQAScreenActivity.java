/*
 * Shows the questions for one session, chosen by the Session_Id intent extra, in unanswered and
 * answered tabs, and lets the user post a new question. Questions are fetched once on resume and
 * then every five seconds while the screen is visible. Each reply is parsed in updateUI and split
 * by sortQuestion into a shared map, and setData pushes the list for the selected tab to the
 * adapter. Switching tabs reads that cached map and makes no request. Posting goes through the
 * local sendApiCall; when offline, it reports the failure to the error listener with a synthetic
 * NetworkResponse instead of queueing the request.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.QAViewAdapter;
import com.welrinia.events.AppController.CustomJSONObjectRequest;
import com.welrinia.events.AppController.CustomVolleyRequestQueue;
import com.welrinia.events.Model.QAResponse;
import com.welrinia.events.Model.UserDetails;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionQAScreenActivity extends BaseActivity {
    /**
     * Holds the trimmed text from the question dialog; it is set only when OK is pressed and is
     * passed to addQuestion when non-blank.
     */
    private String mStringNewQuestionText;
    private ProgressDialog mProgressDialog;
    /**
     * mTextColor is white and mButtonColor is the theme button color; updateButton swaps them
     * between the two tabs, and updateUI later compares a tab's text color with mButtonColor to
     * tell which tab is selected.
     */
    private int mTextColor, mButtonColor;

    /**
     * Defaults to 0 when the extra is absent, so both request URLs then end in session 0.
     */
    private int mSessionId;
    /**
     * Name of the selected tab, compared with the unanswered, answered and comment string
     * resources; the poller and setData fill the list only for the first two.
     */
    private String mGetButtonTextName;

    private RecyclerView mQuestionsRecyclerView;
    private QAViewAdapter mAdapter;
    private FloatingActionButton mFloatingActionButton;
    private LinearLayout mLayoutNoQuestionAvailable, mLayoutQuestionVote;
    private TextView mTextUnAnsweredTabButton, mTextAnsweredTabButton;
    private ArrayList<QAResponse> mQuestionList;

    /**
     * Keyed "ANS" and "UNANS" by sortQuestion, which replaces both entries on every parsed reply;
     * until the first reply, get returns null for either key, and setData treats that as an empty
     * list.
     */
    private HashMap<String, ArrayList<QAResponse>> mQuestionFilteredHashMap = new HashMap<>();

    Handler handler = new Handler();
    /**
     * Kept so onPause can remove exactly the runnable that onResume posted.
     */
    private Runnable mRunnable;
    private int mDelay = 5 * 1000; //Delay for 5 seconds.  One second = 1000 milliseconds.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextColor = Color.parseColor("#FFFFFF");
        mButtonColor = Color.parseColor(Constant.BUTTON_COLOR);
        setContentView(R.layout.activity_session_qa_screen);
        mProgressDialog = new ProgressDialog(this);

        CoordinatorLayout coordinatorLayout = findViewById(R.id.session_parent_qa_layout);
        coordinatorLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        Intent intent = getIntent();
        mSessionId = intent.getIntExtra("Session_Id", 0);

        ImageView mImageBackButton = findViewById(R.id.toolbar_back_button);
        mImageBackButton.setOnClickListener(this);

        TextView mTextTitle = findViewById(R.id.toolbar_title);
        mTextTitle.setText("Q&A");

        super.displayToolbar();
        mFloatingActionButton = findViewById(R.id.add_question_button);
        mFloatingActionButton.setOnClickListener(this);

        LinearLayout linearLayout = findViewById(R.id.button_layout);
        linearLayout.setBackgroundColor(mTextColor);


        mTextUnAnsweredTabButton = findViewById(R.id.unanswered_tab_button);
        mTextUnAnsweredTabButton.setOnClickListener(this);
        mTextAnsweredTabButton = findViewById(R.id.answered_tab_button);
        mTextAnsweredTabButton.setOnClickListener(this);
        mGetButtonTextName = getResources().getString(R.string.unanswered);
        // Selects the unanswered tab at start: it gets white text on the button color, and the
        // answered tab gets button-color text on white.
        updateButton(mButtonColor, mTextColor, mTextColor, mButtonColor);

        mQuestionsRecyclerView = findViewById(R.id.qa_list);
        // Use a linear layout manager
        mAdapter = new QAViewAdapter(this, mSessionId);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mQuestionsRecyclerView.setLayoutManager(mLayoutManager);
        mQuestionsRecyclerView.setAdapter(mAdapter);

        mLayoutNoQuestionAvailable = findViewById(R.id.no_questions_available_layout);
        mLayoutNoQuestionAvailable.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mLayoutQuestionVote = findViewById(R.id.question_vote);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new runnable is created on every resume and stored in mRunnable, and onPause removes
        // it, so only one polling loop runs at a time; the first poll fires 5000 ms after resume
        // and each run posts itself again.
        handler.postDelayed(mRunnable = new Runnable() {
            public void run() {

                if (mGetButtonTextName.equals(getResources().getString(R.string.unanswered))
                        || mGetButtonTextName.equals(getResources().getString(R.string.answered))) {
                    getAllQuestions();
                } else if(mGetButtonTextName.equals(getResources().getString(R.string.comment))) {
                    // On the comment tab the list is hidden and no request is made, but the loop
                    // keeps rescheduling itself.
                    mQuestionsRecyclerView.setVisibility(View.GONE);
                }
                System.out.println("Running");
                // Poll the server again after the delay

                handler.postDelayed(this, mDelay);
            }
        }, mDelay);

        // The immediate fetch below shows the progress dialog; the timed polls do not show it.
        Utility.setProgressbar(mProgressDialog);
        getAllQuestions();

    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(mRunnable); //stop handler when activity not visible
        super.onPause();
    }

    public void getAllQuestions() {
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> hashMapHeader = Utility.getRequiredHeaders();
        String url = "https://cms.qa-host.example/api/v1/questions_and_answers/all_questions/" + mSessionId;
        // Method 0 is Volley's GET with an empty JSON body; this activity is passed as the context
        // and as both listeners.
        Utility.sendApiCall(0, url, jsonObject, hashMapHeader, this, this, this);
    }

    private void addQuestion(String questionText) {
        JSONObject jsonObjectRequest = null;
        try {
            jsonObjectRequest = Utility.getRequestParamHandle();
            // The question is added under the key question_text to the base parameters built by
            // Utility.
            jsonObjectRequest.put("question_text", questionText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> hashMapHeader = Utility.getRequiredHeaders();
        String url = "https://cms.qa-host.example/api/v1/questions_and_answers/" + mSessionId + "/add_question";
        // Method 1 is Volley's POST. Both callbacks dismiss the dialog shown by
        // showInputTextDialog, and on success the whole list is fetched again rather than the new
        // question being inserted locally.
        sendApiCall(1, url, jsonObjectRequest, hashMapHeader, this, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Utility.dismissProgressBar(mProgressDialog);
                getAllQuestions();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.dismissProgressBar(mProgressDialog);
            }
        });

    }

    private void sendApiCall(int method, String url, JSONObject requestBody,
                             HashMap<String, String> headers, Context context,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Offline calls never reach the queue: the error listener is called at once with a
        // VolleyError whose NetworkResponse carries a negative marker status. Any method other
        // than 0 or 1 gets no callback when offline.
        if (Utility.isInternetAvailable(this)) {
            RequestQueue requestQueue;
            requestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
            CustomJSONObjectRequest jsonObjectRequest = new CustomJSONObjectRequest(method,
                    url, requestBody, headers, listener, errorListener);
            // TimeUnit.SECONDS.toMillis(180) gives 180,000 ms, a three-minute timeout.
            // The policy allows one retry with a backoff multiplier of 1.0.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(180),
                    1, 1.0f));
            requestQueue.add(jsonObjectRequest);
        } else if (method == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The path is the part of the URL after "v1"; for
                // .../api/v1/questions_and_answers/all_questions/7 it is
                // "/questions_and_answers/all_questions/7".
                jsonObject.put("path", url.split("v1")[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Status -10 marks an offline GET; the path JSON is sent as the body bytes, with no
            // header map.
            NetworkResponse networkResponse = new NetworkResponse(-10, jsonObject.toString().getBytes(),
                    null, false, 0);
            VolleyError volleyError = new VolleyError(networkResponse);
            errorListener.onErrorResponse(volleyError);
        } else if (method == 1) {
            // Offline POST: status -11, the same path JSON, and the request's fields copied as
            // strings into the response's header map.
            JSONObject jsonObject = new JSONObject();
            try {
                // For .../api/v1/questions_and_answers/7/add_question this yields
                // "/questions_and_answers/7/add_question".
                jsonObject.put("path", url.split("v1")[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> postBody = new HashMap<>();
            try {
                // A null request body makes keys() throw NullPointerException, which is caught, so
                // the error callback still fires with an empty field map.
                Iterator iterator = requestBody.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String val = "";
                    try {
                        // Android's getString turns non-string values into their string form; a
                        // failed read leaves the value as an empty string.
                        val = requestBody.getString(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postBody.put(key, val);
                }
            } catch (NullPointerException ex) {

            }
            NetworkResponse networkResponse = new NetworkResponse(-11, jsonObject.toString().getBytes(),
                    postBody, false, 0);
            VolleyError volleyError = new VolleyError(networkResponse);
            errorListener.onErrorResponse(volleyError);
        }

    }


    @Override
    protected void updateUI(String response) {
        Utility.dismissProgressBar(mProgressDialog);
        // LOWER_CASE_WITH_UNDERSCORES matches camelCase field names to underscored JSON keys, so a
        // field named isAnswered would read is_answered; the reply is read as a top-level JSON
        // array.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        mQuestionList = gson.fromJson(response, new TypeToken<ArrayList<QAResponse>>() {
        }.getType());

        sortQuestion();
        // The selected tab is read back from colors: updateButton gives the answered tab
        // button-color text only while the unanswered tab is selected, so that case shows "UNANS".
        // scrollTotop is false so that a poll does not move the user's scroll position.
        if (mTextAnsweredTabButton.getCurrentTextColor() == mButtonColor) {
            setData(mQuestionFilteredHashMap.get("UNANS"), false);
        } else {
            setData(mQuestionFilteredHashMap.get("ANS"), false);
        }
    }

    private void setData(ArrayList<QAResponse> question_data, boolean scrollTotop) {
        // Null covers a key that sortQuestion has not filled yet.
        if (question_data == null || question_data.size() == 0) {
            mQuestionsRecyclerView.setVisibility(View.GONE);
            mLayoutNoQuestionAvailable.setVisibility(View.VISIBLE);
        } else {
            // If data is present but the comment tab is selected, neither the list nor the empty
            // layout is changed.
            if (mGetButtonTextName.equals(getResources().getString(R.string.unanswered))
                    || mGetButtonTextName.equals(getResources().getString(R.string.answered))) {
                mQuestionsRecyclerView.setVisibility(View.VISIBLE);
                // Only tab switches, through closeCommentFragment, pass true.
                if (scrollTotop)
                    mQuestionsRecyclerView.scrollToPosition(0);
                mLayoutNoQuestionAvailable.setVisibility(View.GONE);
                // The adapter gets the map's list itself; sortQuestion puts new lists in the map
                // on the next reply rather than changing this one.
                mAdapter.setData(question_data);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_question_button:
                showInputTextDialog();
                break;
            case R.id.unanswered_tab_button:
                // Switching tabs only redisplays the cached "UNANS" list; fresh data arrives with
                // the next poll.
                mGetButtonTextName = getResources().getString(R.string.unanswered);
                closeCommentFragment(v, "UNANS");
                // The vote layout is visible on the unanswered tab only.
                mLayoutQuestionVote.setVisibility(View.VISIBLE);
                updateButton(mButtonColor, mTextColor, mTextColor, mButtonColor);

                break;
            case R.id.answered_tab_button:
                mGetButtonTextName = getResources().getString(R.string.answered);
                closeCommentFragment(v, "ANS");
                mLayoutQuestionVote.setVisibility(View.GONE);
                // The colors are reversed, so the answered tab gets white text on the button
                // color.
                updateButton(mTextColor, mButtonColor, mButtonColor, mTextColor);

                break;
            case R.id.toolbar_back_button:
                SessionQAScreenActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly, as the toolbar back button does.
        SessionQAScreenActivity.this.finish();
    }

    /**
     * Parameter order: the answered tab's text color, then its background, then the unanswered
     * tab's text color, then its background.
     */
    private void updateButton(int textbuttonColor, int buttonColor, int textUnansButtonColor, int unansButtonColor) {
        mTextUnAnsweredTabButton.setBackgroundColor(unansButtonColor);
        mTextUnAnsweredTabButton.setTextColor(textUnansButtonColor);
        mTextAnsweredTabButton.setBackgroundColor(buttonColor);
        mTextAnsweredTabButton.setTextColor(textbuttonColor);
    }

    /**
     * Called on each tab click: it hides the keyboard for the clicked view, shows the add-question
     * button again, and shows the cached list for the key, scrolled to the top.
     */
    public void closeCommentFragment(View view, String key) {

        Utility.hideKeyboard(view, this);
        mFloatingActionButton.setVisibility(View.VISIBLE);

        setData(mQuestionFilteredHashMap.get(key), true);

    }

    private void showInputTextDialog() {

        TextView tv_title = new TextView(this);
        tv_title.setText(getResources().getString(R.string.question));
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextColor(Color.BLACK);
        tv_title.setTextSize(20f);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(tv_title);
        // Use an EditText view to get user input.
        final EditText input = new EditText(this);
        input.setHint(R.string.enter_question_hint);
        // Input is capped at 500 characters through Utility.
        Utility.setMaxLength(input, 500);
        builder.setView(input);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Trimming means a question made only of spaces is rejected as blank.
                mStringNewQuestionText = input.getText().toString().trim();
                if (mStringNewQuestionText.length() > 0) {
                    // Connectivity is checked here so that the offline case shows an alert instead
                    // of reaching sendApiCall's synthetic error path.
                    if (Utility.isInternetAvailable(SessionQAScreenActivity.this)) {
                        Utility.setProgressbar(mProgressDialog);
                        addQuestion(mStringNewQuestionText);
                    } else {
                        Utility.showAlertDialog(SessionQAScreenActivity.this, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                    }

                } else {
                    Utility.showAlertDialog(SessionQAScreenActivity.this, "Question cannot be blank");
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        // show() builds and displays the dialog; both buttons dismiss it.
        builder.show();


    }

    private void sortQuestion() {
        // Splits mQuestionList into answered and unanswered lists, keeping the server's order
        // within each.
        ArrayList<QAResponse> answeredQuestion = new ArrayList<>(), unansweredQuestion = new ArrayList<>();
        for (QAResponse qaResponse : mQuestionList) {
            // User details are read for each question; the role decides whether hidden questions
            // are kept.
            UserDetails userDetails = Utility.getUserDetails(this);
            // Hidden questions are not shown to attendees
            if (qaResponse.getIsHide() && userDetails.getUserRole().equals("ATTENDEE"))
                continue;
            // Roles other than ATTENDEE keep hidden questions, and those are sorted by
            // getIsAnswered like the rest.
            if (qaResponse.getIsAnswered())
                answeredQuestion.add(qaResponse);
            else
                unansweredQuestion.add(qaResponse);
        }
        mQuestionFilteredHashMap.put("ANS", answeredQuestion);
        mQuestionFilteredHashMap.put("UNANS", unansweredQuestion);

    }
}
