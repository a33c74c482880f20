/*
 * Shows one exhibitor's documents in a vertical list. onCreate reads the exhibitor id from the
 * launching intent, sets up the toolbar and colours, shows a progress dialog and requests that
 * exhibitor's document assets. The JSON text given to updateUI is parsed into DocumentData items
 * and bound through a newly built adapter and layout manager. An empty reply, a null parse result
 * or a NullPointerException while binding shows the no-documents layout instead.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorDocuments extends BaseActivity {
    private Context mContext;
    private int mId;
    private Toolbar mToolbar;
    private ImageView mToolbarBackIcon;
    private TextView mTextToolbarTitle;
    private LinearLayout mLayoutParent, mLayoutNoDocuments;
    private RecyclerView mDocumentsRecyclerView;
    private DocumentRecyclerViewAdapter mDocumentRecyclerViewAdapter;
    /**
     * Each parse in updateUI replaces this list outright, so the initial empty list only holds
     * until the first reply arrives.
     */
    private ArrayList<DocumentData> mArrayList = new ArrayList<>();
    private RecyclerView.LayoutManager mDocumentLayoutmanager;
    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitor_documents);
        mContext = ExhibitorDocuments.this;
        mProgressDialog = new ProgressDialog(mContext);
        // Falls back to 0 when the caller passed no "id" extra, and the request still goes out
        // with exhibitor_id=0.
        mId = getIntent().getIntExtra("id", 0);
        super.displayToolbar();
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setOnClickListener(this);
        mToolbarBackIcon = findViewById(R.id.toolbar_back_button);
        mToolbarBackIcon.setOnClickListener(this);
        mTextToolbarTitle = findViewById(R.id.toolbar_title);
        mTextToolbarTitle.setText(Utility.capitalize("Handouts"));
        mLayoutParent = findViewById(R.id.documents_parent_layout);
        mDocumentsRecyclerView = findViewById(R.id.documents_recycler_view);
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutNoDocuments = findViewById(R.id.no_documents_layout);
        // If building the request throws JSONException, only the stack trace is printed and no
        // document list is loaded.
        try {
            JSONObject postParams = Utility.getRequestParamHandle();
            HashMap<String, String> headerParams = Utility.getRequiredHeaders();
            Utility.setProgressbar(mProgressDialog);
            // The request uses method code 0 and puts the exhibitor id and type=document in the
            // query, with an empty request body. This activity fills all three trailing argument
            // positions.
            Utility.sendApiCall(0, "https://cms.conference-app.example/api/v1/user/assets?exhibitor_id=" + mId + "&type=document", postParams, headerParams, ExhibitorDocuments.this, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled here, so taps on the toolbar itself fall through the
        // switch and do nothing.
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void updateUI(String json) {
        // The dialog is dismissed before any branch, so it closes on every path below, including
        // the empty one.
        Utility.dismissProgressBar(mProgressDialog);
        // A reply exactly two characters long is treated as having no documents and is never
        // parsed.
        if (json.length() == 2) {
            mLayoutNoDocuments.setVisibility(View.VISIBLE);
            mLayoutNoDocuments.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        } else {
            // Hides the empty-state view in case an earlier reply showed it.
            mLayoutNoDocuments.setVisibility(View.GONE);
            Type type = new TypeToken<ArrayList<DocumentData>>() {
            }.getType();
            // With this naming policy a Java field named fileName reads the JSON key file_name, so
            // model fields in camel case match underscore-separated keys.
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();
            mArrayList = gson.fromJson(json, type);
            // A null list, as Gson gives for "", or a NullPointerException while binding shows
            // the empty-state view.
            if (mArrayList == null) {
                mLayoutNoDocuments.setVisibility(View.VISIBLE);
                mLayoutNoDocuments.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            }
            try {
                // A new adapter and layout manager are built on each call, so earlier results are
                // replaced rather than added to.
                mDocumentRecyclerViewAdapter = new DocumentRecyclerViewAdapter(mContext);
                mDocumentsRecyclerView.setHasFixedSize(true);
                mDocumentLayoutmanager = new LinearLayoutManager(mContext);
                mDocumentsRecyclerView.setLayoutManager(mDocumentLayoutmanager);
                mDocumentRecyclerViewAdapter.setData(mArrayList);
                mDocumentsRecyclerView.setAdapter(mDocumentRecyclerViewAdapter);
                mDocumentRecyclerViewAdapter.notifyDataSetChanged();
            } catch (NullPointerException e) {
                e.printStackTrace();
                mLayoutNoDocuments.setVisibility(View.VISIBLE);
                mLayoutNoDocuments.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            }
        }
    }
}
