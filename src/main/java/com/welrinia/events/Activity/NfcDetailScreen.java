/*
 * Shows the details of a contact record that the starting screen passes in its intent as a list of
 * Nfc entries. onCreate binds the toolbar and the detail text views, then writes each entry's
 * name, address, organization, phone, email and URL into those views, and the full name also
 * becomes the toolbar title. Each entry overwrites the views, so the last one in the list is what
 * stays on screen. Only the back icon reacts to clicks, and it closes the screen.
 */
package com.welrinia.events.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welrinia.events.Model.Nfc;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class NfcDetailScreen extends BaseActivity implements View.OnClickListener {

    private ImageView mToolbarBackIcon;
    private LinearLayout mLayoutParent;
    /**
     * Replaced in onCreate by the list from the intent.
     */
    private ArrayList<Nfc> mContactList = new ArrayList<>();
    private TextView mTextLeadFullName, mTextLeadAddress, mTextLeadOrganization, mTextLeadPhone, mTextLeadEmail, mTextLeadUrl, mTextToolbarTitle, mTextLeadLastName;
    private Toolbar mContactDetailToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_detail_screen);
        mLayoutParent=(LinearLayout) findViewById(R.id.nfc_details_screen);
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        displayToolbar();
        mContactDetailToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarBackIcon = findViewById(R.id.toolbar_back_button);
        mToolbarBackIcon.setOnClickListener(this);
        mTextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // Toolbar clicks reach onClick, which ignores every id except the back button.
        mContactDetailToolbar.setOnClickListener(this);
        mTextLeadFullName = (TextView) findViewById(R.id.contact_edit_first_name);
        mTextLeadAddress = (TextView) findViewById(R.id.contact_edit_address);
        mTextLeadOrganization = (TextView) findViewById(R.id.contact_edit_organization);
        mTextLeadLastName = (TextView) findViewById(R.id.contact_edit_last_name);
        mTextLeadPhone = (TextView) findViewById(R.id.contact_edit_phone);
        mTextLeadEmail = (TextView) findViewById(R.id.contact_edit_email);
        mTextLeadUrl = (TextView) findViewById(R.id.contact_edit_url);
        // The intent must carry a serializable ArrayList of Nfc under "LeadList". If the extra is
        // absent the cast gives null, and the loop below throws a NullPointerException outside the
        // try.
        mContactList = (ArrayList<Nfc>) getIntent().getSerializableExtra("LeadList");
        // For example, with two entries the first is written and then overwritten by the second.
        // An empty list leaves every view with its layout text.
        for (Nfc nfc : mContactList) {
            try {
                String displayDataString;
                // The title falls back to an empty string when there is no full name.
                displayDataString = "";
                if (nfc.getFullName() != null) {
                    displayDataString = nfc.getFullName();
                }
                mTextToolbarTitle.setText(Utility.capitalize(displayDataString));
                mTextLeadFullName.setText(nfc.getFullName());
                mTextLeadAddress.setText(nfc.getAddress());
                mTextLeadOrganization.setText(nfc.getOrganization());
                mTextLeadPhone.setText(nfc.getPhone());
                mTextLeadEmail.setText(nfc.getEmail());

                    mTextLeadUrl.setText(nfc.getUrl());


            } catch (Exception e) {
                // The catch is inside the loop, so a failing entry shows this alert and the loop
                // goes on to the next entry.
                Utility.showAlertDialog(NfcDetailScreen.this, "Something went wrong. Please try again.");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back_button) {
            finish();
        }
    }
}
