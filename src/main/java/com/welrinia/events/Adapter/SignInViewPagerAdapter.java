/*
 * Serves sign-in fragments to a pager from a list that stays empty until addSigninOptions runs.
 * That call appends the email, Facebook and Google Plus fragments, which gives them positions 0, 1
 * and 2.
 */
package com.welrinia.events.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welrinia.events.Fragment.EmailSignUp;
import com.welrinia.events.Fragment.FacebookSignIn;
import com.welrinia.events.Fragment.GooglePlusSignIn;

import java.util.ArrayList;

public class SignInViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> mListFragments = new ArrayList<>();

    public SignInViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    private void EmailSignIn() {
        mListFragments.add(new EmailSignUp());
    }

    private void FacebookSignIn() {
        mListFragments.add(new FacebookSignIn());
    }

    private void GooglePlusSignIn() {
        mListFragments.add(new GooglePlusSignIn());
    }

    /**
     * Each call appends three more instances, so a second call makes six pages.
     */
    public void addSigninOptions() {
        EmailSignIn();
        FacebookSignIn();
        GooglePlusSignIn();
    }

    @Override
    public Fragment getItem(int position) {
        // A position beyond the list throws IndexOutOfBoundsException.
        return mListFragments.get(position);
    }

    @Override
    public int getCount() {
        return mListFragments.size();
    }
}
