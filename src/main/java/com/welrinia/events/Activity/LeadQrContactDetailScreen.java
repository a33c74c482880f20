/*
 * Shows and saves one lead captured through a QR scan, in one of two modes chosen by the "user_id"
 * extra. A non-zero value means the screen only records question answers for that scanned user;
 * otherwise it edits the contact fields and answers of the lead passed in "LeadList". onCreate
 * reads the question set from the cached "response" table and hands it, with any earlier answers,
 * to LeadQuestionsAdapter. Every exit except Cancel runs saveLeadDetails, which calls the lead API
 * when online or writes the lead into the cached "/user/lead" JSON list when offline.
 * getLeadPosition reloads mLeadArrayList from that cache and sets mIsLeadPresent, so it must run
 * before the list is searched or written back, as clearLocalDB does after a successful call.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.LeadQuestionsAdapter;
import com.welrinia.events.Model.Lead;
import com.welrinia.events.Model.LeadAnswers;
import com.welrinia.events.Model.LeadQuestion;
import com.welrinia.events.Model.LeadQuestionsData;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSqlHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadQrContactDetailScreen extends BaseActivity{

    private EditText mEditTextLeadFirstName,mEditTextLeadAddress,mEditTextLeadPhone,mEditTextLeadEmail,mEditTextLeadPosition;
    /**
     * Values copied from the incoming lead in onCreate. Each is "" rather than null when the lead
     * lacks it, so the trimmed comparisons in checkIsLeadDetailsChanged need no null checks.
     */
    private String mFullName="",mUserAddress="",mPosition="",mEmail="";
    /**
     * mFirstName stays "" when the lead has no name, and that emptiness decides whether the inputs
     * accept focus and whether validation runs. mUserAddorUpdate holds the lead's add/update flag,
     * which is compared with the R.string.add and R.string.update texts to choose POST or PUT in
     * updatedLeadContact.
     */
    private String mPhoneNumber="",mOrganization,mFirstName = "", mUserAddorUpdate = "";
    private ProgressDialog mProgressDialog;
    /**
     * mLeadQrContactId is the id of the lead being edited and the key used to find it in the
     * cached list. mUserId is the "user_id" extra; any non-zero value switches the screen into
     * questions-only mode.
     */
    private int mLeadQrContactId,mUserId;
    /**
     * Static, so it outlives this activity instance; it is set to the user id queued while offline
     * in saveLeadDetails.
     */
    public static int mOfflineUserId;
    private WelriniaSqlHelper mSqlHelper;
    private SQLiteDatabase mSqlLiteDatabase;
    private LeadQuestionsAdapter mLeadQuestionsAdapter;
    /**
     * Working copy of the cached "/user/lead" list. getLeadPosition replaces it whenever a cached
     * row exists, so its contents are only current right after that call.
     */
    private ArrayList<Lead> mLeadArrayList=new ArrayList<>();
    /**
     * Set true by getLeadPosition when the current id is found in the cache, and read by the
     * offline branch of saveLeadDetails.
     */
    private boolean mIsLeadPresent=false;

    /**
     * Builds the form, loads the cached question set and fills the screen according to mode. With
     * a non-zero "user_id" extra, all contact inputs are hidden and the adapter gets the questions
     * with null answers. Otherwise the leads in the "LeadList" extra fill the inputs and their
     * answers go to the adapter. At the end, the inputs are made non-focusable when the lead has
     * no name.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_lead_qr_contact_detail_screen);

        LinearLayout mRootLayout = findViewById (R.id.activity_lead_qr_contact_detail_screen);
        LinearLayout textLayout = (LinearLayout) findViewById (R.id.text_layout);
        LinearLayout rankLayout = (LinearLayout) findViewById (R.id.rank_radio_group_layout);
        TextView questionsTextView=findViewById (R.id.questions_tv);

        Toolbar toolbar = findViewById (R.id.toolbar);
        ImageView toolbarBack = findViewById (R.id.toolbar_back_button);
        TextView toolBarTitle = findViewById (R.id.toolbar_title);
        TextView rank=findViewById (R.id.rank);
        mProgressDialog = new ProgressDialog (this);
        super.displayToolbar ();

        //Layouts
        final TextInputLayout firstName=findViewById (R.id.input_layout_first_name);
        final TextInputLayout address=findViewById (R.id.input_layout_address);
        final TextInputLayout position=findViewById (R.id.input_layout_position);
        final TextInputLayout phone=findViewById (R.id.input_layout_phone);
        final TextInputLayout email=findViewById (R.id.input_layout_email);
        TextInputLayout contactInformation=findViewById (R.id.contact_information);
        RecyclerView lead_questions_recycler_view=findViewById (R.id.lead_questions_recycler_view);

        // Set Click Listener.
        toolbarBack.setOnClickListener (this);
        // onClick handles only the back button, so a click on the toolbar itself reaches onClick
        // and does nothing.
        toolbar.setOnClickListener (this);

        mRootLayout.setBackgroundColor (Color.parseColor (Constant.APP_BACKGROUND_COLOR));

        //EDitText
        mEditTextLeadFirstName = (EditText) findViewById (R.id.contact_edit_first_name);
        mEditTextLeadAddress = (EditText) findViewById (R.id.contact_edit_address);
        mEditTextLeadPosition= (EditText) findViewById (R.id.contact_edit_position);
        mEditTextLeadPhone= (EditText) findViewById (R.id.contact_edit_phone);
        mEditTextLeadEmail = (EditText) findViewById (R.id.contact_edit_email);

        // Created before the cache read so that setQuestionsData below has an adapter to fill in
        // both modes.
        mLeadQuestionsAdapter = new LeadQuestionsAdapter (this);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager (this);
        linearLayoutManager.setOrientation (RecyclerView.VERTICAL);
        lead_questions_recycler_view.setLayoutManager (linearLayoutManager);
        lead_questions_recycler_view.setAdapter (mLeadQuestionsAdapter);

        mSqlHelper = new WelriniaSqlHelper (LeadQrContactDetailScreen.this);
        mSqlLiteDatabase = mSqlHelper.getReadableDatabase ();
        // The question set comes from the API response cached under its request path; column index
        // 2 of that row holds the JSON body.
        Cursor cursor = mSqlLiteDatabase.rawQuery ("SELECT * FROM response WHERE path = '/user/lead/questions'", null);
        String eventDetail = "";
        // When no row is cached, eventDetail stays "". Gson parses an empty string to null, which
        // takes the else branch below and hides the questions heading.
        if (cursor.getCount () > 0) {
            cursor.moveToFirst ();
            eventDetail = cursor.getString (2);
        }
        cursor.close ();
        // Closed right after the read; each later database step opens its own helper.
        mSqlLiteDatabase.close ();
        // Convert the saved JSON string to the lead questions data.
        Gson gson = new GsonBuilder ()
                .setFieldNamingPolicy (FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create ();
        java.lang.reflect.Type collectionType = new TypeToken<LeadQuestionsData> (){}.getType ();
        LeadQuestionsData data = gson.fromJson (eventDetail, collectionType);
        // Starts empty so the adapter still gets a non-null list when nothing is cached.
        ArrayList<LeadQuestion> leadQuestions=new ArrayList<> ();
        if (data != null) {
            leadQuestions= data.getQuestions ();
            questionsTextView.setVisibility (View.VISIBLE);

            // The heading stays visible only when the cached data holds at least one question.
            if(leadQuestions.size ()<=0){
                questionsTextView.setVisibility (View.GONE);
            }
        } else {
            questionsTextView.setVisibility (View.GONE);
        }


        // Hidden by default and shown again only in the lead-edit branch.
        rankLayout.setVisibility (View.GONE);

        Intent intent = getIntent();
        mUserId = intent.getIntExtra ("user_id", 0);
        toolBarTitle.setText ("Lead Detail");
        // Questions-only mode: a scanned user id is present, so no contact information is
        // collected and only unanswered questions are shown.
        if(mUserId !=0){
            firstName.setVisibility (View.GONE);
            address.setVisibility (View.GONE);
            position.setVisibility (View.GONE);
            phone.setVisibility (View.GONE);
            email.setVisibility (View.GONE);
            contactInformation.setVisibility (View.GONE);
            textLayout.setVisibility (View.GONE);
            rank.setVisibility (View.GONE);
            mLeadQuestionsAdapter.setQuestionsData (leadQuestions,null);

            mLeadQuestionsAdapter.notifyDataSetChanged ();
        }
        else{
            rankLayout.setVisibility (View.VISIBLE);
            // Lead-edit mode: the caller passes the lead or leads to show as a serialized list.
            ArrayList<Lead> mLeadList = (ArrayList<Lead>) intent.getSerializableExtra ("LeadList");

            // Each lead overwrites the same fields and resets the adapter. When the list holds
            // more than one lead, the last one is what the form shows and what gets saved.
            for (Lead lead:mLeadList) {
                try{
                    ArrayList<LeadAnswers> leadAnswers=lead.getLeadAnswers ();
                    // The display name falls back to the id. A lead with no name and id 42 shows
                    // "42", while mFirstName stays "" and marks the lead as unnamed.
                    mFullName = lead.getName () != null ? lead.getName () : lead.getId () != null ? String.valueOf (lead.getId ()) : "";
                    mFirstName = lead.getName () != null ? lead.getName () : "";
                    mUserAddress = lead.getAddress () != null ? lead.getAddress () : "";
                    mEmail = lead.getEmail () != null ? lead.getEmail () : "";
                    mPhoneNumber = lead.getPhone () != null ? lead.getPhone () : "";
                    mPosition = lead.getPosition ()!= null ? lead.getPosition () : "";
                    mUserAddorUpdate = lead.getUserAddUpdate () != null ? lead.getUserAddUpdate () : "";
                    mEditTextLeadFirstName.setText (Utility.capitalize (mFullName));
                    // Moves the cursor to the end of the trimmed name so editing continues after
                    // the existing text.
                    mEditTextLeadFirstName.setSelection (mFullName.trim ().length ());
                    mEditTextLeadAddress.setText (mUserAddress);
                    mEditTextLeadPosition.setText (mPosition);
                    mEditTextLeadPhone.setText (mPhoneNumber);
                    mEditTextLeadEmail.setText (mEmail);
                    // getId returns an Integer that is unboxed into the int field here.
                    mLeadQrContactId = lead.getId ();
                    mOrganization = lead.getOrganization ();
                    mLeadQuestionsAdapter.setQuestionsData (leadQuestions,leadAnswers);

                    mLeadQuestionsAdapter.notifyDataSetChanged ();

                }
                catch(Exception e){
                    e.printStackTrace ();
                    Utility.showAlertDialog (LeadQrContactDetailScreen.this, "Something went wrong. Please try again.");
                }

            }
        }

        // A named lead keeps its inputs clickable. An unnamed lead gets non-focusable inputs, so
        // its contact fields cannot be typed into. Questions-only mode never sets mFirstName, so
        // it always takes the else branch.
        if (!Utility.isNullOrEmpty (mFirstName)) {
            mEditTextLeadEmail.setClickable (true);
            mEditTextLeadAddress.setClickable (true);
            mEditTextLeadFirstName.setClickable (true);
            mEditTextLeadPosition.setClickable (true);
            mEditTextLeadPhone.setClickable (true);
        }
        else {
            mEditTextLeadEmail.setFocusable (false);
            mEditTextLeadAddress.setFocusable (false);
            mEditTextLeadFirstName.setFocusable (false);
            mEditTextLeadPosition.setFocusable (false);
            mEditTextLeadPhone.setFocusable (false);

        }
    }


    /**
     * The toolbar back button saves rather than just closing, matching onBackPressed. The keyboard
     * is hidden first so it does not stay over the dialogs that follow.
     */
    @Override
    public void onClick (final View view) {
        if (view.getId () == R.id.toolbar_back_button) {
            Utility.hideKeyboard (view,LeadQrContactDetailScreen.this);
            saveLeadDetails ();
        }
    }

    /**
     * Inflates the shared toolbar menu and relabels its second item as Cancel.
     */
    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater ().inflate (R.menu.toolbar_menu, menu);
        // Set the second menu item's title to Cancel.
        MenuItem firstMenuItem = menu.findItem (R.id.toolbar_menu_second);
        String firstMenuTitle = getResources ().getString (R.string.cancel);
        firstMenuItem.setTitle (firstMenuTitle);
        return super.onCreateOptionsMenu (menu);
    }

    /**
     * Cancel calls finish without saveLeadDetails, so nothing is sent or cached. The keyboard is
     * hidden for any item, while the item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        if (item.getItemId () == R.id.toolbar_menu_second) {
            finish ();
            if(getCurrentFocus () != null){
                Utility.hideKeyboard (Objects.requireNonNull (getCurrentFocus ()), LeadQrContactDetailScreen.this);
            }
        }

        if(getCurrentFocus () != null){
            Utility.hideKeyboard (Objects.requireNonNull (getCurrentFocus ()), LeadQrContactDetailScreen.this);
        }
        return super.onOptionsItemSelected (item);
    }

    /**
     * An empty name is rejected as required. The pattern allows optional leading digits, then
     * needs a letter or space, then any mix of letters, digits or whitespace. "3M Sales" passes,
     * while "123" fails because nothing is left to fill the letter-or-space slot after the digits.
     * Each failure also puts an error on the name input.
     */
    private boolean isValidName (String name) {
        if (name.length () == 0) {
            mEditTextLeadFirstName.setError ("This Field is Required.");
            return false;
        }
        if (!name.matches ("^\\d*[ a-zA-Z][a-zA-Z\\d\\s]*$")) {
            mEditTextLeadFirstName.setError ("Please enter only alphanumeric character(s) with spaces.");
            return false;
        }
        return true;
    }

    // This will validate email id.
    private boolean isValidEmail (String email) {
        if ((email.length () != 0) && (!email.matches ("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,10}+"))) {
            mEditTextLeadEmail.setError ("Invalid Email ID");
            return false;
        }
        return true;
    }

    // This will validate Phone number.
    private boolean isValidPhoneNumber (String phoneNumber) {
        // Phone is optional and checked by length only. "" and any 10-character string pass, while
        // "12345" fails and sets an error on the phone input.
        if ((!(phoneNumber.length () == 0)) && (!(phoneNumber.length () == 10))) {
            mEditTextLeadPhone.setError ("Please enter Phone Number of exactly 10 digits.");
            return false;
        }
        return true;
    }

    /**
     * Sends the edited lead and picks the request from the name and flag. A named lead with no
     * flag, or any lead flagged update, goes as a PUT with all fields and answers. A lead flagged
     * add goes as a POST carrying only its id. Any other case closes the screen. The caller has
     * already shown the progress dialog, and the response listeners and the final branch dismiss
     * it.
     */
    private void updatedLeadContact () {
        try {
            // && binds tighter than ||, so the update flag alone selects the PUT, even for an
            // unnamed lead.
            if((!Utility.isNullOrEmpty (mFirstName) &&  Utility.isNullOrEmpty (mUserAddorUpdate))
                    || mUserAddorUpdate.equals (getResources ().getString (R.string.update))){
                JSONObject parameters = Utility.getRequestParamHandle ();
                parameters.put (Constant.NAME, mEditTextLeadFirstName.getText ().toString ().trim ());
                parameters.put ("email", mEditTextLeadEmail.getText ().toString ().trim ());
                parameters.put ("address", mEditTextLeadAddress.getText ().toString ().trim ());
                parameters.put ("position", mEditTextLeadPosition.getText ().toString ().trim ());
                parameters.put ("phone",mEditTextLeadPhone.getText ().toString ().trim ());
                parameters.put ("organization", mOrganization);
                parameters.put ("type","qr");
                // The adapter's current answers are converted into the JSON array the API expects
                // under "attempt".
                parameters.put ("attempt",setLeadAnswers(mLeadQuestionsAdapter.setLeadAnswersData ()));
                HashMap<String, String> headers = Utility.getRequiredHeaders ();
                Response.Listener<JSONObject> API_SUCCESS_LISTENER = new Response.Listener<JSONObject> () {
                    @Override
                    public void onResponse (JSONObject response) {
                        Utility.dismissProgressBar (mProgressDialog);
                        // On success the lead is removed from the offline cache, so a stale
                        // pending entry is not kept for it.
                        clearLocalDB ();
                        // checkIsLeadDetailsChanged returns true when nothing changed. The
                        // confirmation dialog therefore appears only when something did change;
                        // otherwise the screen just closes.
                        if (!checkIsLeadDetailsChanged ()) {
                            DialogInterface.OnClickListener mBtnAction = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            };
                            Utility.okButtonAlertDialog(LeadQrContactDetailScreen.this, "Lead details updated successfully", "", mBtnAction);
                             }
                        else {
                            finish ();
                        }
                    }
                };
                Response.ErrorListener API_ERROR_LISTENER = new Response.ErrorListener () {
                    @Override
                    public void onErrorResponse (VolleyError error) {
                        Utility.dismissProgressBar (mProgressDialog);
                        Utility.showAlertDialog (LeadQrContactDetailScreen.this, "Something went wrong. Please try again.");
                    }
                };

                // The lead id goes in the query string and identifies the record the PUT replaces.
                Utility.sendApiCall (Request.Method.PUT, "https://cms.leads.example/api/v1/user/lead?id="+ mLeadQrContactId, parameters, headers, LeadQrContactDetailScreen.this, API_SUCCESS_LISTENER, API_ERROR_LISTENER);
            }
            else  if(mUserAddorUpdate.equals (getResources ().getString (R.string.add))){
                JSONObject requestParameters = Utility.getRequestParamHandle ();
                // In the add path the lead's own id is sent as user_id, together with the same
                // "qr" type used elsewhere.
                requestParameters.put ("user_id", mLeadQrContactId);
                requestParameters.put ("type","qr");
                final HashMap<String, String> headers = Utility.getRequiredHeaders ();
                Response.Listener<JSONObject> API_SUCCESS_LISTENER = new Response.Listener<JSONObject> () {
                    @Override
                    public void onResponse (JSONObject response) {
                        Utility.dismissProgressBar (mProgressDialog);
                        clearLocalDB ();
                        DialogInterface.OnClickListener mBtnAction = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                              finish();
                            }
                        };
                        Utility.okButtonAlertDialog(LeadQrContactDetailScreen.this, "Lead added successfully", "", mBtnAction);
                    }
                };
                Response.ErrorListener API_ERROR_LISTENER = new Response.ErrorListener () {
                    @Override
                    public void onErrorResponse (VolleyError error) {
                        Utility.dismissProgressBar (mProgressDialog);
                        try {
                            String errorMSG = "Something went wrong. Please try again.";
                            String data = Utility.getResponseError (error);
                            if (data != null) {

                                Gson gson = new GsonBuilder ()
                                        .setFieldNamingPolicy (FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create ();
                                RootError rootError = gson.fromJson (data, RootError.class);

                                com.welrinia.events.Model.Error[] errors = rootError.getError ();
                                // Only the last message in the error array survives. An empty
                                // array leaves the generic text.
                                for (com.welrinia.events.Model.Error errorMessage : errors) {
                                    errorMSG = errorMessage.getMessage ();
                                }
                            }
                            // The duplicate-lead message is handled like success: the cache entry
                            // is removed and OK closes the screen.
                            if (errorMSG.equalsIgnoreCase ("This user already exists as a lead")) {
                                clearLocalDB ();
                                DialogInterface.OnClickListener mBtnAction = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                };
                                Utility.okButtonAlertDialog(LeadQrContactDetailScreen.this, errorMSG, "", mBtnAction);
                            }

                            else {
                                // Any other error keeps the screen open so the user can try again.
                                Utility.showAlertDialog (LeadQrContactDetailScreen.this, errorMSG);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                Utility.sendApiCall (Request.Method.POST, "https://cms.leads.example/api/v1/user/lead", requestParameters, headers, LeadQrContactDetailScreen.this, API_SUCCESS_LISTENER, API_ERROR_LISTENER);
            } else {
                // An unnamed lead with no add or update flag has nothing to send, so the screen
                // closes.
                Utility.dismissProgressBar (mProgressDialog);
                finish ();
            }
        } catch (JSONException e) {
            // A JSON error while building the parameters is only logged, and no request is sent.
            e.printStackTrace ();
        }
    }


    /**
     * Converts the adapter's answers into the "attempt" payload: one object per answer holding its
     * "id" and an "answer_text" array of {option_id, option_text} pairs. Null input gives an empty
     * array. For example, an answer with id 7 and two chosen options yields one object with id 7
     * and a two-element answer_text array.
     */
    private JSONArray setLeadAnswers(ArrayList<LeadAnswers> leadAnswers) {
        JSONArray attempt = new JSONArray();
        if(leadAnswers!=null) {
            for (int i = 0; i < leadAnswers.size(); i++) {
                JSONArray text=new JSONArray();
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("id", leadAnswers.get(i).getId());
                    for(int j=0;j<leadAnswers.get(i).getAnswerText().size();j++){
                        JSONObject responseText=new JSONObject();
                        responseText.put ("option_id",leadAnswers.get (i).getAnswerText ().get (j).getOptionId ());
                        responseText.put ("option_text",leadAnswers.get (i).getAnswerText ().get (j).getOptionText ());
                        text.put(responseText);
                    }
                    jsonObject1.put("answer_text",text );
                    // The entry is appended only after all its options are written, so an entry
                    // whose building throws is left out while the others remain.
                    attempt.put(jsonObject1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return attempt;
    }

    //This method removes the current lead from the locally cached lead list.
    private void clearLocalDB () {
        // Loads the cached list through getLeadPosition, finds the entry whose id equals
        // mLeadQrContactId, removes it and writes the rest back under "/user/lead". If the id is
        // absent, the loop ends with index equal to the size and the list is written back
        // unchanged.
        WelriniaSqlHelper welriniaSqlHelper = new WelriniaSqlHelper (this);
        SQLiteDatabase sqLiteDatabase = welriniaSqlHelper.getReadableDatabase ();
        // Called for its side effect of reloading mLeadArrayList from the cache; its return value
        // is not used here.
        getLeadPosition();
        int index = 0;
        while (index < mLeadArrayList.size()){
            // Integer.equals with the autoboxed int compares values, so ids above the
            // small-integer cache still match.
            if (mLeadArrayList.get(index).getId().equals (mLeadQrContactId)) {
                break;
            }
            index++;
        }
        if(mLeadArrayList.size () > 0 && index < mLeadArrayList.size ()) {
            mLeadArrayList.remove(index);
        }
        Gson gson = new GsonBuilder ().create ();
        JsonArray myCustomArray = gson.toJsonTree(mLeadArrayList).getAsJsonArray();

        ContentValues contentValues = new ContentValues ();
        contentValues.put ("data", myCustomArray.toString ()); // Data.
        contentValues.put ("path", "/user/lead"); // Path.

        // With CONFLICT_REPLACE, a row that conflicts on a unique or primary key is deleted before
        // the insert, so the stored list is overwritten rather than duplicated when such a key
        // covers it.
        sqLiteDatabase.insertWithOnConflict ("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        sqLiteDatabase.close ();
    }

    //Returns true when no lead detail or answer has changed.
    private boolean checkIsLeadDetailsChanged () {
        boolean isAnswerChanged =mLeadQuestionsAdapter.isQuestionAnswersChanged ();
        if (mPhoneNumber.trim ().equalsIgnoreCase (mEditTextLeadPhone.getText ().toString ().trim ()) &&
                mPosition.trim ().equalsIgnoreCase (mEditTextLeadPosition.getText ().toString ().trim ()) &&
                mEmail.trim ().equalsIgnoreCase (mEditTextLeadEmail.getText ().toString ().trim ()) &&
                mFullName.trim ().equalsIgnoreCase (mEditTextLeadFirstName.getText ().toString ().trim ()) &&
                mUserAddress.trim ().equalsIgnoreCase (mEditTextLeadAddress.getText ().toString ().trim ())&& !isAnswerChanged) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * System back also saves, so every exit except the Cancel menu item goes through
     * saveLeadDetails.
     */
    @Override
    public void onBackPressed () {
        saveLeadDetails ();
    }


    /**
     * Questions-only mode posts the answers for mUserId, or queues them in the cached lead list
     * when offline. Lead-edit mode validates the inputs and calls updatedLeadContact when online,
     * or stores the edited lead in the cache when offline.
     */
    private void saveLeadDetails(){
        if (mUserId != 0) {
            try {
                Utility.setProgressbar (mProgressDialog);
                JSONObject leadParams = Utility.getRequestParamHandle ();
                leadParams.put ("user_id", mUserId );
                leadParams.put ("type","qr");
                leadParams.put ("attempt",setLeadAnswers(mLeadQuestionsAdapter.setLeadAnswersData ()));
                HashMap<String, String> headers = Utility.getRequiredHeaders ();

                Response.Listener<JSONObject> API_SUCCESS_LISTENER = new Response.Listener<JSONObject> () {
                    @Override
                    public void onResponse (JSONObject response) {
                        Utility.dismissProgressBar (mProgressDialog);
                        // After success the scanned user is the lead to drop from the cache, so
                        // its id is copied into mLeadQrContactId before clearLocalDB searches by
                        // it.
                        mLeadQrContactId=mUserId;
                        clearLocalDB ();
                        DialogInterface.OnClickListener mBtnAction = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                               finish();
                            }
                        };
                        Utility.okButtonAlertDialog(LeadQrContactDetailScreen.this, "Lead added successfully", "", mBtnAction);
                    }
                };
                Response.ErrorListener API_ERROR_LISTENER = new Response.ErrorListener () {
                    @Override
                    public void onErrorResponse (VolleyError error) {
                        Utility.dismissProgressBar (mProgressDialog);
                        try {
                            String errorMSG = "Something went wrong. Please try again.";
                            String data = Utility.getResponseError (error);
                            if (data != null) {
                                Gson gson = new GsonBuilder ()
                                        .setFieldNamingPolicy (FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create ();
                                RootError rootError = gson.fromJson (data, RootError.class);
                                com.welrinia.events.Model.Error[] errors = rootError.getError ();
                                for (com.welrinia.events.Model.Error errorMessage : errors) {
                                    errorMSG = errorMessage.getMessage ();
                                }
                            }
                            // errorMSG is reassigned above, so it is not effectively final and the
                            // anonymous listener cannot capture it; this copy can be captured.
                            String  finalErrorMSG=errorMSG;
                            DialogInterface.OnClickListener mBtnAction = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK closes the screen only for the duplicate-lead message.
                                    // Other errors just dismiss the dialog so the user can retry.
                                    if(finalErrorMSG.equalsIgnoreCase("This user already exists as a lead")){
                                        finish();
                                    }
                                    else{
                                        dialog.dismiss();
                                    }
                                }
                            };
                            Utility.okButtonAlertDialog(LeadQrContactDetailScreen.this, errorMSG, "", mBtnAction);
                            Utility.dismissProgressBar (mProgressDialog);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Utility.showAlertDialog (LeadQrContactDetailScreen.this, "Something went wrong. Please try again.");
                        }
                    }
                };

                if (Utility.isInternetAvailable(LeadQrContactDetailScreen.this)) {
                    Utility.sendApiCall(Request.Method.POST, "https://cms.leads.example/api/v1/user/lead", leadParams, headers, LeadQrContactDetailScreen.this, API_SUCCESS_LISTENER, API_ERROR_LISTENER);
                } else {
                    // Offline path: the answers are kept locally as a pending add instead of being
                    // posted.
                    mOfflineUserId=mUserId ;
                    String message;
                    boolean leadAlreadyExists;
                    Lead lead = new Lead();

                    lead.setId(mOfflineUserId);
                    // The not-synced flag and the add flag mark this entry as a pending POST of
                    // the user id with its answers.
                    lead.setIsUserNotSynced (true);
                    lead.setUserAddUpdate (getResources ().getString (R.string.add));
                    lead.setLeadAnswers (mLeadQuestionsAdapter.setLeadAnswersData ());
                    ArrayList<Lead> leadArrayList = null;
                    mSqlHelper = new WelriniaSqlHelper(LeadQrContactDetailScreen.this);
                    mSqlLiteDatabase = mSqlHelper.getReadableDatabase ();
                    Cursor cursor = mSqlLiteDatabase.rawQuery ("SELECT * FROM response WHERE path = '/user/lead' ", null);
                    String eventDetail = "";
                    if (cursor.getCount () > 0) {
                        cursor.moveToFirst ();
                        eventDetail = cursor.getString (2);
                    }
                    cursor.close ();
                    mSqlLiteDatabase.close ();

                    Gson gson = new GsonBuilder ()
                            .setFieldNamingPolicy (FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create ();
                    java.lang.reflect.Type collectionType = new TypeToken<ArrayList<Lead>> (){}.getType ();
                    // Parses the cached leads. With no cached row, eventDetail is "" and the
                    // result is null, which the next check treats as no existing leads.
                    leadArrayList = gson.fromJson (eventDetail, collectionType);
                    if(leadArrayList!=null && leadArrayList.size ()>0 && !leadArrayList.contains(null) && !leadArrayList.contains("")) {
                        leadAlreadyExists=false;
                        for (Lead mLead:leadArrayList) {
                            // intValue compares the numeric ids rather than the Integer objects.
                            // With cached ids 3 and 8 and scanned id 8, the lead counts as a
                            // duplicate, nothing is written and the message reports that the user
                            // already exists.
                            if(lead.getId().intValue ()==mLead.getId().intValue ()) {
                                leadAlreadyExists=true;
                                break;
                            }
                        }
                    }
                    else{
                        leadAlreadyExists=false;
                    }

                    if(!leadAlreadyExists){
                        message= getResources ().getString (R.string.offline_sync_message);
                        // A null or empty list is replaced by a fresh one before the new lead is
                        // appended.
                        if(leadArrayList==null || leadArrayList.size ()<=0 || leadArrayList.contains(null) || leadArrayList.contains("")){
                            leadArrayList=new ArrayList<>();
                        }
                        leadArrayList.add (lead);
                        Gson gson1 = new GsonBuilder ().create ();
                        JsonArray myCustomArray = gson1.toJsonTree (leadArrayList).getAsJsonArray ();

                        mSqlHelper = new WelriniaSqlHelper(LeadQrContactDetailScreen.this);
                        mSqlLiteDatabase = mSqlHelper.getWritableDatabase ();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("data", myCustomArray.toString ()); // Data.
                        contentValues.put("path", "/user/lead"); // Path.
                        mSqlLiteDatabase.insertWithOnConflict ("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                        mSqlLiteDatabase.close ();
                    }
                    else{
                        message="This user already exists as a lead";
                    }

                    DialogInterface.OnClickListener mBtnAction = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    };
                    Utility.okButtonAlertDialog(LeadQrContactDetailScreen.this, message, "", mBtnAction);
                    // The progress dialog opened at the start of this branch is dismissed after
                    // the result dialog is shown.
                    Utility.dismissProgressBar (mProgressDialog);

                }
            } catch (JSONException e) {
                e.printStackTrace ();
            }
        }
        else {
            // Lead-edit mode online: the progress dialog is shown before validation, so every
            // failing path below must dismiss it.
            if (Utility.isInternetAvailable (LeadQrContactDetailScreen.this)) {
            Utility.setProgressbar (mProgressDialog);
            String firstName = mEditTextLeadFirstName.getText ().toString ().trim ();
            String email = mEditTextLeadEmail.getText ().toString ().trim ();
            String phone = mEditTextLeadPhone.getText ().toString ().trim ();

            // Unnamed leads skip validation because their inputs are not focusable and hold no
            // typed contact data.
            if (Utility.isNullOrEmpty (mFirstName)) {
                updatedLeadContact ();

            } else if (isValidName (firstName) && isValidEmail (email) && isValidPhoneNumber (phone)) {
                updatedLeadContact ();
            } else {
                Utility.dismissProgressBar (mProgressDialog);
                if(!isValidName (firstName)){
                    mEditTextLeadFirstName.requestFocus ();
                }
                else if(!isValidEmail (email)){
                    mEditTextLeadEmail.requestFocus ();
                }
                else if(!isValidPhoneNumber (phone)) {
                    mEditTextLeadPhone.requestFocus ();
                }
            }
        } else {

            // Offline with nothing changed, there is nothing to queue, so the screen simply
            // closes.
            if(checkIsLeadDetailsChanged ()){
                finish();
            }
            else{
                // Reloads mLeadArrayList and locates the lead; this must run before the
                // mIsLeadPresent test.
                int position = getLeadPosition();
                // Not yet in the cache: a new entry is appended, flagged update and carrying the
                // typed name and form fields.
                if (!mIsLeadPresent) {
                    if(mLeadArrayList.size ()<=0 || mLeadArrayList.contains(null) || mLeadArrayList.contains("")){
                        mLeadArrayList=new ArrayList<>();
                    }
                    Lead lead = new Lead();
                    lead.setName (mEditTextLeadFirstName.getText ().toString ().trim ());
                    lead.setUserAddUpdate (getResources ().getString (R.string.update));
                    setLeadDetails(lead);
                    mLeadArrayList.add (lead);
                }
                else if(position!=-1){
                    Lead lead=mLeadArrayList.get (position);
                    if (!Utility.isNullOrEmpty (mFirstName)) {
                        lead.setName (mEditTextLeadFirstName.getText ().toString ().trim ());
                        lead.setUserAddUpdate (getResources ().getString (R.string.update));
                    }
                    else{
                        lead.setUserAddUpdate (getResources ().getString (R.string.add));
                    }
                    setLeadDetails(lead);
                    mLeadArrayList.set (position,lead);
                }

                Gson gson1 = new GsonBuilder ().create ();
                JsonArray myCustomArray = gson1.toJsonTree (mLeadArrayList).getAsJsonArray ();

                mSqlHelper = new WelriniaSqlHelper(LeadQrContactDetailScreen.this);
                mSqlLiteDatabase = mSqlHelper.getWritableDatabase ();
                ContentValues contentValues = new ContentValues();
                contentValues.put("data", myCustomArray.toString ()); // Data.
                contentValues.put("path", "/user/lead"); // Path.
                mSqlLiteDatabase.insertWithOnConflict ("response", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                mSqlLiteDatabase.close ();

                // The whole list is written back, then a two-button dialog reports that the
                // details were not saved online. The screen is not closed here.
                Utility.showTwoButtonsAlertDialog (LeadQrContactDetailScreen.this, getResources ().getString (R.string.details_not_saved_message), "No Internet Connection");
            }



        }
        }
    }

    /**
     * Copies the id, current inputs, organization and adapter answers into the lead and marks it
     * unsynced. The name is set by the callers, since only new or named entries get one.
     */
    private void setLeadDetails(Lead lead){
        lead.setId (mLeadQrContactId);
        lead.setEmail (mEditTextLeadEmail.getText ().toString ().trim ());
        lead.setAddress (mEditTextLeadAddress.getText ().toString ().trim ());
        lead.setPosition (mEditTextLeadPosition.getText ().toString ().trim ());
        lead.setPhone (mEditTextLeadPhone.getText ().toString ().trim ());
        lead.setOrganization (mOrganization);
        lead.setIsUserNotSynced (true);
        lead.setLeadAnswers(mLeadQuestionsAdapter.setLeadAnswersData());
    }

    /**
     * Loads the cached "/user/lead" list into mLeadArrayList and returns the zero-based index of
     * the entry whose id is mLeadQrContactId, setting mIsLeadPresent on a match. With no cached
     * row, the previous mLeadArrayList is kept. A null or empty list returns -1. With cached ids 5
     * and 9 and current id 9, the counter goes 0 then 1, and the method returns 1.
     */
    private int getLeadPosition(){
        int leadDBPosition = -1;
        mSqlHelper = new WelriniaSqlHelper(LeadQrContactDetailScreen.this);
        mSqlLiteDatabase = mSqlHelper.getReadableDatabase ();

        Gson gson = new GsonBuilder ().setFieldNamingPolicy (FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create ();
        Cursor mCursor = mSqlLiteDatabase.rawQuery ("SELECT * FROM response WHERE path = '/user/lead' ", null);
        String mEventDetail = "";
        if (mCursor.getCount () > 0) {
            mCursor.moveToFirst ();
            mEventDetail = mCursor.getString (2);
            mLeadArrayList = gson.fromJson (mEventDetail, new TypeToken<ArrayList<Lead>> (){}.getType ());
        }
        mCursor.close ();
        mSqlLiteDatabase.close ();
        if(mLeadArrayList!=null && mLeadArrayList.size ()>0 && !mLeadArrayList.contains(null) && !mLeadArrayList.contains("")) {
            for (Lead mLead:mLeadArrayList) {
                leadDBPosition+=1;
                // Comparing the int with the Integer unboxes it, so the ids are compared by value.
                if(mLeadQrContactId==mLead.getId()) {
                    mIsLeadPresent=true;
                    break;
                }
            }
        }
        return leadDBPosition;
    }
}
