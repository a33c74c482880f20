/*
 * On each resume, shows a progress dialog and sends a request for booth data. updateUI then turns
 * a non-empty response string into one tab page per day. The response is parsed as a JSON array of
 * AddTrainingDay entries, and each entry's booths go to an AddTrainingEvent fragment with the day
 * as tab title. The adapter is rebuilt on every response, so mPage carries the selected tab across
 * reloads.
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
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.welrinia.events.Adapter.AddTrainingViewPagerAdapter;
import com.welrinia.events.Fragment.AddTrainingEvent;
import com.welrinia.events.Model.AddTrainingDay;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.welrinia.events.View.CustomTablayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTraining extends BaseActivity {
    private Context mContext;
    private TabLayout mTabLayoutAddTraining;
    private ViewPager mPagerAddTraining;
    private ProgressDialog mProgressDialog;
    /**
     * Index of the last selected tab. The page listener updates it and each rebuilt pager
     * reapplies it, so returning to this screen keeps the same day in view. It starts at 0, the
     * first day.
     */
    private int mPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_training);
        final LinearLayout layout = (LinearLayout) findViewById(R.id.add_training);
        layout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        super.displayToolbar();
        // Must be set before onResume runs, which builds the progress dialog from it.
        mContext=this;
        ImageView imageToolbarBackIcon = (ImageView) findViewById(R.id.toolbar_back_button);
        imageToolbarBackIcon.setOnClickListener(this);
        TextView textToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        textToolbarTitle.setText("Reserve Agendas");
        // mToolbar is not declared here, so it is the toolbar field this class inherits.
        mToolbar.inflateMenu(R.menu.toolbar_overflow_menu);
        toolbar.setOnClickListener(this);
        mPagerAddTraining = (ViewPager) findViewById(R.id.viewPager);
        mTabLayoutAddTraining = (CustomTablayout) findViewById(R.id.tabLayout);
    }


    @Override
    public void onResume() {
        super.onResume();

        try {

            // Closes any dialog left from an earlier resume before a new one replaces the
            // reference; otherwise the old dialog could no longer be dismissed.
            Utility.dismissProgressBar(mProgressDialog);
            mProgressDialog = new ProgressDialog(mContext);
            Utility.setProgressbar(mProgressDialog);
            final String BOOTH_URL = "https://cms.app.example/api/v1/event/booths";
            JSONObject jsonObject = Utility.getRequestParamHandle();
            HashMap<String, String> headers = Utility.getRequiredHeaders();
            // The first argument is 0, and the activity itself fills the last three arguments.
            Utility.sendApiCall(0, BOOTH_URL, jsonObject, headers, this, this, this);
        } catch (JSONException e) {
            // Only JSONException is caught here; the request is then not sent and the dialog stays
            // shown.
            e.printStackTrace();
        }
    }


    @Override
    protected void updateUI(String response) {
        // The dialog is dismissed first, so it closes even when the response is empty or parsing
        // fails.
        Utility.dismissProgressBar(mProgressDialog);
        try {
            // An empty or null response keeps whatever pager and tabs are already shown.
            if (!Utility.isNullOrEmpty(response)) {
                AddTrainingViewPagerAdapter adapter = new AddTrainingViewPagerAdapter(getSupportFragmentManager());
                // Underscore naming matches JSON keys to fields, for example a key "foo_bar" fills
                // a field fooBar.
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();
                ArrayList<AddTrainingDay> mListAddTrainingAgendaDay;
                // The anonymous TypeToken subclass keeps the generic list type. The response must
                // be a top-level JSON array.
                Type listOfTestObject = new TypeToken<List<AddTrainingDay>>() {
                }.getType();
                mListAddTrainingAgendaDay = gson.fromJson(response, listOfTestObject);
                for (AddTrainingDay item : mListAddTrainingAgendaDay) {
                    // Tab order follows the order of the array in the response.
                    adapter.addfragments(new AddTrainingEvent(item.getBooths()), item.getDay());
                }
                // updateUI runs after every resume, so old listeners are removed first. Without
                // this, each reload would add another copy of the listeners below.
                mPagerAddTraining.clearOnPageChangeListeners();
                mPagerAddTraining.setAdapter(adapter);
                mTabLayoutAddTraining.setupWithViewPager(mPagerAddTraining);
                mTabLayoutAddTraining.setTabTextColors(ContextCompat.getColorStateList(this, R.color.tab_selector));
                final TabLayout.TabLayoutOnPageChangeListener mTabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(
                        mTabLayoutAddTraining);
                mPagerAddTraining
                        .addOnPageChangeListener(mTabLayoutOnPageChangeListener);

                mPagerAddTraining.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }
                    @Override
                    public void onPageSelected(int i) {
                        mPage = i;
                    }
                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
                // ViewPager clamps the index, so if a reload returns fewer days, the last page is
                // selected instead.
                mPagerAddTraining.setCurrentItem(mPage);
            }
        } catch (Exception e) {
            // Any parse or view error is only logged, and the screen keeps its earlier state.
            Utility.logMe(e.getLocalizedMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; toolbar clicks fall through with no action.
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                onBackPressed();
                break;
        }
    }
}
