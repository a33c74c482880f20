/*
 * Lists the user's badges from the server and lets the user photograph a badge, passing the
 * picture to the badge details screen. onCreateView sets up the views and a reusable adapter and
 * asks for storage and camera permissions. onResume fetches the badge list with this fragment as
 * both listeners, and updateUI feeds the parsed list to the adapter. The badge button starts the
 * camera app, and onActivityResult forwards the returned bitmap.
 */
package com.welrinia.events.Fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.welrinia.events.Activity.BadgeDetails;
import com.welrinia.events.Adapter.BadgesRecyclerViewAdapter;
import com.welrinia.events.Model.Badge;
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

import org.json.JSONObject;

public class ScanBadgesSidebar extends BaseFragment {
    private Context mContext;
    private LinearLayout mLayoutParent, mLayoutNoBadge, mLayoutBadgeButton;
    /**
     * Serves as both the permission request code and the camera activity request code. onClick
     * passes the literal 2, which must stay equal to this value for onActivityResult to match.
     */
    private static final int CAMERA_REQUEST = 2;
    /**
     * Same value as Activity.RESULT_OK, which the camera app returns when a picture was taken.
     */
    private static final int RESULT_OK = -1;
    private RecyclerView mBadgesRecyclerView;
    private BadgesRecyclerViewAdapter mBadgesRecyclerViewAdapter;
    private RecyclerView.LayoutManager mBadgesLayoutManager;
    /**
     * Holds the last captured picture between onActivityResult and the intent that carries it.
     */
    private Bitmap mImageBitmap;
    private ArrayList<Badge> mArrayList = new ArrayList<Badge>();
    private ProgressDialog mBadgeProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scan_badges_sidebar, container, false);

        mContext = getContext();

        mBadgeProgressDialog = new ProgressDialog(mContext);

        mLayoutParent = (LinearLayout) rootView.findViewById(R.id.scan_badges_parent_layout);
        mLayoutNoBadge = (LinearLayout) rootView.findViewById(R.id.no_badge_layout);
        mLayoutBadgeButton = (LinearLayout) rootView.findViewById(R.id.badge_button);

        mBadgesRecyclerView = (RecyclerView) rootView.findViewById(R.id.badges_recycler_view);

        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutBadgeButton.setBackgroundColor(Color.parseColor(Constant.BUTTON_COLOR));

        mLayoutBadgeButton.setOnClickListener(this);

        mBadgesRecyclerViewAdapter = new BadgesRecyclerViewAdapter(mContext);
        mBadgesRecyclerView.setHasFixedSize(true);
        mBadgesLayoutManager = new LinearLayoutManager(mContext);
        mBadgesRecyclerView.setLayoutManager(mBadgesLayoutManager);
        mBadgesRecyclerView.setAdapter(mBadgesRecyclerViewAdapter);

        // Permissions are requested each time the view is created, and no handler in this class
        // reads the outcome.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, CAMERA_REQUEST);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on each resume, including the return from BadgeDetails.
        Utility.setProgressbar(mBadgeProgressDialog);
        HashMap<String, String> headers = Utility.getRequiredHeaders();
        String url = "https://cms.app.example/api/v1/user/badges";
        JSONObject requestParam = new JSONObject();
        Utility.sendApiCall(Request.Method.GET, url, requestParam, headers, mContext, this, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.badge_button:
                // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail bitmap in
                // the result's data extra.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePictureIntent, 2);
                break;
        }
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        // A cancelled capture returns a different result code and is ignored.
        if (i == CAMERA_REQUEST && i1 == RESULT_OK) {
            mImageBitmap = (Bitmap) intent.getExtras().get("data");
            Intent mNextIntent = new Intent(mContext, BadgeDetails.class);
            // The bitmap travels to BadgeDetails as a parcelable extra named image.
            mNextIntent.putExtra("image", mImageBitmap);
            startActivity(mNextIntent);
        }
    }

    @Override
    protected void updateUI(String data) {
        // The dialog is dismissed only while it is showing.
        if (mBadgeProgressDialog != null && mBadgeProgressDialog.isShowing()) {
            mBadgeProgressDialog.dismiss();
        }
        mArrayList.clear();

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        // Null, an empty string or "[]" (length 2) all count as no badges. The adapter is given
        // the cleared list so old rows disappear.
        if (data == null || data.length() <= 2) {
            mLayoutNoBadge.setVisibility(View.VISIBLE);
            mLayoutNoBadge.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            mBadgesRecyclerViewAdapter.setData(mArrayList);
            mBadgesRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            Type type = new TypeToken<ArrayList<Badge>>(){}.getType();
            // Gson returns a new list that replaces the field. The same adapter is reused and
            // refreshed with it.
            mArrayList = gson.fromJson(data, type);
            mLayoutNoBadge.setVisibility(View.GONE);
            mBadgesRecyclerViewAdapter.setData(mArrayList);
            mBadgesRecyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
