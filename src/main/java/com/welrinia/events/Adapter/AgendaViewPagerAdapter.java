/*
 * Backs a ViewPager with a list of fragments and a parallel list of tab titles. addFragment adds
 * them in pairs, so index i matches in both lists. removeAllFragments clears both lists. Because
 * getItemPosition returns POSITION_NONE, every page is dropped and rebuilt on
 * notifyDataSetChanged, so a refilled list replaces the old pages.
 */
package com.welrinia.events.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class AgendaViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> mListFragments = new ArrayList<>();
    private ArrayList<CharSequence> mListTabTitles = new ArrayList<>();

    public AgendaViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment, String title) {
        mListFragments.add(fragment);
        mListTabTitles.add(title);
    }

    public void removeAllFragments() {
        mListFragments.clear();
        mListTabTitles.clear();
    }

    @Override
    public Fragment getItem(int position) {
        return mListFragments.get(position);
    }

    @Override
    public int getCount() {
        return mListFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mListTabTitles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Treats every existing page as gone, so the pager recreates all fragments after a data
        // change, not only the changed ones.
        return POSITION_NONE;
    }
}
