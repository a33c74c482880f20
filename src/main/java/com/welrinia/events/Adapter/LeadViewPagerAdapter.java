package com.welrinia.events.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welrinia.events.Fragment.CameraFragment;
import com.welrinia.events.Fragment.LeadQrFragment;

import java.util.ArrayList;

/**
 * Pager for the lead capture options, with the QR page first and the business card page second.
 * Tab titles are set by the caller after setupWithViewPager.
 */
public class LeadViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> mListFragments = new ArrayList<>();

    public LeadViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mListFragments.get(position);
    }


    @Override
    public int getCount() {
        return mListFragments.size();
    }

    /**
     * Appends both pages on every call, so it should run once before the adapter is attached. The
     * call order fixes QR at index 0 and business card at index 1.
     */
    public void addContactOptions() {
        Qr();
        BusinessCard();
    }

    private void Qr() {
        LeadQrFragment qr = new LeadQrFragment();
        mListFragments.add(qr);
    }

    private void BusinessCard() {
        CameraFragment camera = new CameraFragment();
        mListFragments.add(camera);
    }
}
