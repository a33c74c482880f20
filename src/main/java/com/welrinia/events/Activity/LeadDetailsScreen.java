/*
 * Shows one lead's contact fields, image and question answers, then saves them when the user
 * leaves by the back key or the toolbar back button. The lead questions come from a cached JSON
 * row in the local SQLite "response" table under path '/user/lead/questions'. The lead itself
 * comes from the LeadDetail intent extra. After validation, an online save sends the fields to the
 * lead API. An offline save writes them into a JSON array of leads stored under path
 * '/user/lead/offlineLead'. mLeadId picks the route: 0 creates a lead, a positive id updates one,
 * and a negative id marks an offline lead. A negative-id lead is created on the server and then
 * removed from the offline list. mContactArrayList is the shared in-memory copy of that offline
 * list, reloaded from the database before each rewrite.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.welrinia.events.Adapter.LeadQuestionsAdapter;
import com.welrinia.events.Model.Lead;
import com.welrinia.events.Model.LeadAnswers;
import com.welrinia.events.Model.LeadAnswersText;
import com.welrinia.events.Model.LeadQuestion;
import com.welrinia.events.Model.LeadQuestionsData;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.sql.WelriniaSqlHelper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the Volley response and error listener for the requests it
 * sends, so replies arrive in onResponse and onErrorResponse.
 */
public class LeadDetailsScreen extends BaseActivity {

    private Context mContext;
    private EditText mEditLeadFullName;
    private EditText mEditLeadEmail;
    private EditText mEditLeadPhoneNumber;
    private EditText mEditLeadWebsite;
    private EditText mEditLeadAddress;
    private EditText mEditLeadOrganizations;
    private EditText mEditLeadPosition;
    /**
     * Set only by encodeBase64 and sent as "data" by updateLeadContact; it stays null when no
     * bitmap could be encoded.
     */
    private String mStringEncoded;
    /**
     * Base64 JPEG of the "image" extra. createNewLeadContact prefers it over mImageUrl, and
     * saveDataLocally stores it as a new offline lead's image.
     */
    private String mStringScaledContactImage;
    /**
     * mFullName through mPosition and mImageUrl hold the LeadDetail values with null turned into
     * "". checkIsLeadDetailsChanged compares the edited fields against them.
     */
    private String mFullName;
    private String mEmail;
    private String mPhoneNumber;
    private String mWebsite;
    private String mUserAddress;
    private String mOrganization;
    private String mImageUrl;
    /**
     * Stays 0 when no LeadDetail extra is given; positive for server leads, negative for leads
     * saved offline.
     */
    private int mLeadId;
    private String mPosition;
    private LeadQuestionsAdapter mLeadQuestionsAdapter;
    /**
     * Read from the "status" extra. When false, an offline save always appends a new lead, and a
     * create response with id 0 shows a success dialog.
     */
    private boolean mScreenStatus = false;
    private WelriniaSqlHelper mSqlHelper;
    private SQLiteDatabase mSqlLiteDatabase;
    /**
     * Replaced wholesale whenever the offline row is parsed, so always reload it before editing
     * and rewriting it.
     */
    private ArrayList<Lead> mContactArrayList;
    /**
     * Set to true by getLeadPosition when the current id is found and never reset, so one match
     * stays recorded for the life of the screen.
     */
    private boolean mIsLeadPresent;
    private ProgressDialog mLeadDetailsProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_details_screen);
        mContactArrayList = new ArrayList<>();
        mIsLeadPresent = false;
        // Defaults to false when the caller passes no "status" extra.
        mScreenStatus = getIntent().getBooleanExtra("status", false);
        LinearLayout ll = findViewById(R.id.edit_profile);
        ll.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        super.displayToolbar();
        mContext = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//used to hide keyboard
        mLeadDetailsProgressDialog = new ProgressDialog(mContext);

        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView backButton = findViewById(R.id.toolbar_back_button);
        backButton.setOnClickListener(this);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Lead Detail");
        toolbar.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();

        TextView questionsTextView = findViewById(R.id.questions_tv);
        mEditLeadFullName = findViewById(R.id.lead_edit_full_name);
        mEditLeadEmail = findViewById(R.id.lead_edit_email);
        mEditLeadPhoneNumber = findViewById(R.id.lead_edit_phone_number);
        mEditLeadWebsite = findViewById(R.id.lead_edit_website);
        mEditLeadAddress = findViewById(R.id.lead_edit_address);
        mEditLeadOrganizations = findViewById(R.id.lead_edit_organizations);
        ImageView leadImage = findViewById(R.id.lead_image);
        mEditLeadPosition = findViewById(R.id.lead_edit_position);
        Bitmap imageBitmap = null;
        // Any extra at all enables this block. If the bitmap is missing, encodeBase64 returns ""
        // instead of throwing.
        if (null != extras) {
            imageBitmap = getIntent().getParcelableExtra("image");
            try {
                mStringScaledContactImage = encodeBase64(imageBitmap);
                leadImage.setImageBitmap(imageBitmap);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }


        RecyclerView recyclerView = findViewById(R.id.lead_questions_recycler_view);
        mLeadQuestionsAdapter = new LeadQuestionsAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mLeadQuestionsAdapter);

        mSqlHelper = new WelriniaSqlHelper(LeadDetailsScreen.this);
        // Column index 2 of the matching row is read below as the stored JSON text; with no row
        // the response stays "".
        String readQuery = "SELECT * FROM " +
                "response " + "WHERE path = " + "'/user/lead/questions'";
        mSqlLiteDatabase = mSqlHelper.getReadableDatabase();
        Cursor cursor = mSqlLiteDatabase.rawQuery(readQuery, null);
        String response = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            response = cursor.getString(2);
        }
        cursor.close();
        mSqlLiteDatabase.close();

        // The underscore naming policy maps JSON keys such as answer_text onto the model's
        // camelCase fields. Gson returns null for the empty string, which leads to the null branch
        // below.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        LeadQuestionsData mSqlLeadData = gson.fromJson(response, new TypeToken<LeadQuestionsData>() {
        }.getType());
        ArrayList<LeadQuestion> mSqlLeadQuestionsList = new ArrayList<>();
        // The questions header is shown only when the cached data parses and holds at least one
        // question.
        if (mSqlLeadData != null) {
            mSqlLeadQuestionsList = mSqlLeadData.getQuestions();
            questionsTextView.setVisibility(View.VISIBLE);
            if (mSqlLeadQuestionsList.size() <= 0) {
                questionsTextView.setVisibility(View.GONE);
            }
        } else {
            questionsTextView.setVisibility(View.GONE);
        }
        if (mSqlLeadData != null) {
            // Questions are first bound with no answers; if a LeadDetail extra is present they are
            // bound again below with that lead's answers.
            mLeadQuestionsAdapter.setQuestionsData(mSqlLeadQuestionsList, null);
            mLeadQuestionsAdapter.notifyDataSetChanged();
        }
        Lead leadDetail = (Lead) getIntent().getSerializableExtra("LeadDetail");
        if (leadDetail != null) {
            // Nulls become "" so that checkIsLeadDetailsChanged can call trim on every original
            // value.
            mFullName = leadDetail.getName() != null ? leadDetail.getName() : "";
            mEmail = leadDetail.getEmail() != null ? leadDetail.getEmail() : "";
            mPhoneNumber = leadDetail.getPhone() != null ? leadDetail.getPhone() : "";
            mUserAddress = leadDetail.getAddress() != null ? leadDetail.getAddress() : "";
            mOrganization = leadDetail.getOrganization() != null ? leadDetail.getOrganization() : "";
            mWebsite = leadDetail.getUrl() != null ? leadDetail.getUrl() : "";
            mPosition = leadDetail.getPosition() != null ? leadDetail.getPosition() : "";
            mLeadId = leadDetail.getId() != null ? leadDetail.getId() : 0;
            mImageUrl = leadDetail.getImageUrl() != null ? leadDetail.getImageUrl() : "";
            ArrayList<LeadAnswers> mLeadDetailValue = leadDetail.getLeadAnswers();

            mEditLeadFullName.setText(mFullName);
            mEditLeadEmail.setText(mEmail);
            mEditLeadPhoneNumber.setText(mPhoneNumber);
            mEditLeadAddress.setText(mUserAddress);
            mEditLeadOrganizations.setText(mOrganization);
            mEditLeadWebsite.setText(mWebsite);
            mEditLeadPosition.setText(mPosition);
            mLeadQuestionsAdapter.setQuestionsData(mSqlLeadQuestionsList, mLeadDetailValue);
            mLeadQuestionsAdapter.notifyDataSetChanged();

            // Only a positive id treats the image field as a URL for Glide; ids of 0 or below fall
            // to the Base64 branch.
            if (leadDetail.getId() != null && leadDetail.getId() > 0) {
                if (!Utility.isNullOrEmpty(leadDetail.getImageUrl())) {
                    Glide.with(mContext)
                            .load(leadDetail.getImageUrl())
                            .into(leadImage);
                }
            } else {
                // Offline leads keep their image as a Base64 string
                byte[] decodedString = Base64.decode(leadDetail.getImageUrl(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                leadImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Encodes the bitmap as JPEG, the content type it is sent with, and returns it as Base64. The
     * result is also kept in mStringEncoded, which updateLeadContact sends. Any
     * failure, including a null bitmap, yields an empty string.
     */
    public String encodeBase64(Bitmap bitmap) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // 100 is the highest quality value that compress accepts for JPEG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            mStringEncoded = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            return mStringEncoded;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds the "attempt" array sent with a lead. For one answer with id 7 and two chosen
     * options, it yields [{"id":7,"answer_text":[{"option_id":..,"option_text":..},{..}]}]. A null
     * list gives an empty array. Each answer's outer object is added only after its options, so a
     * JSONException drops just that answer.
     */
    private JSONArray setLeadAnswers(ArrayList<LeadAnswers> leadAnswers) {
        JSONArray outerArray = new JSONArray();
        if (leadAnswers != null) {
            for (int ri = 0; ri < leadAnswers.size(); ri++) {
                JSONArray innerArray = new JSONArray();
                JSONObject outerObject = new JSONObject();
                try {
                    outerObject.put("id", leadAnswers.get(ri).getId());
                    for (int i = 0; i < leadAnswers.get(ri).getAnswerText().size(); i++) {
                        JSONObject innerObject = new JSONObject();
                        // Elements of getAnswerText are cast to LeadAnswersText to reach the
                        // option id and text.
                        innerObject.put("option_id", ((LeadAnswersText) leadAnswers.get(ri).getAnswerText().get(i)).getOptionId());
                        innerObject.put("option_text", ((LeadAnswersText) leadAnswers.get(ri).getAnswerText().get(i)).getOptionText());
                        innerArray.put(innerObject);
                    }
                    outerObject.put("answer_text", innerArray);
                    outerArray.put(outerObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return outerArray;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        // The second item of the shared toolbar menu is retitled to the cancel string for this
        // screen.
        menu.findItem(R.id.toolbar_menu_second).setTitle(getResources().getString(R.string.cancel));
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancel closes the screen without validating or saving anything, unlike the back paths.
        if (item.getItemId() == R.id.toolbar_menu_second) {
            finish();
            if (getCurrentFocus() != null) {
                Utility.hideKeyboard(Objects.requireNonNull(getCurrentFocus()), this);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty name sets a required error. Otherwise the regex needs optional leading digits, then
     * one letter or space, then letters, digits or whitespace. "42 Street" and "John Smith" pass.
     * "123" fails because no letter or space follows the digits, and "J.Smith" fails on the dot.
     */
    private boolean isValidName(String name) {
        if (name.length() == 0) {
            mEditLeadFullName.setError("This Field is Required.");
            return false;
        } else if (!name.matches("^\\d*[ a-zA-Z][a-zA-Z\\d\\s]*$")) {
            mEditLeadFullName.setError("Please enter only alphanumeric character(s) with spaces.");
            return false;
        }
        return true;
    }


    private boolean isValidEmail(String email) {
        if (email.length() != 0 && !email.matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,10}+")) {
            mEditLeadEmail.setError("Invalid Email ID");
            return false;
        }
        return true;
    }

    private boolean isValidPhoneNumber(String phone) {
        // Only length is checked, so an empty value or any 10 characters passes; "12345" fails.
        if (phone.length() != 0 && phone.length() != 10) {
            mEditLeadPhoneNumber.setError("Please enter Phone Number of exactly 10 digits.");
            return false;
        }
        return true;
    }

    private boolean isValidWebsite(String website) {
        // An empty website passes; any other value is judged by Utility.isValidURL, and a failure
        // shows a sample format as the error.
        if (website.length() > 0 && !Utility.isValidURL(website)) {
            mEditLeadWebsite.setError("Refer this: http://www.example.com");
            return false;
        }
        return true;
    }

    /**
     * Appends a new offline lead built from the form, rewrites the whole offline row, and shows an
     * alert whose OK closes the screen. The existing row is read first so earlier offline leads
     * are kept. If no row exists, the list keeps its current in-memory contents.
     */
    private void saveDataLocally() {
        mSqlHelper = new WelriniaSqlHelper(mContext);
        mSqlLiteDatabase = mSqlHelper.getWritableDatabase();
        String readQuery = "SELECT * FROM " +
                "response " + "WHERE path = " + "'/user/lead/offlineLead' ";
        Cursor cursor = mSqlLiteDatabase.rawQuery(readQuery, null);
        String response = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            response = cursor.getString(2);
        }
        cursor.close();
        if (!response.isEmpty()) {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            mContactArrayList = gson.fromJson(response, new TypeToken<ArrayList<Lead>>() {
            }.getType());
        }

        // Offline leads get negative ids, one below the smallest existing one
        Lead eachContactData = new Lead();
        if (mContactArrayList.size() > 0) {
            ArrayList<Integer> mLeadId = new ArrayList<>();
            for (int i = 0; i < mContactArrayList.size(); i++) {
                mLeadId.add(mContactArrayList.get(i).getId());
            }
            // For stored ids [5, -1, -3], getSmallestNumber returns -3 and the new lead gets -4.
            // For ids [5, 8] it returns 0 and the new lead gets -1.
            eachContactData.setId(getSmallestNumber(mLeadId) - 1);
        } else {
            eachContactData.setId(-1);
        }

        eachContactData.setAddress(Utility.capitalize(mEditLeadAddress.getText().toString().trim()));
        eachContactData.setOrganization(Utility.capitalize(mEditLeadOrganizations.getText().toString().trim()));
        eachContactData.setEmail(mEditLeadEmail.getText().toString().trim());
        eachContactData.setPhone(mEditLeadPhoneNumber.getText().toString().trim());
        eachContactData.setUrl(mEditLeadWebsite.getText().toString().trim());
        eachContactData.setPosition(Utility.capitalize(mEditLeadPosition.getText().toString().trim()));
        // Stores the Base64 of the image extra, which onCreate decodes when an offline lead is
        // reopened.
        eachContactData.setImageUrl(mStringScaledContactImage);
        // Marks the lead as not yet on the server.
        eachContactData.setIsUserNotSynced(true);
        eachContactData.setName(Utility.capitalize(mEditLeadFullName.getText().toString().trim()));
        eachContactData.setLeadAnswers(mLeadQuestionsAdapter.setLeadAnswersData());
        mContactArrayList.add(eachContactData);

        GsonBuilder builder = new GsonBuilder();
        JsonArray contactsArray = builder.create().toJsonTree(mContactArrayList).getAsJsonArray();

        ContentValues values = new ContentValues();
        values.put("data", contactsArray.toString());
        values.put("path", "/user/lead/offlineLead");

        // CONFLICT_REPLACE makes this insert replace a row it conflicts with on a unique
        // constraint, instead of failing.
        mSqlLiteDatabase.insertWithOnConflict(
                "response",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
        );
        mSqlLiteDatabase.close();
        // The screen closes only when the user confirms the offline message.
        DialogInterface.OnClickListener mClickOk = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
        Utility.okButtonAlertDialog(mContext, getResources().getString(R.string.offline_sync_message), "", mClickOk);
    }

    /**
     * Sends a new lead to the lead API with request type 1. The reply goes to onResponse or
     * onErrorResponse. Both callers reach it only after saveLeadDetailsAPICall has validated the
     * name.
     */
    private void createNewLeadContact() {
        JSONObject requestParam;
        try {
            requestParam = new JSONObject();
            HashMap<String, String> headers = Utility.getRequiredHeaders();

            // If the name were empty, the field would only be flagged, and the request would still
            // be sent without the name key.
            if (Utility.isNullOrEmpty(mEditLeadFullName.getText().toString().trim())) {
                mEditLeadFullName.requestFocus();
                mEditLeadFullName.setError("This Field is Required.");
            } else {
                requestParam.put(Constant.NAME, Utility.capitalize(mEditLeadFullName.getText().toString().trim()));
            }
            requestParam.put("address", Utility.capitalize(mEditLeadAddress.getText().toString().trim()));
            requestParam.put("organization", Utility.capitalize(mEditLeadOrganizations.getText().toString().trim()));
            requestParam.put("email", mEditLeadEmail.getText().toString().trim());
            requestParam.put("phone", mEditLeadPhoneNumber.getText().toString().trim());
            requestParam.put("url", mEditLeadWebsite.getText().toString().trim());
            requestParam.put("position", Utility.capitalize(mEditLeadPosition.getText().toString().trim()));
            requestParam.put("content_type", "image/jpeg");
            requestParam.put("attempt", setLeadAnswers(mLeadQuestionsAdapter.setLeadAnswersData()));
            // Prefers the freshly encoded image. Otherwise it sends mImageUrl, which is a URL, a
            // Base64 string for offline leads, or "".
            if (!Utility.isNullOrEmpty(mStringScaledContactImage)) {
                requestParam.put("data", mStringScaledContactImage);
            } else {
                requestParam.put("data", mImageUrl);
            }
            requestParam.put("type", "camera");
            // The progress dialog stays up until onResponse or onErrorResponse dismisses it.
            Utility.setProgressbar(mLeadDetailsProgressDialog);
            Utility.sendApiCall(1, "https://cms.service.example/api/v1/user/lead", requestParam, headers, mContext, this, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates a server lead with request type 2 when mLeadId is positive. A negative id, from an
     * offline lead, is created instead through createNewLeadContact, since saveLeadDetailsAPICall
     * already routes id 0 straight there.
     */
    private void updateLeadContact() {
        JSONObject requestParam;
        try {
            // Starts from the object that Utility.getRequestParamHandle returns rather than a new
            // JSONObject.
            requestParam = Utility.getRequestParamHandle();

            if (mLeadId > 0) {
                if (Utility.isNullOrEmpty(mEditLeadFullName.getText().toString().trim())) {
                    mEditLeadFullName.requestFocus();
                    mEditLeadFullName.setError("This Field is Required.");
                } else {
                    requestParam.put(Constant.NAME, Utility.capitalize(mEditLeadFullName.getText().toString().trim()));
                }
                requestParam.put("address", Utility.capitalize(mEditLeadAddress.getText().toString().trim()));
                requestParam.put("organization", Utility.capitalize(mEditLeadOrganizations.getText().toString().trim()));
                requestParam.put("email", mEditLeadEmail.getText().toString().trim());
                requestParam.put("phone", mEditLeadPhoneNumber.getText().toString().trim());
                requestParam.put("url", mEditLeadWebsite.getText().toString().trim());
                requestParam.put("position", Utility.capitalize(mEditLeadPosition.getText().toString().trim()));
                requestParam.put("content_type", "image/jpeg");
                // org.json's put with a null value removes the key, so "data" is left out when no
                // image was encoded.
                requestParam.put("data", mStringEncoded);
                requestParam.put("type", "camera");
                requestParam.put("attempt", setLeadAnswers(mLeadQuestionsAdapter.setLeadAnswersData()));

                HashMap<String, String> headerParam = Utility.getRequiredHeaders();
                Utility.setProgressbar(mLeadDetailsProgressDialog);
                // The lead id is passed as the id query parameter.
                String updateLeadContactApi = "https://cms.service.example/api/v1/user/lead?id=" + mLeadId;
                Utility.sendApiCall(2, updateLeadContactApi, requestParam, headerParam, this, this, this);
            } else {
                createNewLeadContact();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // The toolbar back button saves exactly as the hardware back key does.
        if (view.getId() == R.id.toolbar_back_button) {
            Utility.hideKeyboard(view, this);
            saveLeadDetailsAPICall();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            Utility.dismissProgressBar(mLeadDetailsProgressDialog);
            String errorMessage = "Something went wrong. Please try again.";
            // A null result means no error body could be read, so the generic message is shown.
            String jsonError = Utility.getResponseError(error);
            if (jsonError != null) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                com.welrinia.events.Model.Error[] errorArray = gson.fromJson(jsonError, RootError.class).getError();
                // Each entry overwrites the message, so with two errors only the second one is
                // shown. An empty array keeps the generic text.
                for (com.welrinia.events.Model.Error anErrorArray : errorArray) {
                    errorMessage = anErrorArray.getMessage();
                }
                Utility.showAlertDialog(LeadDetailsScreen.this, errorMessage);
            } else {
                Utility.showAlertDialog(LeadDetailsScreen.this, "Something went wrong. Please try again.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showAlertDialog(LeadDetailsScreen.this, "Something went wrong. Please try again.");
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        Utility.dismissProgressBar(mLeadDetailsProgressDialog);
        // Negative id: the offline lead now exists on the server, so it is removed from the
        // offline list and a success dialog closes the screen.
        if (mLeadId < 0) {
            clearLocalDB("Lead added successfully");
        } else if (mLeadId == 0 && !mScreenStatus) {
            DialogInterface.OnClickListener mClickOk = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };
            Utility.okButtonAlertDialog(LeadDetailsScreen.this, "Lead added successfully", "", mClickOk);
        } else if (mLeadId > 0) {
            clearLocalDB("");
            // checkIsLeadDetailsChanged returns true when nothing differs. So the dialog appears
            // only after a real edit, and an unchanged lead just closes.
            if (!checkIsLeadDetailsChanged()) {
                DialogInterface.OnClickListener mClickOk = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                };
                Utility.okButtonAlertDialog(LeadDetailsScreen.this, "Lead details updated successfully", "", mClickOk);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Removes the lead with mLeadId from the stored offline list and rewrites the row. It then
     * shows the message, if one is given, with an OK that closes the screen.
     */
    private void clearLocalDB(String message) {
        // getReadableDatabase normally returns the same writable database as getWritableDatabase,
        // which the insert below needs.
        SQLiteDatabase readableDatabase = new WelriniaSqlHelper(this).getReadableDatabase();
        int locationFound;
        // Called only to reload mContactArrayList from the database; its return value is not used
        // here.
        getLeadPosition();
        // With no match, the loop ends with locationFound equal to the size, and the check below
        // skips removal. For ids [-1, -2] and mLeadId -2, index 1 is removed.
        for (locationFound = 0; locationFound < mContactArrayList.size(); locationFound++) {
            if (mContactArrayList.get(locationFound).getId().equals(mLeadId)) {
                break;
            }
        }
        if (mContactArrayList.size() > 0 && locationFound < mContactArrayList.size()) {
            mContactArrayList.remove(locationFound);
        }
        GsonBuilder builder = new GsonBuilder();
        JsonArray contactsArray = builder.create().toJsonTree(mContactArrayList).getAsJsonArray();

        ContentValues values = new ContentValues();
        values.put("data", contactsArray.toString());
        values.put("path", "/user/lead/offlineLead");

        readableDatabase.insertWithOnConflict(
                "response",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
        );
        readableDatabase.close();
        // An empty message skips the dialog and leaves closing the screen to the caller.
        if (!Utility.isNullOrEmpty(message)) {
            DialogInterface.OnClickListener mClickOk = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };
            Utility.okButtonAlertDialog(LeadDetailsScreen.this, message, "", mClickOk);
        }
    }
    /**
     * Returns true only when every field matches its original value and the adapter reports no
     * answer changes. Matching trims both sides and ignores case, so "john " equals "John".
     * Callers treat true as "nothing changed".
     */
    private boolean checkIsLeadDetailsChanged() {
        boolean isLeadAnswerChanged = false;
        isLeadAnswerChanged = mLeadQuestionsAdapter.isQuestionAnswersChanged();
        return mPhoneNumber.trim().equalsIgnoreCase(mEditLeadPhoneNumber.getText().toString().trim()) &&
                mPosition.trim().equalsIgnoreCase(mEditLeadPosition.getText().toString().trim()) &&
                mEmail.trim().equalsIgnoreCase(mEditLeadEmail.getText().toString().trim()) &&
                mFullName.trim().equalsIgnoreCase(mEditLeadFullName.getText().toString().trim()) &&
                mUserAddress.trim().equalsIgnoreCase(mEditLeadAddress.getText().toString().trim()) &&
                mWebsite.trim().equalsIgnoreCase(mEditLeadWebsite.getText().toString().trim()) &&
                mOrganization.trim().equalsIgnoreCase(mEditLeadOrganizations.getText().toString().trim()) &&
                !isLeadAnswerChanged;
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; only the save paths call
        // finish.
        saveLeadDetailsAPICall();
    }

    private void saveLeadDetailsAPICall() {
        String fullName = mEditLeadFullName.getText().toString().trim();
        String email = mEditLeadEmail.getText().toString().trim();
        String phoneNumber = mEditLeadPhoneNumber.getText().toString().trim();
        String website = mEditLeadWebsite.getText().toString().trim();

        // The && chain stops at the first failing check, so only that field gets an error. The
        // else-if chain below runs the checks again to decide which field takes focus.
        if (isValidName(fullName) && isValidEmail(email) && isValidPhoneNumber(phoneNumber) && isValidWebsite(website)) {
            if (Utility.isInternetAvailable(this)) {
                // Online, id 0 creates a lead. Any other id goes to updateLeadContact, which in
                // turn creates negative-id leads.
                if (mLeadId == 0) {
                    createNewLeadContact();
                } else {
                    updateLeadContact();
                }
            } else {
                // Offline with mScreenStatus false: the form is always appended as a new offline
                // lead.
                if (!mScreenStatus) {
                    saveDataLocally();
                } else {
                    boolean isLeadDetailsChanged = checkIsLeadDetailsChanged();
                    // True means nothing was edited, so there is nothing to store.
                    if (isLeadDetailsChanged) {
                        finish();
                    } else {
                        // Reloads the offline list and sets mIsLeadPresent. The index is
                        // meaningful only when the lead was found.
                        int locationFound = getLeadPosition();
                        if (!mIsLeadPresent) {
                            // An empty list, or one containing null, is replaced before the new
                            // lead is appended.
                            if (mContactArrayList.size() <= 0 || mContactArrayList.contains(null) || mContactArrayList.contains("")) {
                                mContactArrayList = new ArrayList<>();
                            }
                            Lead eachContactData = new Lead();
                            setLeadDetails(eachContactData);
                            mContactArrayList.add(eachContactData);
                        } else if (locationFound != -1) {
                            Lead eachContactData = mContactArrayList.get(locationFound);
                            setLeadDetails(eachContactData);
                            mContactArrayList.set(locationFound, eachContactData);
                        }
                        GsonBuilder builder = new GsonBuilder();
                        JsonArray contactsArray = builder.create().toJsonTree(mContactArrayList).getAsJsonArray();
                        mSqlHelper = new WelriniaSqlHelper(this);
                        mSqlLiteDatabase = mSqlHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("data", contactsArray.toString());
                        values.put("path", "/user/lead/offlineLead");

                        mSqlLiteDatabase.insertWithOnConflict(
                                "response",
                                null,
                                values,
                                SQLiteDatabase.CONFLICT_REPLACE
                        );
                        mSqlLiteDatabase.close();
                        // The stored edits stay in the offline row until a later online save for
                        // this id removes them through clearLocalDB.
                        Utility.showTwoButtonsAlertDialog(LeadDetailsScreen.this, getResources().getString(R.string.details_not_saved_message), "No Internet Connection");
                    }
                }
            }
        } else if (!isValidName(fullName)) {
            mEditLeadFullName.requestFocus();
        } else if (!isValidEmail(email)) {
            mEditLeadEmail.requestFocus();
        } else if (!isValidPhoneNumber(phoneNumber)) {
            mEditLeadPhoneNumber.requestFocus();
        } else if (!isValidWebsite(website)) {
            mEditLeadWebsite.requestFocus();
        }
    }

    /**
     * Copies the current form into the given lead, keeping mLeadId and the original mImageUrl.
     * saveDataLocally instead uses the image extra and a new negative id.
     */
    private void setLeadDetails(Lead eachContactData) {
        eachContactData.setId(mLeadId);
        eachContactData.setEmail(mEditLeadEmail.getText().toString().trim());
        eachContactData.setAddress(Utility.capitalize(mEditLeadAddress.getText().toString().trim()));
        eachContactData.setName(Utility.capitalize(mEditLeadFullName.getText().toString().trim()));
        eachContactData.setPosition(Utility.capitalize(mEditLeadPosition.getText().toString().trim()));
        eachContactData.setPhone(mEditLeadPhoneNumber.getText().toString().trim());
        eachContactData.setUrl(mEditLeadWebsite.getText().toString().trim());
        eachContactData.setOrganization(Utility.capitalize(mEditLeadOrganizations.getText().toString().trim()));
        eachContactData.setIsUserNotSynced(true);
        eachContactData.setImageUrl(mImageUrl);
        eachContactData.setLeadAnswers(mLeadQuestionsAdapter.setLeadAnswersData());
    }

    /**
     * Replaces mContactArrayList with the stored offline list and returns the index of the lead
     * whose id equals mLeadId. The counter rises once per element before the id test. For ids [-1,
     * -2, -3] and mLeadId -2 it returns 1. For mLeadId 9 it returns 2 without setting
     * mIsLeadPresent, so callers must check that flag.
     */
    private int getLeadPosition() {
        mContactArrayList.clear();
        mSqlHelper = new WelriniaSqlHelper(mContext);
        mSqlLiteDatabase = mSqlHelper.getWritableDatabase();
        int locationFound = -1;
        String readQuery = "SELECT * FROM " +
                "response " + "WHERE path = " + "'/user/lead/offlineLead' ";
        Cursor cursor = mSqlLiteDatabase.rawQuery(readQuery, null);
        String response = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            response = cursor.getString(2);
        }
        cursor.close();
        // With no stored row the list stays cleared, and the method returns -1.
        if (!response.isEmpty()) {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            mContactArrayList = gson.fromJson(response, new TypeToken<ArrayList<Lead>>() {
            }.getType());
        }

        // Gson can return null for some inputs, so the list is checked before iterating.
        if (mContactArrayList != null && mContactArrayList.size() > 0
                && !mContactArrayList.contains(null) &&
                !mContactArrayList.contains("")) {

            for (Lead contactList : mContactArrayList) {
                locationFound++;
                if (mLeadId == contactList.getId()) {
                    mIsLeadPresent = true;
                    break;
                }
            }
        }
        mSqlLiteDatabase.close();
        return locationFound;
    }

    /**
     * Returns the most negative id, or 0 when none is negative, because min starts at 0. For [-2,
     * 4, -7] it returns -7.
     */
    private int getSmallestNumber(ArrayList<Integer> id) {
        int min = 0;
        int i;
        for (i = 0; i < id.size(); i++) {
            if (id.get(i) < 0) {
                if (id.get(i) < min) {
                    min = id.get(i);
                }
            }
        }
        return min;
    }
}
