package com.welrinia.events.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.welrinia.events.R;
import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout that gives every added tab a TextView inflated from tab_layout, holding the tab's
 * text.
 */
public class CustomTablayout extends TabLayout {

    Context mContext;

public CustomTablayout(Context context) {
        this(context, null);
    }

    public CustomTablayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTablayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    public void addTab(Tab tab, boolean setSelected) {
        // The text is copied once, before the superclass adds the tab, so the tab needs its text
        // before it is added.
        addCustomView(tab);
        super.addTab(tab, setSelected);
    }

    /**
     * The root of tab_layout must be a TextView, or this cast throws.
     */
    private void addCustomView(Tab tab) {

        // We create a custom view for this tab using the tab_layout xml layout
        TextView tabView = (TextView) LayoutInflater.from(mContext)
                .inflate(R.layout.tab_layout, null,
                        false);
        // set the tab name to the tab view
        tabView.setText(tab.getText());

        // set the custom view (created from tab_layout.xml) to the tab
        tab.setCustomView(tabView);
    }
}
