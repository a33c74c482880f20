/*
 * Lets a user name a new conversation group and choose its members from the event staff. onCreate
 * shows the progress dialog and requests the staff list; updateUI receives the response text and
 * either shows the no-staff layout or fills the adapter. The save menu item sends the title and
 * the ticked member ids, and the flag field makes the reply to that post close the screen while
 * other success replies go to the base class.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welrinia.events.Adapter.NewGroupRecyclerViewAdapter;
import com.welrinia.events.Model.Error;
import com.welrinia.events.Model.Profile;
import com.welrinia.events.R;
import com.welrinia.events.Result.RootError;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateNewGroup extends BaseActivity {
    private ProgressDialog mProgressDialog;
    private NewGroupRecyclerViewAdapter mNewGroupAdapter;
    private RecyclerView.LayoutManager mNewGroupLayoutManager;
    private RecyclerView mNewGroupRecyclerView;
    /**
     * Starts empty and is replaced by the parsed staff list; the save handler reads it to find the
     * ticked ids.
     */
    private ArrayList<Profile> mArrayList = new ArrayList<>();
    private EditText mEditGruopTitle;
    /**
     * Set to 1 when save sends its request and never reset here, so from then on every success
     * reply finishes the activity.
     */
    private int flag;
    private LinearLayout mLayoutParent, mLayoutNoStaff;
    private ImageView mImageToolbarBackIcon;
    private TextView mTextToolbarTitle;
    private Toolbar mGroupToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_new_group);

        mLayoutParent = findViewById(R.id.activity_create_new_group);
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mNewGroupRecyclerView = findViewById(R.id.group_list_recycler_view);
        mLayoutNoStaff = findViewById(R.id.no_staff_layout);
        // Keeps the soft keyboard hidden when the screen opens even though it holds the title
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        super.displayToolbar();

        mGroupToolbar = findViewById(R.id.toolbar);
        mImageToolbarBackIcon = findViewById(R.id.toolbar_back_button);

        mImageToolbarBackIcon.setOnClickListener(this);

        mTextToolbarTitle = findViewById(R.id.toolbar_title);
        mTextToolbarTitle.setText("New Group");

        mGroupToolbar.setOnClickListener(this);


        mProgressDialog = new ProgressDialog(this);
        // No connectivity check precedes this request; the dialog is dismissed in updateUI or
        // onErrorResponse.
        Utility.setProgressbar(mProgressDialog);
        Utility.sendApiCall(Request.Method.GET, "https://cms.app-backend.example/api/v1/event/staff", new JSONObject(), Utility.getRequiredHeaders(), this, this, this);

        // updateUI writes into mNewGroupAdapter, so the adapter has to exist before the staff
        // reply is handled.
        mNewGroupAdapter = new NewGroupRecyclerViewAdapter(this);
        // Tells the RecyclerView that item changes do not alter its own size, letting it skip a
        // re-measure.
        mNewGroupRecyclerView.setHasFixedSize(true);
        mNewGroupLayoutManager = new LinearLayoutManager(this);
        mNewGroupRecyclerView.setLayoutManager(mNewGroupLayoutManager);
        mNewGroupRecyclerView.setAdapter(mNewGroupAdapter);
        mEditGruopTitle = findViewById(R.id.new_group_title);
    }

    @Override
    protected void updateUI(String responseData) {

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        // A two-character body, such as the empty array "[]", means no staff: the empty-state
        // layout is shown and the list and adapter keep their previous contents.
        if (responseData.length() == 2) {
            mLayoutNoStaff.setVisibility(View.VISIBLE);
            mLayoutNoStaff.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            Utility.dismissProgressBar(mProgressDialog);
        } else {
            mLayoutNoStaff.setVisibility(View.GONE);

            // The anonymous TypeToken subclass keeps the generic element type so Gson builds
            // Profile objects rather than maps.
            mArrayList = gson.fromJson(responseData, new TypeToken<ArrayList<Profile>>() {
            }.getType());
            mNewGroupAdapter.setData((ArrayList<Profile>) mArrayList);
            mNewGroupAdapter.notifyDataSetChanged();
            Utility.dismissProgressBar(mProgressDialog);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.toolbar_back_button:
                onBackPressed();
                // The keyboard is hidden using the tapped icon after Back has been requested.
                Utility.hideKeyboard(view, this);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        // The second item of the shared toolbar menu is given the save icon; selecting it is
        // handled as save below.
        menu.findItem(R.id.toolbar_menu_second).setIcon(R.mipmap.saveicon);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.toolbar_menu_second) {
            if (getCurrentFocus() != null) {
                Utility.hideKeyboard(Objects.requireNonNull(getCurrentFocus()), this);
            }
            try {
                // Member ids come from getMembersId of any profile whose box was toggled; they all
                // hold the adapter's one list of ticked ids. With an empty list, get throws, the
                // exception is caught below, and nothing is sent.
                Profile profile = mArrayList.get(mArrayList.size() - 1);
                // Picks the last profile whose members-id list is non-null; if none is, the last
                // profile in the list is used.
                for (Profile row : mArrayList) {
                    if (row.getMembersId() != null) {
                        profile = row;
                    }
                }
                JSONArray array = new JSONArray(profile.getMembersId());

                // flag is set before sending so that onResponse treats this reply as the group
                // being created.
                flag = 1;
                JSONObject object = new JSONObject();
                // The body carries the group name under Constant.NAME and the ids array under
                // group_members.
                object.put(Constant.NAME, mEditGruopTitle.getText());
                object.put("group_members", array);

                Utility.sendApiCall(Request.Method.POST, "https://cms.app-backend.example/api/v1/conversations/group", object, Utility.getRequiredHeaders(), this, this, this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Serves both the staff request and the save request; shows the last message from a parsed
     * error body, or the generic text when there is no body.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Utility.dismissProgressBar(mProgressDialog);
        try {
            String message = "Something went wrong. Please try again.";
            String body = Utility.getResponseError(error);
            if (body != null) {
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();
                RootError errorItems = gson.fromJson(body, RootError.class);

                for (Error errorMessage : errorItems.getError()) {
                    message = errorMessage.getMessage();
                }

                Utility.showAlertDialog(CreateNewGroup.this, message);
            } else {
                Utility.showAlertDialog(CreateNewGroup.this, "Something went wrong. Please try again.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // flag 1 means the save request succeeded, so the screen closes; otherwise the reply
        // answers the staff request and goes to the base class.
        if (flag == 1) {
            finish();
        } else {
            super.onResponse(response);
        }
    }
}
