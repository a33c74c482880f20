/*
 * Shows a screen painted in the app background color with the shared toolbar, titled with an event
 * name taken from the starting intent; tapping the toolbar's back icon leaves through
 * onBackPressed.
 */
package com.welrinia.events.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

public class ContactInformation extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_information);

        LinearLayout layoutParent = findViewById(R.id.activity_contact_information);

        layoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        super.displayToolbar();

        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView imageToolbarBackIcon = findViewById(R.id.toolbar_back_button);

        imageToolbarBackIcon.setOnClickListener(this);

        TextView mTextToolbarTitle = findViewById(R.id.toolbar_title);
        Intent intent = getIntent();
        // The extra's key is whatever Utility.capitalize returns for "Event_Name", so the sender
        // must put the name under that same key; a missing extra gives null.
        mTextToolbarTitle.setText(intent.getStringExtra(Utility.capitalize("Event_Name")));

        toolbar.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {

        // Only the back icon has a case; clicks on the toolbar itself also reach this method but
        // match nothing.
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                onBackPressed();
                break;
        }
    }


}
