/*
 * Shows the profile returned by the user endpoint and lets the user open its links, follow lists,
 * notes, sharing and a new profile photo. Loading is one chain that shares a single request tag.
 * The profile reply reaches parseData, which sends a photo or speaker-session request. That reply
 * reaches updateUI, which sends the notes request, and its reply reaches parseNoteData. Each
 * profile and notes reply is stored in the local response table under its path and read back
 * before parsing, and on errors the same table supplies the stored copy. A camera shot, or an
 * image returned under the crop library's pick code, is cropped square, rotated, JPEG-encoded as
 * Base64 and sent by PUT.
 */
package com.welrinia.events.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.welrinia.events.Activity.EditProfileScreen;
import com.welrinia.events.Activity.FollowScreen;
import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Activity.TakeNotes;
import com.welrinia.events.Adapter.MyProfileImageRecyclerViewAdapter;
import com.welrinia.events.Adapter.SpeakarSessionRecyclerViewAdapter;
import com.welrinia.events.Adapter.UserProfileNotesAdapter;
import com.welrinia.events.Model.AgendaSession;
import com.welrinia.events.Model.EventImage;
import com.welrinia.events.Model.Notes;
import com.welrinia.events.Model.UserDetails;
import com.welrinia.events.R;
import com.welrinia.events.Result.UserData;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as both the success and error listener to every Utility.sendApiCall. It uses the
 * mDatabase and mSqlHelper fields, which are not declared here and so come from the superclass.
 */
public class MyProfileSidebar extends BaseFragment {
    private TextView mTextUserFirstName, mTextUserPosition, mTextUserAddress, mTextUserCompany, mTextUserDescription, mTextFollowersCount, mTextFollowingCount,mTextNoNotes;
    private RecyclerView mProfileImageRecyclerView, mAttendeesRecyclerView, mUserProfileNotesRecyclerView;
    private Context mContext;
    /**
     * mUserId holds its default of 0 until parseData reads the profile id, so any adapter built
     * before then receives 0.
     */
    private int mUserId,mFlag;
    /**
     * Names the request in flight, and onResponse and onErrorResponse branch on it. It is set just
     * before each send, so only the most recent request can be told apart. The values used are
     * Profile, image, profile notes and User profile image updated.
     */
    private String STR_REQUEST_TAG = "";
    /**
     * Set before leaving for a screen that may change the profile or notes; onResume clears it and
     * reloads the whole chain once.
     */
    private boolean mIsProfileCall=false;
    private UserDetails mProfile;
    private LinearLayout mLayoutNoBiography, mLayoutImageList, mViewMoreLayout, mLayoutNoImage;
    private TextView mViewMoreNotesTV;
    private RecyclerView.LayoutManager mAttendeesLayoutManager;
    private ImageView mImageProfile,mImageWeb,mImageFacebook,mImageTwitter,mImageGoogle,mImageAddImageUserNotes,mEditProfileIcon,mFrontCameraIcon;
    private ProgressDialog mProgressDialog;
    private SpeakarSessionRecyclerViewAdapter mAttendeesAdapter;
    /**
     * A static flag shared by every instance, set true when the view is created and when speaker
     * sessions are shown.
     */
    public static boolean sValue = false;
    /**
     * Plain-text form of all notes, built by parseNoteData and sent by the share button; it is
     * null until the first notes reply is parsed.
     */
    private String mStringAllUserNotes;
    /**
     * Once true it is never set back to false; openFrontCameraIfPresent launches the camera only
     * while it is true.
     */
    private boolean mCameraPermission=false;
    private File mOutputFile = null;
    /**
     * Request code for the camera capture, matched in onActivityResult.
     */
    private int mCameraRequest=2;
    /**
     * Absolute path of the file the camera writes into, set by createImageFile and read back in
     * onActivityResult, which does not look at the capture intent for it.
     */
    private String mImagePath="";
    /**
     * Uri of the uncropped source image, kept so handleCrop can read its orientation after the
     * crop.
     */
    private Uri mInputUri;
    /**
     * The last rotated bitmap prepared for upload; it is drawn into the profile image only when
     * the server answers the upload.
     */
    private Bitmap mBmRotated;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sidebar_my_profile, container, false);
        mContext = getContext();
        mLayoutNoBiography = view.findViewById(R.id.no_biography_layout);
        mLayoutNoImage = view.findViewById(R.id.no_image_layout);
        mTextUserFirstName = view.findViewById(R.id.profile_first_name);
        mTextUserPosition = view.findViewById(R.id.profile_position);
        mTextUserAddress = view.findViewById(R.id.profile_address);
        mTextUserCompany = view.findViewById(R.id.profile_company);
        mProfileImageRecyclerView = view.findViewById(R.id.image_profile_recycler_view);
        mTextUserDescription = view.findViewById(R.id.profile_descriptiom);
        mTextFollowersCount = view.findViewById(R.id.followers_count);
        mTextFollowingCount = view.findViewById(R.id.following_count);
        mImageProfile = view.findViewById(R.id.profile_image_view);
        mImageWeb = view.findViewById(R.id.web_image);
        mImageFacebook = view.findViewById(R.id.facebook_image);
        mImageTwitter = view.findViewById(R.id.twitter_image);
        mImageGoogle = view.findViewById(R.id.google_image);
        mLayoutImageList = view.findViewById(R.id.image_list);
        mViewMoreNotesTV = view.findViewById(R.id.view_more_notes);
        mAttendeesRecyclerView = view.findViewById(R.id.attendeesRecycler);
        mUserProfileNotesRecyclerView = view.findViewById(R.id.notes_recycler_view);
        mTextNoNotes = view.findViewById(R.id.no_note);
        mViewMoreLayout = view.findViewById(R.id.view_more_layout);
        mImageAddImageUserNotes = view.findViewById(R.id.myprofile_add_notes);
        mEditProfileIcon = view.findViewById(R.id.edit_profile_icon);
        mFrontCameraIcon = view.findViewById(R.id.profile_camera_icon);
        mProgressDialog = new ProgressDialog(mContext);
        LinearLayout mProfileLayout = view.findViewById(R.id.profile_layout);
        ImageView imageViewQRCode = view.findViewById(R.id.user_qr_code);
        LinearLayout layoutSite = view.findViewById(R.id.user_site);
        LinearLayout layoutFacebook = view.findViewById(R.id.facebook_link);
        LinearLayout layoutGoogle = view.findViewById(R.id.google_link);
        LinearLayout layoutTwitterLink = view.findViewById(R.id.twitter_link);
        LinearLayout layoutFollowers = view.findViewById(R.id.followers_parent);
        ImageView shareImg = view.findViewById(R.id.myprofile_share_notes);
        LinearLayout layoutFollowing = view.findViewById(R.id.following_parent);
        ScrollView scrollView = view.findViewById(R.id.scroll_view);
        scrollView.smoothScrollBy(0, 100);
        sValue = true;
        // Color.parseColor throws IllegalArgumentException unless Constant.APP_BACKGROUND_COLOR is
        // a colour string it accepts, such as a hex value.
        mProfileLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        imageViewQRCode.setOnClickListener(this);
        layoutSite.setOnClickListener(this);
        layoutFacebook.setOnClickListener(this);
        layoutGoogle.setOnClickListener(this);
        layoutTwitterLink.setOnClickListener(this);
        layoutFollowers.setOnClickListener(this);
        mViewMoreNotesTV.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        layoutFollowing.setOnClickListener(this);
        mImageAddImageUserNotes.setOnClickListener(this);
        mImageProfile.setOnClickListener(this);
        mFrontCameraIcon.setOnClickListener(this);
        mEditProfileIcon.setOnClickListener(this);
        mEditProfileIcon.setColorFilter(getResources().getColor(R.color.colorBlack));
        mAttendeesAdapter = new SpeakarSessionRecyclerViewAdapter(mContext, mUserId);
        mAttendeesRecyclerView.setHasFixedSize(true);
        mAttendeesLayoutManager = new LinearLayoutManager(mContext);
        mAttendeesRecyclerView.setLayoutManager(mAttendeesLayoutManager);
        mAttendeesRecyclerView.setAdapter(mAttendeesAdapter);
        profileApiCall();
        checkPermission();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mIsProfileCall){
            mIsProfileCall=false;
            profileApiCall();
        }
    }
    /**
     * Lets other code ask for a full reload at the next onResume.
     */
    public void setProfileCall(){
        mIsProfileCall=true;
    }

    /**
     * Shows the progress dialog, which stays up across the chain until parseNoteData or
     * onErrorResponse dismisses it. The tag is set before sending so that onResponse routes the
     * reply to parseData.
     */
    private void profileApiCall() {
        Utility.setProgressbar(mProgressDialog);
        JSONObject requestParam = new JSONObject();
        STR_REQUEST_TAG = "Profile";
        Utility.sendApiCall(Request.Method.GET, "https://cms.events-backend.example/api/v1/user", requestParam, Utility.getRequiredHeaders(), mContext, this, this);
    }

    /**
     * Fills the header from profile JSON, which may be a live reply or a cached copy, and then
     * sends the next request. Empty input skips the fill but still runs the request step with
     * whatever mProfile already holds. If mProfile is null, each guarded block catches its
     * NullPointerException, the picture falls back to the default icon, and the request step only
     * logs, so no notes request follows.
     */
    public void parseData(String profileJSON) {
        if(!Utility.isNullOrEmpty(profileJSON)) {
            try {
                mProfile = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create().fromJson(profileJSON, UserData.class).getUser();
                // Joins the name parts and puts the title after a comma, leaving out empty parts.
                // First A, last B and title T give A B, T, and no first name gives B, T. Any
                // exception in this block is swallowed, so the fields below are still filled.
                try {
                    if(!Utility.isNullOrEmpty(mProfile.getTitle())) {
                        if(!Utility.isNullOrEmpty(mProfile.getFirstName())) {
                            if (!Utility.isNullOrEmpty(mProfile.getLastName())) {
                                mTextUserFirstName.setText("" + mProfile.getFirstName() + " " + mProfile.getLastName() + ", " + mProfile.getTitle());
                            } else {
                                mTextUserFirstName.setText("" + mProfile.getFirstName() + ", " + mProfile.getTitle());
                            }
                        }
                        else if(!Utility.isNullOrEmpty(mProfile.getLastName())) {
                            mTextUserFirstName.setText("" + mProfile.getLastName() + ", " + mProfile.getTitle());
                        }
                        else{
                            mTextUserFirstName.setText(mProfile.getTitle());
                        }
                    }
                    else{
                        // Without a title, the first and last names are joined with one space
                        // exactly as returned.
                        mTextUserFirstName.setText(mProfile.getFirstName()+" "+mProfile.getLastName());
                    }
                }catch (Exception e){}
                // Each optional field is hidden when empty and made visible again when present,
                // because a reload reuses views that an earlier profile may have hidden.
                if (Utility.isNullOrEmpty(mProfile.getPosition())) {
                    mTextUserPosition.setVisibility(View.GONE);
                } else {
                    mTextUserPosition.setVisibility(View.VISIBLE);
                    mTextUserPosition.setText(mProfile.getPosition());
                }
                if (Utility.isNullOrEmpty(mProfile.getAddress())) {
                    mTextUserAddress.setVisibility(View.GONE);
                } else {
                    mTextUserAddress.setVisibility(View.VISIBLE);
                    mTextUserAddress.setText(mProfile.getAddress());
                }
                if (Utility.isNullOrEmpty(mProfile.getCompany())) {
                    mTextUserCompany.setVisibility(View.GONE);
                } else {
                    mTextUserCompany.setVisibility(View.VISIBLE);
                    mTextUserCompany.setText(mProfile.getCompany());
                }
                // With no description, only the placeholder is shown; the description view keeps
                // its old text.
                if (Utility.isNullOrEmpty(mProfile.getDescription())) {
                    mLayoutNoBiography.setVisibility(View.VISIBLE);
                } else {
                    mLayoutNoBiography.setVisibility(View.GONE);
                    mTextUserDescription.setText(mProfile.getDescription());
                }
                // getFollowers_count feeds mTextFollowersCount and getFollowing_count feeds
                // mTextFollowingCount, and a null count shows as 0.
                int mPeopleIFollow = mProfile.getFollowers_count() == null ? 0 : mProfile.getFollowers_count();
                int mFollowers = mProfile.getFollowing_count() == null ? 0 : mProfile.getFollowing_count();
                mTextFollowersCount.setText(String.valueOf(mPeopleIFollow));
                mTextFollowingCount.setText(String.valueOf(mFollowers));
                // Each link icon is blue when its link is present and black otherwise, which
                // matches the cases in which onClick opens a page.
                if(!Utility.isNullOrEmpty(mProfile.getWebsite())){
                    mImageWeb.setImageResource(R.mipmap.web_blue);
                }
                else{
                    mImageWeb.setImageResource(R.mipmap.web_black);
                }
                if(!Utility.isNullOrEmpty(mProfile.getGooglePlus())){
                    mImageGoogle.setImageResource(R.mipmap.googleplus_blue);
                }
                else{
                    mImageGoogle.setImageResource(R.mipmap.googleplus_black);
                }
                if(!Utility.isNullOrEmpty(mProfile.getTwitter())){
                    mImageTwitter.setImageResource(R.mipmap.twitter_blue);
                }
                else{
                    mImageTwitter.setImageResource(R.mipmap.twitter_black);
                }
                if(!Utility.isNullOrEmpty(mProfile.getFacebook())){
                    mImageFacebook.setImageResource(R.mipmap.facebook_blue);
                }
                else{
                    mImageFacebook.setImageResource(R.mipmap.facebook_black);
                }
                // The id is unboxed here, so a null id throws and is caught just below. After a
                // successful fill it is passed to the adapters built later in the chain.
                mUserId = mProfile.getId();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Any exception while loading, such as a null mProfile, makes Glide load the default
            // icon instead.
            try{
                String profileUrl = mProfile.getImageFullPath();
                Glide.with(mContext).load(profileUrl).into(mImageProfile);
            }catch (Exception e){
                Glide.with(mContext).load(R.drawable.defaulticon).into(mImageProfile);
            }
        }
        // This step runs even when the fill was skipped, so a cached or earlier profile still
        // drives the chain.
        JSONObject requestParam = new JSONObject();
        STR_REQUEST_TAG = "image";
        HashMap<String, String> map = Utility.getRequiredHeaders();
        try {
            // mFlag tells updateUI how to read the next reply. It stays 0 for photos and is set to
            // 1 only for speaker sessions. If neither branch runs, the notes request is sent
            // straight away through updateUI.
            if (!mProfile.isGalleryHide()){
                // Requests this user's photos under the tag image; onResponse has no branch for
                // that tag, so the reply goes to the base class handler.
                Utility.sendApiCall(Request.Method.GET, "https://cms.events-backend.example/api/v1/activities/photos?user_id="+mProfile.getId(), requestParam, map, mContext, this, this);
            }
            else if(SlidingSidebar.sUserPermission.getShowSpeakerSession()){
                mLayoutImageList.setVisibility(View.GONE);
                mFlag=1;
                Utility.sendApiCall(Request.Method.GET, "https://cms.events-backend.example/api/v1/user/speakerSessions", requestParam, map, mContext, this, this);
            }
            else {
                updateUI("");
            }
        }
        catch (NullPointerException e){
            Utility.logMe("my mProfile exception"+e.getLocalizedMessage());
        }
    }
    /**
     * Reads the notes list, sizes the list view, builds the share text, sets the add or edit icon
     * and shows up to three notes. It always ends by dismissing the progress dialog opened by
     * profileApiCall. If the JSON yields no list, the copy throws a NullPointerException, which is
     * caught, so nothing is shown.
     */
    private void parseNoteData(String notesJSON) {
        try {
            ArrayList<Notes> mArrayListNotes = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create().fromJson(notesJSON, new TypeToken<ArrayList<Notes>>() {
                    }.getType());
            // The copy is trimmed to three entries for display, while the full list still drives
            // the share text and the icon.
            ArrayList<Notes> copyArray = new ArrayList<Notes>(mArrayListNotes);
            int numberOfNotes = mArrayListNotes.size();
            // The height follows the count: one note gets 95 dp, two get 200 dp, and three or more
            // get 310 dp. Zero also gets 310 dp, but the view is hidden further down.
            if (numberOfNotes == 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, Utility.convertDpToPixel(95, mContext));
                mUserProfileNotesRecyclerView.setLayoutParams(params);
            } else if (numberOfNotes == 2) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, Utility.convertDpToPixel(200, mContext));
                mUserProfileNotesRecyclerView.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, Utility.convertDpToPixel(310, mContext));
                mUserProfileNotesRecyclerView.setLayoutParams(params);
            }
            // The share text is rebuilt from empty each time. A note with its own note text is
            // titled User Note. Otherwise its text and session title are used, and one with
            // neither adds an empty title and body. A note whose note is X adds Title: User Note,
            // a line Notes: X, and a blank line.
            mStringAllUserNotes = "";
            for (Notes notes : mArrayListNotes) {
                String oopsFoundNote = "";
                String oopsFoundSessionTitle = "";
                if (notes.getNote() != null && notes.getNote().length() != 0) {
                    oopsFoundNote = notes.getNote();
                    oopsFoundSessionTitle = "User Note";
                } else if (notes.getText() != null && notes.getText().length() != 0) {
                    oopsFoundNote = notes.getText();
                    oopsFoundSessionTitle = notes.getSessionTitle();
                }
                mStringAllUserNotes += "Title: " + oopsFoundSessionTitle + "\nNotes: " + oopsFoundNote + "\n\n";
            }
            // The icon becomes edit_logo at the first note of type User and the loop stops there;
            // otherwise it ends as plusicon. With an empty list the icon keeps its current image.
            // A null type throws, and the catch below skips the display step.
            for (Notes notes : mArrayListNotes) {
                String userType = notes.getType();
                if (userType.equalsIgnoreCase("User")) {
                    mImageAddImageUserNotes.setImageResource(R.mipmap.edit_logo);
                    break;
                } else {
                    mImageAddImageUserNotes.setImageResource(R.mipmap.plusicon);
                }
            }
            if (mArrayListNotes.size() > 0) {
                if (mArrayListNotes.size() > 3) {
                    // With five notes, entries 3 and 4 are removed from the copy so three are
                    // shown, and the underlined view-more link appears.
                    copyArray.subList(3, mArrayListNotes.size()).clear();
                    mViewMoreLayout.setVisibility(View.VISIBLE);
                    mViewMoreNotesTV.setPaintFlags(mViewMoreNotesTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    mViewMoreLayout.setVisibility(View.GONE);
                }

                mUserProfileNotesRecyclerView.setVisibility(View.VISIBLE);
                mTextNoNotes.setVisibility(View.GONE);
                mUserProfileNotesRecyclerView.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                mUserProfileNotesRecyclerView.setLayoutManager(linearLayoutManager);
                mUserProfileNotesRecyclerView.setNestedScrollingEnabled(false);
                // The adapter gets only the trimmed copy, the progress dialog and mUserId, which
                // is 0 if no profile was ever parsed.
                UserProfileNotesAdapter adapter = new UserProfileNotesAdapter(copyArray, mContext, mUserId, mProgressDialog);
                mUserProfileNotesRecyclerView.setAdapter(adapter);

            } else {
                mTextNoNotes.setVisibility(View.VISIBLE);
                mUserProfileNotesRecyclerView.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Utility.dismissProgressBar(mProgressDialog);
    }

    /**
     * Parses the response
     *
     * @param response Response from server.
     */
    @Override
    public void onResponse(JSONObject response) {
        // Profile and notes replies are stored under the path found in result.path and then parsed
        // from the stored string, so live replies and offline fallbacks go through the same
        // parsers. An upload reply dismisses the dialog and shows the rotated bitmap. Any other
        // tag goes to the base class.
        if (STR_REQUEST_TAG.equals("Profile")) {
            JSONObject getProfessionalTagObject = response.optJSONObject("result").optJSONObject("data");
            String profileData= saveToDatabase(getProfessionalTagObject, response.optJSONObject("result").optString("path"), null);
            parseData(profileData);
        }  else if (STR_REQUEST_TAG.equals("profile notes")) {
            JSONArray data = response.optJSONObject("result").optJSONArray("data");
            String profileNotesData=saveToDatabase(null,response.optJSONObject("result").optString("path"),data);
            parseNoteData(profileNotesData);
        }
        else if(STR_REQUEST_TAG.equals("User profile image updated")){
            Utility.dismissProgressBar(mProgressDialog);
            if(mBmRotated!=null){
                mImageProfile.setImageBitmap(mBmRotated);
            }
        }
        else {
            super.onResponse(response);
        }
    }

    /**
     * Writes the reply with CONFLICT_REPLACE, so a row that conflicts on a unique key is replaced.
     * It then reads the row back by path and returns its third column, or an empty string when no
     * row matches. When both an object and an array are given, the object wins because its put
     * comes last. The database is closed after the write and again after the read.
     */
    private String saveToDatabase(JSONObject getProfessionalTagObject, String path,JSONArray data) {
        mDatabase = mSqlHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if(data!=null) {
            values.put("data", data.toString());
        }
        if(getProfessionalTagObject!=null){
            values.put("data",getProfessionalTagObject.toString());
        }
        values.put("path", path);
        mDatabase.insertWithOnConflict("response", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        mDatabase.close();

        String selectQuery = "SELECT * FROM response WHERE path = ?";
        String dataFromDB = "";
        mDatabase = mSqlHelper.getReadableDatabase();
        Cursor cursor = mDatabase.rawQuery(selectQuery, new String[]{path});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Reads index 2, so the table must keep the stored data in its third column.
            dataFromDB = cursor.getString(2);
        }
        cursor.close();
        mDatabase.close();
        return dataFromDB;
    }

    @Override
    protected void updateUI(String response) {
        if (!Utility.isNullOrEmpty(response)) {
            if (mFlag == 0) {
                ArrayList<EventImage> mArrayListImages = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                        .fromJson(response, new TypeToken<ArrayList<EventImage>>() {
                        }.getType());
                if (mArrayListImages.size() == 0) {
                    mLayoutNoImage.setVisibility(View.VISIBLE);
                } else {
                    mLayoutNoImage.setVisibility(View.GONE);
                    MyProfileImageRecyclerViewAdapter adapter = new MyProfileImageRecyclerViewAdapter(mArrayListImages, mContext, mUserId);
                    mProfileImageRecyclerView.setHasFixedSize(true);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                    mProfileImageRecyclerView.setLayoutManager(layoutManager);
                    mProfileImageRecyclerView.setAdapter(adapter);
                }
            } else {
                sValue = true;
                ArrayList<AgendaSession> mArrayListAgenda = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                        .fromJson(response, new TypeToken<ArrayList<AgendaSession>>() {
                        }.getType());
                mAttendeesAdapter = new SpeakarSessionRecyclerViewAdapter(mContext, mUserId);
                mAttendeesAdapter.setData(mArrayListAgenda);
                mAttendeesAdapter.notifyDataSetChanged();
                mAttendeesRecyclerView.setHasFixedSize(true);
                mAttendeesLayoutManager = new LinearLayoutManager(mContext);
                mAttendeesRecyclerView.setLayoutManager(mAttendeesLayoutManager);
                mAttendeesRecyclerView.setAdapter(mAttendeesAdapter);
            }
        }
        // The tag is switched before sending so the notes reply reaches parseNoteData.
        STR_REQUEST_TAG = "profile notes";
        JSONObject requestParam = new JSONObject();

        Utility.sendApiCall(Request.Method.GET, "https://cms.events-backend.example/api/v1/user/allusernotes?limit=0", requestParam, Utility.getRequiredHeaders(), mContext, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Utility.dismissProgressBar(mProgressDialog);
        // Fall back to the cached response of the request that failed
        switch (STR_REQUEST_TAG){
            case "Profile":
                parseData(getFromDatabse("/user"));
                break;
            case "profile notes":
                parseNoteData(getFromDatabse("/user/allusernotes?limit=0"));
                break;
            // A failed upload only dismisses the dialog, so the old picture stays.
            case "User profile image updated":
                break;
            // Covers the photo or session request: mFlag chooses the cache key, and updateUI then
            // sends the notes request. Nothing happens if no profile has been parsed yet.
            default:
                if(mProfile!=null){
                    updateUI(getFromDatabse(mFlag == 0 ? "/activities/photos?user_id="+mProfile.getId() : "/user/speakerSessions"));
                }
                break;
        }
    }
    /**
     * Performs the same read-back as saveToDatabase without writing; it returns an empty string
     * when no row has the given path.
     */
    private String getFromDatabse(String path){
        String selectQuery = "SELECT * FROM response WHERE path = ?";
        String dataFromDB = "";
        mDatabase = mSqlHelper.getReadableDatabase();
        Cursor cursor = mDatabase.rawQuery(selectQuery, new String[]{path});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            dataFromDB = cursor.getString(2);
        }
        cursor.close();
        mDatabase.close();
        return dataFromDB;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_qr_code:
                mIsProfileCall=false;
                // The QR dialog needs a parsed profile, a network connection and a non-empty QR
                // URL; without a connection an offline alert is shown instead.
                if (mProfile != null) {
                    if (Utility.isInternetAvailable(mContext)) {
                        if(!Utility.isNullOrEmpty(mProfile.getQrCodeUrl())) {
                            loadPhoto(view, mProfile.getQrCodeUrl());
                        }
                    } else {
                        Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                    }
                }
                break;
            case R.id.user_site:
                if(mProfile!=null){
                    if(!Utility.isNullOrEmpty(mProfile.getWebsite())){
                        mIsProfileCall=true;
                        openLink(Utility.ensureProtocol(mProfile.getWebsite()));
                    }
                }
                break;
            case R.id.facebook_link:
                if(mProfile!=null){
                    if(!Utility.isNullOrEmpty(mProfile.getFacebook())){
                        mIsProfileCall=true;
                        openLink(Utility.ensureProtocol(mProfile.getFacebook()));
                    }
                }
                break;
            case R.id.google_link:
                if(mProfile!=null){
                    if(!Utility.isNullOrEmpty(mProfile.getGooglePlus())){
                        mIsProfileCall=true;
                        openLink(Utility.ensureProtocol(mProfile.getGooglePlus()));
                    }
                }
                break;
            case R.id.twitter_link:
                if(mProfile!=null){
                    if(!Utility.isNullOrEmpty(mProfile.getTwitter())){
                        mIsProfileCall=true;
                        openLink(Utility.ensureProtocol(mProfile.getTwitter()));
                    }
                }
                break;
            case R.id.followers_parent:
                mIsProfileCall=false;
                // Followers and following open the same screen, told apart by the extras
                // Followers=1 or Following=0 and by the follow string. user_id is added only when
                // the profile and its id are known.
                Intent followersIntent = new Intent(mContext, FollowScreen.class);
                followersIntent.putExtra("Followers", 1);
                followersIntent.putExtra("follow", "Followers");
                if(mProfile!=null){
                    if(mProfile.getId()!=null){
                        followersIntent.putExtra("user_id",mProfile.getId() );
                    }
                }
                startActivity(followersIntent);
                break;
            case R.id.following_parent:
                mIsProfileCall=false;
                Intent followingIntent = new Intent(mContext, FollowScreen.class);
                followingIntent.putExtra("Following", 0);
                followingIntent.putExtra("follow", "Following");
                if(mProfile!=null){
                    if(mProfile.getId()!=null){
                        followingIntent.putExtra("user_id",mProfile.getId() );
                    }
                }
                startActivity(followingIntent);
                break;
            case R.id.view_more_notes:
                mIsProfileCall=false;
                if (Utility.isInternetAvailable(mContext)) {
                    // Puts the full notes list in place of this fragment and adds a back stack
                    // entry, so Back returns here.
                    MyProfileNotesViewMore notesFragment = new MyProfileNotesViewMore();
                    mViewMoreNotesTV.setPaintFlags(mViewMoreNotesTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    Bundle args = new Bundle();
                    args.putString("All Notes", "true");
                    notesFragment.setArguments(args);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_sidebar_framelayout, notesFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
                }
                break;
            case R.id.myprofile_add_notes:
                mIsProfileCall=true;
                Intent i = new Intent(getActivity(), TakeNotes.class);
                // mUserId is sent as user_id and is still 0 if the profile has not loaded.
                i.putExtra("user_id", mUserId);
                i.putExtra("Add User Note", "true");
                startActivity(i);
                break;
            case R.id.profile_image_view:
            case R.id.edit_profile_icon:
                // Tapping the photo or the edit icon opens profile editing, and the profile is
                // reloaded on return.
                mIsProfileCall=true;
                Intent editIntent = new Intent(mContext, EditProfileScreen.class);
                startActivity(editIntent);
                break;
            case R.id.myprofile_share_notes:
                mIsProfileCall=false;
                // Sends mStringAllUserNotes as plain text through a chooser; before the notes have
                // loaded the extra is null.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, mStringAllUserNotes);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "Share using"));
                break;
            case R.id.profile_camera_icon:
                openFrontCameraIfPresent();
                break;
            default:
                break;
        }
    }
    /**
     * Creates an empty JPEG file in the public DCIM/Camera folder, named JPEG_, then a
     * yyyyMMdd_HHmmss stamp and an underscore, plus digits that createTempFile adds to keep the
     * name unique. Its path is kept in mImagePath for onActivityResult. If the file cannot be
     * created an IOException is thrown, and the caller shows it in an alert.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        storageDir.mkdirs();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mImagePath = image.getAbsolutePath();
        return image;
    }
    /*
     * Opens the camera to take a profile picture, or asks for the permissions first
     */
    private void openFrontCameraIfPresent() {
        // Without the flag it only asks for permission again, so after granting, the user must tap
        // the camera icon a second time. With the flag, the camera writes straight into the new
        // file through a FileProvider uri, whose authority must match a provider the app declares.
        if(mCameraPermission){
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri photoURI = null;
            try {
                photoURI = FileProvider.getUriForFile(mContext,
                        "org.nabip.events.provider",
                        createImageFile());
            } catch (IOException e) {
                e.printStackTrace();
                Utility.dismissProgressBar(mProgressDialog);
                Utility.alertDialog(mContext, e.getMessage());
                return;
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    photoURI);
            try {
                // The result comes back to onActivityResult under mCameraRequest; with no camera
                // app an alert shows the error.
                startActivityForResult(cameraIntent, mCameraRequest);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Utility.dismissProgressBar(mProgressDialog);
                Utility.alertDialog(mContext, e.getMessage());
            }
        }
        else{
            checkPermission();
        }
     }
    private Boolean isFrontCameraPresent() {
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }
    /**
     * Requests camera and both storage permissions with code 2 when Utility.allPermissionsDenied
     * reports true; otherwise it sets mCameraPermission at once. When a request is made, the grant
     * arrives later in onRequestPermissionsResult, so the flag is still unset when this returns.
     */
    public void checkPermission() {
        String[] perms = { Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE };
        if(Utility.allPermissionsDenied(mContext, perms)){
            requestPermissions(perms,2);
        }
        else{
            mCameraPermission=true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first two results, camera and write storage, decide the flag; a denial leaves
        // it false, and the next camera tap asks again.
        if (requestCode == 2) {
            if(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                mCameraPermission=true;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
            mInputUri = data.getData();
            crop(mInputUri);
        }else if (requestCode == mCameraRequest && resultCode == Activity.RESULT_OK) {
            mInputUri = Uri.fromFile(new File(mImagePath));
            crop(Uri.fromFile(new File(mImagePath)));
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }
    /**
     * Starts a square crop that writes to the fixed file cropped in the app cache directory; the
     * result returns under Crop.REQUEST_CROP.
     */
    private void crop(Uri inputUri) {
        startActivityForResult(Crop.of(inputUri, Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"))).asSquare().getIntent(getContext()), Crop.REQUEST_CROP);
    }

    /**
     * Decodes the cropped output but takes orientation from the uncropped mInputUri. It tries the
     * media store orientation column first and otherwise reads EXIF from the uri's path. It then
     * rotates and uploads. A crop error shows its message in a toast, and a cancelled crop does
     * nothing.
     */
    private void handleCrop(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bitmap rotated = null;
            try {
                Bitmap capturedBitmap = getBitmapFromUri(Crop.getOutput(data));
                int orientation = 1;
                String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
                Cursor cur = getActivity().getContentResolver().query(mInputUri, orientationColumn, null, null, null);
                if (cur != null && cur.moveToFirst()) {
                    orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
                    cur.close();
                } else {
                    if (cur != null) {
                        cur.close();
                    }
                    // EXIF is read from mInputUri.getPath(), which for the file uri built after a
                    // camera shot is the saved image path.
                    ExifInterface ei = new ExifInterface(mInputUri.getPath());
                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                }

                // If decoding or reading orientation throws IOException, or no bitmap results,
                // mBmRotated keeps its previous value and nothing is uploaded.
                if (capturedBitmap != null) {
                    rotated = rotateBitmap(capturedBitmap, orientation);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (rotated != null) {
                mBmRotated = rotated;
                String baseString = encodeBase64(mBmRotated);
                setProfileImageAPICall(baseString);
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getActivity(), Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Maps EXIF rotate codes to a turn: ROTATE_90 to 90, ROTATE_180 to 180, and ROTATE_270 to -90,
     * which is the same turn as 270. Every other code, including normal and mirrored ones, returns
     * source unchanged. A 1000 by 800 bitmap with ROTATE_90 becomes 800 by 1000. The source is
     * recycled after a rotation, so it must not be used afterwards. Running out of memory returns
     * null and leaves the source intact.
     */
    public static Bitmap rotateBitmap(Bitmap source, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return source;
        }
        try {
            Bitmap bmRotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            source.recycle();
            return bmRotated;
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Compresses at JPEG quality 50 and encodes with Base64.DEFAULT, which inserts line breaks;
     * the result is sent as the data field of the upload.
     */
    public String encodeBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encodedImage;
    }
    /**
     * Opens the uri read-only through the content resolver, decodes it, and closes the descriptor.
     * decodeFileDescriptor returns null for content it cannot decode, and handleCrop then uploads
     * nothing.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getActivity().getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /*
      Set profile Image API call
     */
    private void setProfileImageAPICall(String baseString) {
        // Uploads the Base64 image by PUT with content_type image/jpeg on top of the fields from
        // Utility.getRequestParamHandle. The tag is set first so that the reply makes onResponse
        // dismiss the dialog and show mBmRotated; without a connection only the offline alert
        // appears.
        Utility.setProgressbar(mProgressDialog);

        try {
            STR_REQUEST_TAG = "User profile image updated";
            JSONObject requestParam = new JSONObject();
            requestParam = Utility.getRequestParamHandle();
            requestParam.put("data", baseString);
            requestParam.put("content_type", "image/jpeg");
            if (Utility.isInternetAvailable(getContext())) {
                Utility.sendApiCall(Request.Method.PUT, "https://cms.events-backend.example/api/v1/user/edit", requestParam, Utility.getRequiredHeaders(), getContext(), this, this);
            } else {
                Utility.showAlertDialog(getContext(), "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the link with ACTION_VIEW. If no app handles it, startActivity throws
     * ActivityNotFoundException, which this method does not catch.
     */
    private void openLink(String websiteLink) {
        Uri uri = Uri.parse(websiteLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Shows the image at imageUrl in a dialog titled QR Code, loaded by Glide without animation,
     * with an OK button that dismisses it.
     */
    private void loadPhoto(View v, String imageUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageView = inflater.inflate(R.layout.custom_fullimage_dialog, (ViewGroup) v.findViewById(R.id.layout_root));
        ImageView image = imageView.findViewById(R.id.fullimage);
        Glide.with(mContext).load(imageUrl).dontAnimate().into(image);
        builder.setView(imageView);
        builder.setTitle("QR Code");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }
}
