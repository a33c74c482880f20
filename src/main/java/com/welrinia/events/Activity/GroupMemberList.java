/*
 * Shows the members of one group in a RecyclerView. The group id comes from the "user_id" extra.
 * Every onResume sends a GET for the group's info and installs a fresh adapter, so coming back
 * from the add-member screen reloads the list. The reply goes to the base class's onResponse, and
 * updateUI parses a JSON array of members into the adapter. The toolbar's second menu item opens
 * RemainingStaffList for the same group.
 */
package com.welrinia.events.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.ChatMemberGroupListRecyclerViewAdapter;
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

public class GroupMemberList extends BaseActivity {
    private LinearLayout mParentLayout;
    private RecyclerView mNewGroupRecyclerView;
    private ChatMemberGroupListRecyclerViewAdapter mNewGroupAdapter;
    private RecyclerView.LayoutManager mNewGroupLayoutManager;
    private Context mContext;
    /**
     * Replaced as a whole by each parsed response.
     */
    ArrayList<GroupChatMemberList> mArrayList = new ArrayList<>();
    private Toolbar mGroupListToolbar;
    private ImageView mToolbarBackIcon;
    private TextView mtextToolbarTitle;
    /**
     * 0 when the "user_id" extra is absent.
     */
    private int mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        mNewGroupRecyclerView = (RecyclerView) findViewById(R.id.group_list_recycler_view);
        mParentLayout = (LinearLayout) findViewById(R.id.activity_create_new_group);
        mParentLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mContext = this;
        super.displayToolbar();
        mGroupListToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarBackIcon = (ImageView) findViewById(R.id.toolbar_back_button);
        mToolbarBackIcon.setOnClickListener(this);
        mtextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mtextToolbarTitle.setText("Member List");
        mGroupListToolbar.setOnClickListener(this);
        mToolbarBackIcon.setOnClickListener(this);
        mGroupId = getIntent().getIntExtra("user_id", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        // The second item on this screen is for adding members.
        menu.findItem(R.id.toolbar_menu_second).setIcon(R.mipmap.add_member);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.toolbar_menu_second) {
            // Passes the group id on under the same "user_id" key.
            Intent intent = new Intent(getApplicationContext(), RemainingStaffList.class);
            intent.putExtra("user_id",mGroupId);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty params object goes with the GET; the group id travels in the path.
        JSONObject params = new JSONObject();
        HashMap<String, String> headers = Utility.getRequiredHeaders();
        // The request goes out before the adapter exists; Volley delivers replies on the main
        // thread, so updateUI only runs after onResume has returned and the adapter is in place.
        Utility.sendApiCall(Request.Method.GET, "https://cms.app.example/api/v1/conversations" + "/group/" + mGroupId + "/info", params, headers, this, this, this);
        // A new, empty adapter on each resume clears the rows from the previous visit until the
        // new reply arrives.
        mNewGroupAdapter = new ChatMemberGroupListRecyclerViewAdapter(mContext);
        mNewGroupRecyclerView.setHasFixedSize(true);
        mNewGroupLayoutManager = new LinearLayoutManager(this);
        mNewGroupRecyclerView.setLayoutManager(mNewGroupLayoutManager);
        mNewGroupRecyclerView.setAdapter(mNewGroupAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back_button:
                onBackPressed();
                break;
        }
    }

    /**
     * Expects a JSON array of member objects; the parsed list replaces mArrayList and goes to the
     * adapter, which then redraws.
     */
    @Override
    protected void updateUI(String data) {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        Type collectionType = new TypeToken<ArrayList<GroupChatMemberList>>() {
        }.getType();
        mArrayList = gson.fromJson(data, collectionType);
        mNewGroupAdapter.setData(mArrayList);
        mNewGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            String description = "Something went wrong. Please try again.";
            String errorResponse = Utility.getResponseError(error);
            if (errorResponse != null) {
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();
                RootError rootError = gson.fromJson(errorResponse, RootError.class);
                com.welrinia.events.Model.Error[] errors = rootError.getError();
                // Each error overwrites description, so only the last message is shown.
                for (com.welrinia.events.Model.Error paramError : errors) {
                    description = paramError.getMessage();
                }
                Utility.showAlertDialog(GroupMemberList.this, description);
            } else {
                Utility.showAlertDialog(GroupMemberList.this, "Something went wrong. Please try again.");
            }
        } catch (Exception e) {
            // Unlike the chat screen, a failure while reading the error body still shows the
            // generic dialog.
            e.printStackTrace();
            Utility.showAlertDialog(GroupMemberList.this, "Something went wrong. Please try again.");
        }
    }

    /**
     * Passes the whole reply to the base class.
     */
    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
    }
}
