/*
 * Shows one contact's name, address, position, phone and email, read-only, from the serialized
 * "LeadList" extra. Each list entry writes into the same text views, so with several entries the
 * last one stays on screen. The toolbar title shows the full name, and only the back arrow is
 * handled in onClick.
 */
package com.welrinia.events.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welrinia.events.Model.QR;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class ContactDetailScreen extends BaseActivity {

    private TextView mTextLeadFirstName, mTextLeadLastName;
    private TextView mTextLeadAddress, mTextLeadPosition;
    private TextView mTextLeadPhone, mTextLeadEmail;
    private ArrayList<QR> mListContact = new ArrayList<>();
    private Toolbar mContactDetailToolbar;
    private ImageView mImageToolbarBackIcon;
    private TextView mTextToolbarTitle;
    private LinearLayout mLayoutParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail_screen);

        mLayoutParent = (LinearLayout) findViewById(R.id.contact_fragment_layout);
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        super.displayToolbar();
        mContactDetailToolbar = (Toolbar) findViewById(R.id.toolbar);
        mImageToolbarBackIcon = (ImageView) findViewById(R.id.toolbar_back_button);
        // The toolbar also passes clicks to onClick, but only the back arrow matches a case there.
        mImageToolbarBackIcon.setOnClickListener(this);
        mTextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mContactDetailToolbar.setOnClickListener(this);

        mTextLeadFirstName = (TextView) findViewById(R.id.contact_edit_first_name);
        mTextLeadAddress = (TextView) findViewById(R.id.contact_edit_address);
        mTextLeadPosition = (TextView) findViewById(R.id.contact_edit_position);
        mTextLeadLastName = (TextView) findViewById(R.id.contact_edit_last_name);
        mTextLeadPhone = (TextView) findViewById(R.id.contact_edit_phone);
        mTextLeadEmail = (TextView) findViewById(R.id.contact_edit_email);

        // The "LeadList" extra must be present and hold a list of QR entries.
        mListContact = (ArrayList<QR>) getIntent().getSerializableExtra("LeadList");
        for (QR qr : mListContact) {
            try {
                // Full name: "Ann" alone gives "Ann", "Ann" with "Lee" gives "Ann Lee", and a last
                // name alone gives " Lee" with a leading space.
                String fullName = "";
                if (qr.getFirstName() != null) {
                    fullName = qr.getFirstName();
                }
                if (qr.getLastName() != null) {
                    fullName = fullName + " " + qr.getLastName();
                }

                mTextToolbarTitle.setText(Utility.capitalize(fullName));
                mTextLeadFirstName.setText(Utility.capitalize(qr.getFirstName()));
                mTextLeadLastName.setText(Utility.capitalize(qr.getLastName()));
                mTextLeadAddress.setText(qr.getAddress());
                mTextLeadPosition.setText(qr.getPosition());
                mTextLeadPhone.setText(qr.getPhone());
                mTextLeadEmail.setText(qr.getEmail());

            } catch (Exception e) {
                // A failure on one entry shows an alert and the loop moves on to the next entry.
                Utility.showAlertDialog(this, "Something went wrong. Please try again.");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back_button:
                finish();
                break;
        }
    }
}
