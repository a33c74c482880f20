/*
 * Shows the people who can still be added, either to a chat group or, when no group id is given,
 * as staff of a session. onCreate reads the "user_id" extra into the static sGroupId, picks the
 * endpoint from it and sends a single GET. updateUI then shows the empty layout or fills the
 * adapter with the parsed list. onErrorResponse turns failures into dialogs, and onResponse passes
 * every reply to the inherited handler. The request is sent only from onCreate, so coming back to
 * the screen does not refetch.
 */
package com.welrinia.events.Activity;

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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.RemainMemberListRecyclerViewAdapter;
import com.welrinia.events.Model.Error;
import com.welrinia.events.Model.GroupChatMemberList;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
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

public class RemainingStaffList extends BaseActivity {

    private Context mContext;
    private Toolbar mGroupListToolbar;
    private ImageView mImageToolbarBackIcon;
    private TextView mTextToolbarTitle, mTextAddParticipents;
    private RecyclerView mNewGroupRecyclerView;
    private RecyclerView.LayoutManager mNewGroupLayoutManager;
    private RemainMemberListRecyclerViewAdapter mNewGroupAdapter;
    private LinearLayout mLayoutNoDataAvailable;
    private String mStringType;
    /**
     * Being static, it is shared by all instances and reachable from other classes. Each onCreate
     * overwrites it, and it is -1 when the "user_id" extra is absent.
     */
    public static int sGroupId;
    private int mFlag;

    /**
     * Replaced by a new list on each non-empty reply and passed to the adapter.
     */
    ArrayList<GroupChatMemberList> mArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remaining_staff_list);

        ((LinearLayout) findViewById(R.id.activity_remaining_staff_list)).setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutNoDataAvailable = (LinearLayout) findViewById(R.id.no_data_available);
        mNewGroupRecyclerView = (RecyclerView) findViewById(R.id.remaining_list_recycler_view);

        mContext = RemainingStaffList.this;
        displayToolbar();
        mGroupListToolbar = (Toolbar) findViewById(R.id.toolbar);
        mImageToolbarBackIcon = (ImageView) findViewById(R.id.toolbar_back_button);
        mImageToolbarBackIcon.setOnClickListener(this);
        mTextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mTextToolbarTitle.setText(Utility.capitalize("Contacts"));

        // The toolbar is given a click listener, but onClick acts only on the back button id, so
        // taps elsewhere on the toolbar do nothing.
        mGroupListToolbar.setOnClickListener(this);
        mImageToolbarBackIcon.setOnClickListener(this);
        // A value of -1 selects the session staff endpoint below. Any other value is treated as a
        // group id.
        sGroupId = getIntent().getIntExtra("user_id",-1);


        try {
            mStringType = getIntent().getStringExtra("type");

        } catch (Exception e) {
        }

        JSONObject parameters = new JSONObject();
        HashMap<String, String> headers = Utility.getRequiredHeaders();

        // For example, sGroupId 7 requests ".../conversations/group/7/remain_members".
        if(sGroupId != -1) {
            Utility.sendApiCall(Request.Method.GET, "https://cms.app.example/api/v1/conversations/group/" + sGroupId + "/remain_members", parameters, headers, this, this, this);
        }else{
            // Only the session case renames the title from Contacts to Staff.
            mTextToolbarTitle.setText(Utility.capitalize("Staff"));
            // The session id comes from the "id" extra and defaults to 0, e.g.
            // "...getRemainingStaff?id=0".
            Utility.sendApiCall(Request.Method.GET, "https://cms.app.example/api/v1/session/getRemainingStaff?id=" + getIntent().getIntExtra("id", 0), parameters, headers, this, this, this);
        }

        // The adapter is attached after the request is sent. updateUI assumes it is set by the
        // time a reply arrives.
        mNewGroupAdapter = new RemainMemberListRecyclerViewAdapter(mContext);
        mNewGroupRecyclerView.setHasFixedSize(true);
        mNewGroupLayoutManager = new LinearLayoutManager(this);
        mNewGroupRecyclerView.setLayoutManager(mNewGroupLayoutManager);
        mNewGroupRecyclerView.setAdapter(mNewGroupAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                // The screen closes directly with finish rather than through onBackPressed.
                finish();
                break;
        }
    }

    @Override
    protected void updateUI(String mResult) {
        // Only a body of exactly two characters, such as "[]", counts as empty. In that case the
        // layout is shown, but the adapter keeps whatever it held before. Bodies of other lengths
        // go to Gson.
        if (mResult.length() == 2) {

            mLayoutNoDataAvailable.setVisibility(View.VISIBLE);
            mLayoutNoDataAvailable.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        } else {

            mLayoutNoDataAvailable.setVisibility(View.GONE);

            // With this naming policy, Gson reads JSON keys like user_id into fields named userId.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

            Type listType = new TypeToken<ArrayList<GroupChatMemberList>>() {
            }.getType();
            mArrayList = gson.fromJson(mResult, listType);
            mNewGroupAdapter.setData(mArrayList);
            mNewGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every failure is reported here with its own dialog, and the inherited handler is never
        // used. Only the last error's message is shown, and an empty array keeps the generic text.
        // A null array also keeps the generic text.
        try {
            String message = "Something went wrong. Please try again.";
            String json = Utility.getResponseError(volleyError);

            if (json != null) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                RootError rootError = gson.fromJson(json, RootError.class);

                Error[] errorList = rootError.getError() != null ? rootError.getError() : new Error[0];
                for (Error error : errorList) {
                    message = error.getMessage();
                }
                // An empty error array leaves the generic text, which is then shown.
                Utility.showAlertDialog(this, message);
            } else {
                Utility.showAlertDialog(this, "Something went wrong. Please try again.");
            }
        } catch (Exception e) {
            // If parsing the error body throws, the failure is only logged and no dialog appears.
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject output) {
        // There is no save flow here, so every successful reply goes to the inherited handler
        // unchanged.
        super.onResponse(output);
    }
}
