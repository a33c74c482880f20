/*
 * Lists one exhibitor's videos. onCreate reads the exhibitor id from the intent, styles the screen
 * and requests the video assets while a progress dialog shows. updateUI then does one of two
 * things: it shows the no-videos layout, or it parses the JSON text into Video items and binds
 * them through a new adapter and layout manager.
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

import com.welrinia.events.Adapter.VideosRecyclerViewAdapter;
import com.welrinia.events.Model.Video;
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

public class ExhibitorVideos extends BaseActivity {
    private ProgressDialog mProgressDialog = null;
    private Context mContext;
    private RecyclerView mVideosRecyclerView;
    private LinearLayout mNoVideosLayout;
    /**
     * Emptied at the start of each updateUI call and then replaced by the parsed list, so it only
     * reflects the latest reply.
     */
    private ArrayList<Video> mListVideos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_exhibitor_videos);
        mContext = ExhibitorVideos.this;
        mProgressDialog = new ProgressDialog(mContext);
        super.displayToolbar();
        Toolbar toolbar = findViewById(R.id.toolbar);
        LinearLayout exhibitorVideoLayout = findViewById(R.id.activity_exhibitor_videos);
        mNoVideosLayout = findViewById(R.id.no_videos_layout);
        mVideosRecyclerView = findViewById(R.id.videos_recycler_view);
        // Falls back to 0 when the intent carries no "id" extra, and that value is still sent as
        // exhibitor_id.
        int mId = getIntent().getIntExtra("id", 0);
        ImageView mToolbarBackIcon = findViewById(R.id.toolbar_back_button);
        mToolbarBackIcon.setOnClickListener(this);
        TextView mTextToolbarTitle = findViewById(R.id.toolbar_title);
        mTextToolbarTitle.setText(Utility.capitalize("Videos"));
        toolbar.setOnClickListener(this);
        exhibitorVideoLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        try {
            JSONObject postParams = Utility.getRequestParamHandle();
            HashMap<String, String> headerParams = Utility.getRequiredHeaders();
            Utility.setProgressbar(mProgressDialog);
            // This is the same assets request as the documents screen but with type=video. It uses
            // method code 0 and an empty request body.
            Utility.sendApiCall(0, "https://cms.conference-app.example/api/v1/user/assets?exhibitor_id=" + mId + "&type=video", postParams, headerParams, this, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                // finish() closes this screen directly instead of going through onBackPressed.
                finish();
                break;
        }
    }

    @Override
    protected void updateUI(String json) {
        Utility.dismissProgressBar(mProgressDialog);
        // Clearing first means a reply that takes the empty branch leaves no items from an earlier
        // call in this field.
        mListVideos.clear();
        // A reply exactly two characters long is treated as having no videos and skips parsing
        // entirely.
        if (json.length() == 2) {
            mNoVideosLayout.setVisibility(View.VISIBLE);
            mNoVideosLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        } else {
            mNoVideosLayout.setVisibility(View.GONE);
            Type type = new TypeToken<ArrayList<Video>>() {
            }.getType();
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();
            // The naming policy above maps underscore-separated JSON keys onto the camel-case
            // fields of Video.
            mListVideos = gson.fromJson(json, type);
            // A fresh adapter and layout manager are made for every non-empty reply, so old items
            // are not kept alongside new ones.
            VideosRecyclerViewAdapter mVideosRecyclerViewAdapter = new VideosRecyclerViewAdapter(mContext);
            mVideosRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mVideoLayoutmanager = new LinearLayoutManager(mContext);
            mVideosRecyclerView.setLayoutManager(mVideoLayoutmanager);
            mVideosRecyclerViewAdapter.setData(mListVideos);
            // notifyDataSetChanged runs before setAdapter. Attaching the adapter on the next line
            // makes the RecyclerView lay out its data in any case.
            mVideosRecyclerViewAdapter.notifyDataSetChanged();
            mVideosRecyclerView.setAdapter(mVideosRecyclerViewAdapter);
        }

    }


}
