/*
 * Lists the documents of one session, whose id comes from the "Session_Id" extra. onCreate sets up
 * the toolbar and layout, then sends a single GET for that session's assets. updateUI takes the
 * response body and either shows the empty-state layout or parses DocumentData items into a newly
 * built adapter. The only click handled is the toolbar back icon, which acts like the back key.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Adapter.DocumentRecyclerViewAdapter;
import com.welrinia.events.Model.DocumentData;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionDocument extends BaseActivity {
    private ProgressDialog mProgressDialog;
    private LinearLayout mLayoutNoDocuments;
    //Recycler view
    private RecyclerView.LayoutManager mDocumentLayoutmanager;
    private DocumentRecyclerViewAdapter mDocumentRecyclerViewAdapter;
    private RecyclerView mRecyclerDocuments;

    private LinearLayout mLayoutParent;
    private ImageView mImageToolbarBackIcon;
    private Toolbar mToolbar;
    private TextView mTextToolbarTitle;

    private Context mContext;
    /**
     * Defaults to 0 when the extra is missing, and in that case the request path ends in /0.
     */
    private int mId;
    private ArrayList<DocumentData> mArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_document);

        mContext = this;

        mProgressDialog = new ProgressDialog(mContext);

        mId = getIntent().getIntExtra("Session_Id",0);
        displayToolbar();
        mToolbar = findViewById(R.id.toolbar);
        // The toolbar is given this listener too, but onClick has no case for its id, so tapping
        // the toolbar does nothing.
        mToolbar.setOnClickListener(this);
        mImageToolbarBackIcon = findViewById(R.id.toolbar_back_button);
        mImageToolbarBackIcon.setOnClickListener(this);
        mTextToolbarTitle = findViewById(R.id.toolbar_title);

        mTextToolbarTitle.setText(Utility.capitalize("Documents"));

        mLayoutParent = findViewById(R.id.activity_session_document);
        mRecyclerDocuments = findViewById(R.id.session_documents_recycler_view);
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutNoDocuments = findViewById(R.id.no_session_documents_layout);

        try{
            // A JSONException while building the parameters skips the request entirely, so the
            // list is never loaded.
            JSONObject requestParamHandle = Utility.getRequestParamHandle();

            //get headers params
            HashMap<String,String> headersParams = Utility.getRequiredHeaders();

            Utility.setProgressbar(mProgressDialog);
            // 0 = GET
            int mode = 0;
            String mStringUrl = "https://cms.portal.example/api/v1/session/assets/" + mId;

            Utility.sendApiCall(mode,  mStringUrl,requestParamHandle,
                    headersParams,this,this,this);

        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.toolbar_back_button:
               // Same as pressing the back key, which closes this screen.
               onBackPressed();
        }
    }

    @Override
    protected void updateUI(String response) {
        Utility.dismissProgressBar(mProgressDialog);
        // A two-character body, such as "[]", is treated as no documents, and the adapter is not
        // created in that case.
        if(response.length() == 2){
            mLayoutNoDocuments.setVisibility(View.VISIBLE);
            mLayoutNoDocuments.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        }
        else {
            mLayoutNoDocuments.setVisibility(View.GONE);
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            // This naming policy maps lower_case_with_underscores keys onto the model's camel-case
            // fields.
            mArrayList = gson.fromJson(response, new TypeToken<ArrayList<DocumentData>>(){}.getType());

                try{
                    // The layout manager and the adapter are created anew on each call, so each
                    // reply fully replaces what the list shows. setHasFixedSize tells the
                    // RecyclerView that changes in the adapter's content do not change its own
                    // size.
                    mDocumentRecyclerViewAdapter = new  DocumentRecyclerViewAdapter(mContext);
                    mRecyclerDocuments.setHasFixedSize(true);
                    mDocumentLayoutmanager = new LinearLayoutManager(mContext);
                    mRecyclerDocuments.setLayoutManager(mDocumentLayoutmanager);
                    mDocumentRecyclerViewAdapter.setData(mArrayList);
                    mRecyclerDocuments.setAdapter(mDocumentRecyclerViewAdapter);
                    mDocumentRecyclerViewAdapter.notifyDataSetChanged();
                }catch (NullPointerException e){

                }
            }
    }
}
