package com.welrinia.events.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welrinia.events.Fragment.AddTrainingEvent;

import java.util.ArrayList;

/**
 * One page per training day, held in two parallel lists. The title at index i labels the fragment
 * at index i and is read by setupWithViewPager.
 */
public class AddTrainingViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> mListFragments = new ArrayList<>();
    private ArrayList<CharSequence> mListTabTitles = new ArrayList<>();

    public AddTrainingViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addfragments(AddTrainingEvent fragment, String title) {
        mListFragments.add(fragment);
        mListTabTitles.add(title);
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
}
