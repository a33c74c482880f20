/*
 * Hosts the lead screens as two swipeable tabs: a ViewPager fed by LeadViewPagerAdapter is linked
 * to a TabLayout, whose tabs are then relabeled for QR code and business card leads.
 */
package com.welrinia.events.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.welrinia.events.Adapter.LeadViewPagerAdapter;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.google.android.material.tabs.TabLayout;

/**
 * This fragment is used as a container for the ContactTabLayout
 */

public class LeadSidebar extends BaseFragment {
    private TabLayout mContactTabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sidebar_lead, container, false);
        LinearLayout relativeLayout = (LinearLayout) rootView.findViewById(R.id.contact_fragment_layout);
        mContactTabLayout = (TabLayout) rootView.findViewById(R.id.contact_tabLayout);
        ViewPager contactViewPager = (ViewPager) rootView.findViewById(R.id.contact_viewPager);
        // The child fragment manager ties the page fragments' lifecycle to this fragment rather
        // than to the activity.
        LeadViewPagerAdapter leadViewPagerAdapter = new LeadViewPagerAdapter(getChildFragmentManager());
        relativeLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        leadViewPagerAdapter.addContactOptions();
        contactViewPager.setAdapter(leadViewPagerAdapter);
        // setupWithViewPager builds one tab per adapter page, so the labels can be set only after
        // this call.
        mContactTabLayout.setupWithViewPager(contactViewPager);
        setSelectedTab(0);
        mContactTabLayout.setTabTextColors(ContextCompat.getColorStateList(getContext(), R.color.tab_selector));
        // Keeps the tab indicator in step while the user swipes between pages.
        contactViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mContactTabLayout));
        contactViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return rootView;
    }

    /**
     * Ignores position and labels the first two tabs; getTabAt returns null when the adapter
     * supplies fewer than two pages.
     */
    private void setSelectedTab(int position) {
        mContactTabLayout.getTabAt(0).setText(getResources().getString(R.string.qr_code));
        mContactTabLayout.getTabAt(1).setText(getResources().getString(R.string.business_card));
    }


}
