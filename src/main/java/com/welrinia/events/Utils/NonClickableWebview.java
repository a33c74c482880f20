package com.welrinia.events.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView for read-only HTML inside a list cell. It takes no touches, so taps and long presses
 * fall through to the cell behind it.
 */
public class NonClickableWebview extends WebView {

    public NonClickableWebview(Context context) {
        super(context);
        init();
    }

    public NonClickableWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(false);
        setLongClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * Returning false leaves every touch event to the parent, so a tap on the text opens the cell.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
