package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.welrinia.events.Model.Question;
import com.welrinia.events.Model.SurveyData;
import com.welrinia.events.Model.ValidationRules;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category Survey
 * shows the survey for feedback and
 * also manages the Offline support and shows that data
 */
public class SessionSurvey extends BaseActivity {

    private int mSessionId;
    /**
     * View flipper to show questions in sequential way
     */
    private ViewFlipper mViewFlipper;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private TextView mSurveySubmittedSuccessfully;
    private LinearLayout mLayoutNoSurvey;

    /**
     * we need to know where the question has reached from its start position
     */
    private int mCurrentQuestion;
    /*List of all questions of the survey, whose answers are sent on submit*/
    private ArrayList<Question> mListQuestion = new ArrayList<>();
    private Boolean mPostCall = false;
    /**
     * mQuestionCount is the number of question pages built so far; mQuestionsSize is the total
     * number of question pages in the survey.
     */
    private int mQuestionCount,mQuestionsSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_survey);

        LinearLayout layout = findViewById(R.id.parent_layout);
        layout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mLayoutNoSurvey = findViewById(R.id.no_survey_layout);
        super.displayToolbar();
        mContext = this;

        //initializing
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textView = findViewById(R.id.toolbar_title);
        ImageView backButton = findViewById(R.id.toolbar_back_button);
        mViewFlipper = findViewById(R.id.view_flipper);
        mSurveySubmittedSuccessfully = findViewById(R.id.survey_submitted_successfully);
        // Taps on the flipper are routed to onClick, which hides the keyboard.
        mViewFlipper.setOnClickListener(this);
        mProgressDialog = new ProgressDialog(mContext);

        //Setting Toolbar
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Constant.TOOLBAR_COLOR));
        textView.setText("Survey Form");

        backButton.setOnClickListener(this);

        // receiving session id from the intent
        mSessionId = getIntent().getIntExtra("id", 0);
        textView.setText(getIntent().getStringExtra("Session Title"));// from intent
        Utility.setProgressbar(mProgressDialog);//To start progress dialog

        //Sending survey api to get the survey
        Utility.sendApiCall(0,"https://cms.survey-portal.example/api/v1/session/surveyForm?id=" + mSessionId,null,Utility.getRequiredHeaders(),mContext,this,this);
    }

    @Override
    public void onResponse(JSONObject response) {

        Utility.dismissProgressBar(mProgressDialog);
        // The fetch and the submit share this callback, so mPostCall tells them apart. It is set
        // just before the POST and never cleared, so every response after that is handled as a
        // submission result.
        if (mPostCall) {
            mLayoutNoSurvey.setVisibility(View.VISIBLE);
            mLayoutNoSurvey.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            mSurveySubmittedSuccessfully.setText("Thank you for your feedback!");
            // The screen closes itself after 2000 ms. Tapping the thank-you text closes it sooner,
            // and both routes set the same feedback flags first.
            new Handler().postDelayed(new Runnable() { //setting boolean for FEEDBACK CHECK
                @Override
                public void run() {
                    // These two flags are set before finish(). The same pair is set on tap, on the
                    // toolbar back button and in onBackPressed.
                    AgendaDetailScreen.mIsUserCheckInCheckoutFeedbackSuccess = true;
                    Constant.CHECKIN_CHECKOUT_CHECK = Constant.FEEDBACK;
                    finish();
                }
            }, 2000);
            mSurveySubmittedSuccessfully.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //on click setting boolean for FEEDBACK CHECK
                    AgendaDetailScreen.mIsUserCheckInCheckoutFeedbackSuccess = true;
                    Constant.CHECKIN_CHECKOUT_CHECK = Constant.FEEDBACK;
                    finish();
                }
            });
        } else {
            //JSON parsing
            JSONObject object = response.optJSONObject("result").optJSONObject("data");
            // "path" is the key the survey is cached under, and the offline branch of
            // onErrorResponse looks it up again.
            String key = response.optJSONObject("result").optString("path");

            SQLiteDatabase database = mSqlHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            //Inserting data and path to save the data for later use(offline support)
            contentValues.put("data",object.toString());
            contentValues.put("path", key);

            // CONFLICT_REPLACE overwrites any existing row the new one conflicts with, so fetching
            // the same survey again refreshes the cached copy instead of failing.
            database.insertWithOnConflict("response", null,contentValues,SQLiteDatabase.CONFLICT_REPLACE);//inserting the survey

            database.close();

            //retriving the saved data from database
            database = mSqlHelper.getReadableDatabase();
            // The cached row is read back, so the online and offline paths both pass the same
            // stored string to updateUI.
            Cursor cursor = database.rawQuery("SELECT * FROM response WHERE path = ?",
                    new String[]{key});
            String result = "";
            if (cursor.getCount() > 0){
                cursor.moveToFirst();
                result = cursor.getString(2);
            }
            cursor.close();
            database.close();
            updateUI(result);
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        String key = "";
        String result = "";
        Utility.dismissProgressBar(mProgressDialog);
        try {
            if (mPostCall) {
                super.onErrorResponse(error);
                // The dialog cannot be cancelled, so the screen closes only through OK.
                new AlertDialog.Builder(mContext)
                        .setTitle("Offline!")
                        .setMessage("Your request is queued, it will be processed once your device is connected to internet.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            } else {//if no responce is there getting the stored data
                // An error with status code -10 or no response falls back to the cached survey.
                // Any other failed fetch leaves the screen as it is.
                if (error.networkResponse == null || error.networkResponse.statusCode == -10) {
                    try {
                        if(error.networkResponse!=null)
                            key = new JSONObject(new String(error.networkResponse.data)).optString("path");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mDatabase = mSqlHelper.getReadableDatabase();
                    Cursor cursor = mDatabase.rawQuery("SELECT * FROM response WHERE path = ?",
                            new String[]{key});
                    if (cursor.getCount() > 0){
                        cursor.moveToFirst();
                        result = cursor.getString(2);
                    }
                    cursor.close();
                    mDatabase.close();
                    updateUI(result);
                }
            }
        }catch (NullPointerException e){
            Utility.logMe(e.getLocalizedMessage());
        }
    }

    @Override
    protected void updateUI(String result) {
        // A result exactly two characters long is treated as an empty survey and is not parsed.
        if (result.length() == 2){//when no responses are fetched
            mLayoutNoSurvey.setVisibility(View.VISIBLE);
            mLayoutNoSurvey.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        }
        else {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            Type type = new TypeToken<SurveyData>(){}.getType();
            SurveyData survey = gson.fromJson(result, type);
            survey.getSurveyId();

            // All questions that get a page are counted before any page is built, so mQuestionsSize is the full
            // total while the builders run. With 3 questions, the third page is built when
            // mQuestionCount is 3, which equals 3, so its button reads "Save".
            for (Question question : survey.getQuestions()){
                if (question.getQuestionType().matches("long|radio|checkbox")) mQuestionsSize++;//getting the total questions list
            }
            /*
             * get the list of all the questions present in the survey
             * */
            for (Question question : survey.getQuestions()) {
                mListQuestion.add(question);
                // This is incremented before the page is built, so each builder sees its own
                // 1-based position. A question of any other type is not counted and gets no page,
                // but is still sent on submit.
                if (question.getQuestionType().matches("long|radio|checkbox")) mQuestionCount++;//current question number

                if (question.getQuestionType().equals("long")) {
                    addLongQuestionLayout(question);

                } else if (question.getQuestionType().equals("radio")) {
                    addRadioQuestionLayout(question);

                } else if (question.getQuestionType().equals("checkbox")) {
                    addCheckboxQuestionLayout(question);
                }

            }
            if(mListQuestion.size()==0){
                mLayoutNoSurvey.setVisibility(View.VISIBLE);
                mLayoutNoSurvey.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            }else {
                mLayoutNoSurvey.setVisibility(View.GONE);
            }
        }
    }

    /**
     * <h1>Checkbox type question generator</h1>
     * @param question getting the data from question that will be show as qestion
     */
    private void addCheckboxQuestionLayout(final Question question) {

        LayoutInflater layoutInflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.survey_checkbox_question_cell, null);

        TextView textView = view.findViewById(R.id.survey_question);
        textView.setText(question.getQuestionText());//set question text


        final LinearLayout checkboxLayout = view.findViewById(R.id.checkbox);//this will get the layout and will add the values to and fro
        for(int i = 0; i<question.getAnswerOptions().size();i++){

            /*Creating checkboxes for the checkbox quetions*/
            final CheckBox checkBox = new CheckBox(mContext);
            checkBox.setText(question.getAnswerOptions().get(i));
            checkBox.setId(i);

            // Inserting at index i keeps the boxes in the same order as the answer options.
            checkboxLayout.addView(checkBox,i);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    saveAnswers(checkboxLayout,question);
                }
            });
        }
        Button next = view.findViewById(R.id.next);
        next.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        if(mQuestionCount == mQuestionsSize){
            next.setText("Save");
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // presence must be a numeric string, since Integer.parseInt throws on anything
                // else. A value of 1 makes an answer required.
                if(Integer.parseInt(question.getValidationRules().getPresence()) == 1){

                    // saveAnswers leaves an empty list when all boxes are unchecked, so an empty
                    // list is rejected just like an unset answer.
                    if(question.getAnswer()==null || question.getAnswer().size()==0){
                        Utility.showDialog(mContext,"Please Answer The Question");
                    }else{

                        mCurrentQuestion++;

                        // mCurrentQuestion is the 0-based index of the page being left. With 3
                        // questions, leaving the last page raises it from 2 to 3, which is not
                        // below 3, so the answers are submitted instead of flipping.
                        if(mCurrentQuestion < mQuestionCount){
                            mViewFlipper.showNext();
                        }else {
                            next.setText("Save");
                            sendFeedbackResponse();
                        }
                    }
                }else{
                    mCurrentQuestion++;

                    if(mCurrentQuestion < mQuestionCount){
                        mViewFlipper.showNext();
                    }else {
                        next.setText("Save");
                        sendFeedbackResponse();
                    }

                }

            }
        });
        mViewFlipper.addView(view);
    }

    /**
     * <h1>To save the checked values of the checkboxes as the answer</h1>
     * @param vg the layout retrieved will be used
     * @param q question that is being edited
     */
    public void saveAnswers(ViewGroup vg, final Question q) {

        // A fresh list is assigned before scanning the boxes, so unchecking every box leaves an
        // empty answer rather than the previous selection.
        ArrayList<String> answers = new ArrayList<>();
        q.setAnswer(answers);

        for (int i = 0; i < vg.getChildCount(); i++) {//get the count of answers
            View v = vg.getChildAt(i);

            if (v instanceof CheckBox) {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {//if the value is true
                    /*add the answer in the list*/
                    answers.add(String.valueOf(cb.getText()));
                    q.setAnswer(answers);//setting the value
                }
            }

        }
    }

    /**
     * <h1>Radio type question generator</h1>
     * @param question a question object that will return question text
     */
    private void addRadioQuestionLayout(final Question question) {

        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.survey_radio_question_cell, null);
        TextView textView = view.findViewById(R.id.survey_question);
        textView.setText(question.getQuestionText());//set question on text view

        final RadioGroup group=view.findViewById(R.id.radio_group);

        group.removeAllViews();//remove all the values from view
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        for(int i=0;i<question.getAnswerOptions().size(); i++){
            /*Building radio button for each options*/
            RadioButton radioButton = new RadioButton(mContext);
            radioButton.setChecked(question.getAnswerRadio());

            radioButton.setText(question.getAnswerOptions().get(i));
            group.addView(radioButton,i,params);
        }

        /*on checked setting into answer*/
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                ArrayList<String> answers = new ArrayList<>();
                answers.clear();
                // The buttons were added without ids. RadioGroup gives each child a generated id,
                // and checkedId refers to that id, looked up inside this question's page.
                RadioButton radioButton = view.findViewById(checkedId);
                answers.add(String.valueOf(radioButton.getText()));
                question.setAnswer(answers);
                question.setAnswerRadio(true);
            }
        });
        Button next = view.findViewById(R.id.next);
        next.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        if(mQuestionCount == mQuestionsSize){
            next.setText("Save");
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Integer.parseInt(question.getValidationRules().getPresence()) == 1){

                    // Only null is rejected here. After any option is picked the answer is a
                    // one-element list, so picking once satisfies the rule.
                    if((question.getAnswer()==null)){
                        Utility.showDialog(mContext,"Please Answer The Question");
                    }else{

                        mCurrentQuestion++;

                        if(mCurrentQuestion < mQuestionCount){
                            mViewFlipper.showNext();
                        }else {
                            next.setText("Save");
                            sendFeedbackResponse();
                        }
                    }
                }else{
                    mCurrentQuestion++;

                    if(mCurrentQuestion < mQuestionCount){
                        mViewFlipper.showNext();
                    }else {
                        next.setText("Save");
                        sendFeedbackResponse();
                    }

                }

            }
        });
        mViewFlipper.addView(view);
    }

    /**
     * <h1>Long type question generator</h1>
     * @param question takes question and shows in the out view
     */
    private void addLongQuestionLayout(final Question question) {

        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.survey_short_question_cell, null);
        TextView textView = view.findViewById(R.id.survey_question);
        textView.setText(question.getQuestionText());
        Button next = view.findViewById(R.id.next);
        next.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));
        if(mQuestionCount == mQuestionsSize){
            next.setText("Save");
        }
        final EditText surveyAnswer = view.findViewById(R.id.survey_answer);
        // The hint shows the same minimum and maximum that the Next button enforces.
        surveyAnswer.setHint(getResources().getString(R.string.enter_your_answer) + " " + question.getValidationRules().getMinimum() + " "
                + getResources().getString(R.string.to) + " " + question.getValidationRules().getMaximum()
                + " " + getResources().getString(R.string.characters));
        surveyAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each edit replaces the answer with a one-element list holding the whole text. If
                // the field is never typed in, the answer stays unset.
                ArrayList<String> answer = new ArrayList<>();
                answer.add(String.valueOf(surveyAnswer.getText()));
                question.setAnswer(answer);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ValidationRules validationRules = question.getValidationRules();

                // The minimum and maximum are strings, parsed on every tap. Both must be numeric.
                int minimumChar = Integer.parseInt(validationRules.getMinimum());
                int maximumChar = Integer.parseInt(validationRules.getMaximum());

                if (Integer.parseInt(validationRules.getPresence()) == 1) {

                    // The length is checked untrimmed, so spaces count. With a minimum of 10 and a
                    // maximum of 200, a 5-character answer is rejected.
                    if (surveyAnswer.getText().length() < minimumChar ||
                            surveyAnswer.getText().length() > maximumChar) {
                        surveyAnswer.setError("Enter text between " + minimumChar + " and " +
                                maximumChar + " characters");
                        surveyAnswer.requestFocus();
                    } else {

                        longQuestion(next);
                    }

                } else {

                    // An optional answer that is blank or only whitespace skips the length check
                    // and moves on. Any other text must still fit the bounds.
                    if (surveyAnswer.getText().toString().trim().length() == 0) {
                        longQuestion(next);
                    } else if (surveyAnswer.getText().length() < minimumChar ||
                            surveyAnswer.getText().length() > maximumChar) {
                        surveyAnswer.setError("Enter text between " + minimumChar + " and " +
                                maximumChar + " characters");
                        surveyAnswer.requestFocus();
                    } else {
                        longQuestion(next);
                    }
                }
            }
        });
        mViewFlipper.addView(view);
    }

    /**
     * <h1>Navigator for Different types of question</h1>
     * this method takes the button and change it to next and show the individual question
     * @param next button next
     */
    public void longQuestion(Button next) {

        mCurrentQuestion++;

        if(mCurrentQuestion < mQuestionCount){
            mViewFlipper.showNext();
        }else {
            next.setText("Save");
            sendFeedbackResponse();
        }
    }

    /**
     * <h1>Sending Feedback Response</h1>
     * this takes the answers of all questions as json and sends them to server.
     */
    public void sendFeedbackResponse() {
        JSONObject feedbackObject = new JSONObject();//creating new objects
        JSONObject surveyObject = new JSONObject();

        for (Question question : mListQuestion) {

            JSONObject answerObject;
            try {
                answerObject = new JSONObject();
                JSONArray answerArray = new JSONArray(question.getAnswer());
                answerObject.put("answer_text", answerArray);
                // Answers are keyed by question id. The result is {"attempt": {<id>:
                // {"answer_text": [...]}}}, and re-putting "attempt" each pass stores the same
                // growing object.
                feedbackObject.put(question.getQuestionId(), answerObject);
                surveyObject.put("attempt", feedbackObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This must be set before the request goes out, so that both callbacks treat the reply as
        // the submission result.
        mPostCall=true;//to know that the next response belongs to the post call
        Utility.setProgressbar(mProgressDialog);
        // This uses the same URL as the fetch; only the first argument and the body differ.
        Utility.sendApiCall(1,"https://cms.survey-portal.example/api/v1/session/surveyForm?id=" + mSessionId,surveyObject,Utility.getRequiredHeaders(),mContext,this,this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back_button:
                    /*
                     * to change the CheckIN CheckOUT button's condition to Feedback from Checkout,
                     * when their feedback is submitted from feedback screen
                     * */
                if(mSurveySubmittedSuccessfully.getText().toString().equals("Thank you for your feedback!")){
                    AgendaDetailScreen.mIsUserCheckInCheckoutFeedbackSuccess = true;
                    Constant.CHECKIN_CHECKOUT_CHECK = Constant.FEEDBACK;
                }
                finish();
                break;

            case R.id.view_flipper:
                 //to hide the keyboard on tap of screen
                Utility.hideKeyboard(view, mContext);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        /*
         * to change the CheckIN CheckOUT button's condition to Feedback from Checkout,
         * when their feedback is submitted from feedback screen
         * */
        if(mSurveySubmittedSuccessfully.getText().toString().equals("Thank you for your feedback!")){
            AgendaDetailScreen.mIsUserCheckInCheckoutFeedbackSuccess = true;
            Constant.CHECKIN_CHECKOUT_CHECK = Constant.FEEDBACK;
        }
        finish();
    }
}
