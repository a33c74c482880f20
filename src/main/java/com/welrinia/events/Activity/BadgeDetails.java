/*
 * Lets the user save a scanned badge image with a name and a rank from 1 to 5. onCreate takes the
 * Bitmap from the "image" intent extra, shows it unscaled, and keeps a 320×240 copy encoded as
 * Base64 JPEG. Pressing the save menu item validates the name, disables the item, and posts the
 * name, rank, content type and image data. A success reply closes the screen; an error enables the
 * item again and shows the server's message.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeDetails extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private EditText mEditBadgeFullName;
    private ImageView mImageScannedBadge;
    private Spinner mSpinnerBadgeRank;
    /**
     * mBitmap is the image as received; mScaledBitmap is the fixed-size copy that gets uploaded.
     */
    private Bitmap mBitmap, mScaledBitmap;
    private Toolbar mBadgeToolbar;
    private ImageView mImageToolbarBackIcon;
    private TextView mTextToolbarTitle;
    private Context mContext;
    /**
     * Kept from the save press so that onErrorResponse can enable the item again.
     */
    private MenuItem mMenuItem;
    private static String sStringEncoded;
    private ProgressDialog mSaveBadgeProgressDialog;
    /**
     * mStringRank holds the spinner's selected value as text; mStringEncodedImage is computed once
     * in onCreate.
     */
    private String mStringRank,mStringEncodedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_badge_details);

       mContext=this;
       mSaveBadgeProgressDialog=new ProgressDialog(mContext);
       mEditBadgeFullName=findViewById(R.id.badge_edit_full_name);
       mSpinnerBadgeRank=findViewById(R.id.badge_rank_spinner);
       mImageScannedBadge=findViewById(R.id.scanned_badge);


       displayToolbar();

       mBadgeToolbar =(Toolbar)findViewById(R.id.toolbar);
       mImageToolbarBackIcon =findViewById(R.id.toolbar_back_button);
       mTextToolbarTitle =findViewById(R.id.toolbar_title);
       mTextToolbarTitle.setText(Utility.capitalize("Badge Details"));
       mBadgeToolbar.setOnClickListener(this);
       mImageToolbarBackIcon.setOnClickListener(this);
       mSpinnerBadgeRank.setOnItemSelectedListener(this);
       mBadgeToolbar.inflateMenu(R.menu.toolbar_menu);


        Intent intent=getIntent();
        mBitmap=(Bitmap) intent.getParcelableExtra("image");
        // The copy is scaled to exactly 320 by 240 whatever the source's proportions; only this
        // copy is encoded, and the full bitmap is what gets displayed.
        mScaledBitmap = Bitmap.createScaledBitmap(mBitmap, 320, 240, true);
        mStringEncodedImage =encodeBase64(mScaledBitmap);
        mImageScannedBadge.setImageBitmap(mBitmap);


        // Rank choices run from 1 through 5; onItemSelected stores the chosen one as a string such
        // as "3".
        List<Integer> list = new ArrayList<>();
        list.add(1);
        list.add(2);
        list.add(3);
        list.add(4);
        list.add(5);

        ArrayAdapter<Integer> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerBadgeRank.setAdapter(arrayAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.toolbar_back_button:
                    onBackPressed();
                    break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        MenuItem item1 = menu.findItem(R.id.toolbar_menu_second);
        // The second item of the toolbar menu gets the save icon, and it is the item handled in
        // onOptionsItemSelected.
        item1.setIcon(R.mipmap.saveicon);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == R.id.toolbar_menu_second) {
            mMenuItem = item;

            // An empty name is rejected first, before the pattern check.
            if (mEditBadgeFullName.getText().toString().equals("")) {
                mEditBadgeFullName.requestFocus();
                mEditBadgeFullName.setError("This Field is Required.");
            }
            else if(!mEditBadgeFullName.getText().toString().matches("^\\d*[ a-zA-Z][a-zA-Z\\d\\s]*$")){
                mEditBadgeFullName.requestFocus();
                mEditBadgeFullName.setError("Please enter only alphanumeric character(s) with spaces.");
            }

            else{
                Utility.setProgressbar(mSaveBadgeProgressDialog);
                try {
                    // The item stays disabled while the request is in flight. Only onErrorResponse
                    // enables it again, since success leaves the screen.
                    mMenuItem.setEnabled(false);
                    JSONObject badgeRequest = new JSONObject();
                    HashMap<String,String> headers= Utility.getRequiredHeaders();
                    // The name is sent through Utility.capitalize, so the saved name's case can
                    // differ from what was typed.
                    badgeRequest.put(Constant.NAME, Utility.capitalize(mEditBadgeFullName.getText().toString()));
                    badgeRequest.put("rank", mStringRank);
                    badgeRequest.put("content_type", "image/jpeg");
                    badgeRequest.put("data", mStringEncodedImage);
                    // Method 1 is Volley's Request.Method.POST, and this activity is both the
                    // success listener and the error listener.
                    Utility.sendApiCall(1, "https://cms.eventsapp.example/api/v1/user/badge", badgeRequest,headers, mContext, BadgeDetails.this, BadgeDetails.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * JPEG at quality 100, matching the "image/jpeg" content type it is sent with. Base64.DEFAULT
     * inserts line breaks into the output. The result is also kept in the static sStringEncoded.
     */
    public static String encodeBase64(Bitmap scaledBitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        sStringEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        return sStringEncoded;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            mMenuItem.setEnabled(true);
            mSaveBadgeProgressDialog.dismiss();

            String stringError = "Something went wrong. Please try again.";

            String errorDToString = Utility.getResponseError(error);

            if (errorDToString != null) {

                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();

                RootError rootError = gson.fromJson(errorDToString, RootError.class);

                // A body that parses to null or has no error array keeps the generic message; when
                // there are several items, the last message wins.
                com.welrinia.events.Model.Error[] errorItems = rootError != null ? rootError.getError() : null;

                if (errorItems != null) {
                    for (com.welrinia.events.Model.Error errorItem : errorItems) {
                        stringError = errorItem.getMessage();
                    }
                }

                Utility.showAlertDialog(mContext, stringError);
            } else {
                Utility.showAlertDialog(mContext, "Something went wrong. Please try again.");
            }
        } catch (Exception e) {
            // Exceptions here are only printed, so no dialog appears in that case.
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // Any successful reply closes the screen; the response body is not inspected.
        mSaveBadgeProgressDialog.dismiss();
        onBackPressed();

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
       mStringRank =adapterView.getItemAtPosition(i).toString();

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
