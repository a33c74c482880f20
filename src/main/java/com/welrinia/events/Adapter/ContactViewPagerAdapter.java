/*
 * Serves a fixed set of contact-capture pages to a pager. addContactOptions appends a QR page and
 * then an NFC page, so page 0 is QR and page 1 is NFC. The list starts empty, so addContactOptions
 * must run before the pager asks for a count. Each further call appends another pair.
 */
package com.welrinia.events.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welrinia.events.Fragment.NfcFragment;
import com.welrinia.events.Fragment.QrFragment;

import java.util.ArrayList;

public class ContactViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> mListFragments = new ArrayList<>();

    public ContactViewPagerAdapter(@NonNull FragmentManager fm) {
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

    public void addContactOptions() {
        Qr();
        Nfc();
    }

    private void Qr() {
        QrFragment qr = new QrFragment();
        mListFragments.add(qr);
    }

    private void Nfc() {
        NfcFragment nfc = new NfcFragment();
        mListFragments.add(nfc);
    }



}
