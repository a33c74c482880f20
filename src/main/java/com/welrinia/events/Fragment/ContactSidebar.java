package com.welrinia.events.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.welrinia.events.Adapter.ContactViewPagerAdapter;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.google.android.material.tabs.TabLayout;

/*class to handle Contact fragment operations*/
public class ContactSidebar extends BaseFragment {

    private TabLayout mContactTabLayout;

    /** called to have the fragment instantiate its user interface view,
     * @param container ViewGroup is a special view that can contain other views.
     *                  @param saveInstanceState - reference of bundle for survived fragment
     *                  @return inflatedContact- view of inflated fragment to be added to activity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View inflatedContact = inflater.inflate(R.layout.fragment_sidebar_contact, container, false);
        LinearLayout linearLayout = inflatedContact.findViewById(R.id.contact_fragment_layout);
        mContactTabLayout = inflatedContact.findViewById(R.id.contact_tabLayout);
        final ViewPager viewPager = inflatedContact.findViewById(R.id.contact_viewPager);
        // Tab pages come from this adapter. Its tabs exist only after setAdapter and
        // setupWithViewPager.
        ContactViewPagerAdapter pagerAdapter = new ContactViewPagerAdapter(getChildFragmentManager());

        linearLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        // The pages must be added before setAdapter, because setupWithViewPager creates one tab
        // per adapter page.
        pagerAdapter.addContactOptions();
        viewPager.setAdapter(pagerAdapter);
        mContactTabLayout.setupWithViewPager(viewPager);

        // This runs after setupWithViewPager, which rebuilds the tabs and would overwrite titles
        // set any earlier. setSelectedTab needs at least two pages, or getTabAt returns null.
        setSelectedTab(0);

        mContactTabLayout.setTabTextColors(ContextCompat.getColorStateList(getContext(),
                R.color.tab_selector));
        // This keeps the tab indicator in step with swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mContactTabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        return inflatedContact;
    }

    /*
    * private method to set the titles of the tabs
    * @param ti - index oif tab
    * */
    private void setSelectedTab(int ti) {
        mContactTabLayout.getTabAt(0).setText(getResources().getString(R.string.qr_contacts));
        mContactTabLayout.getTabAt(1).setText(getResources().getString(R.string.nfc_contacts));
    }

}
