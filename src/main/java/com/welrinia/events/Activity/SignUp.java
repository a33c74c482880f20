package com.welrinia.events.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welrinia.events.Adapter.SignInViewPagerAdapter;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

/**
 * Hosts the sign-up pager: email, Facebook and Google pages, one tab each. The pages do the
 * sign-up themselves and open the next screen.
 */
public class SignUp extends AppCompatActivity {

    private ViewPager mPagerSignUp;
    private TabLayout mTabLayoutSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        mPagerSignUp = findViewById(R.id.sign_up_view_pager);
        mTabLayoutSignUp = findViewById(R.id.sign_up_tab_layout);

        SignInViewPagerAdapter adapter = new SignInViewPagerAdapter(getSupportFragmentManager());
        // Page order is fixed by the adapter: 0 email, 1 Facebook, 2 Google.
        adapter.addSigninOptions();
        mPagerSignUp.setAdapter(adapter);
        // All three pages stay alive, so a social sign-in result finds its page.
        mPagerSignUp.setOffscreenPageLimit(adapter.getCount());
        mTabLayoutSignUp.setupWithViewPager(mPagerSignUp);

        // The adapter has no page titles, so the tab texts are set here in page order.
        String[] tabTitles = new String[]{getResources().getString(R.string.sign_up_tab_email),
                getResources().getString(R.string.sign_up_tab_facebook),
                getResources().getString(R.string.sign_up_tab_google)};
        for (int i = 0; i < mTabLayoutSignUp.getTabCount() && i < tabTitles.length; i++) {
            TabLayout.Tab tab = mTabLayoutSignUp.getTabAt(i);
            if (tab != null) {
                tab.setText(tabTitles[i]);
            }
        }
        mTabLayoutSignUp.setTabTextColors(ContextCompat.getColorStateList(this, R.color.tab_selector));

        // The colours are null when this screen is opened before SplashScreen restored them.
        try {
            mTabLayoutSignUp.setBackgroundColor(Color.parseColor(Constant.TOOLBAR_COLOR));
            mTabLayoutSignUp.setSelectedTabIndicatorColor(Color.parseColor(Constant.BUTTON_COLOR));
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(Color.parseColor(Constant.TOOLBAR_COLOR));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results of requests the pages start themselves reach them directly. Anything that arrives
     * here (a sign-in SDK that started its screen from this activity) is passed on to every page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
