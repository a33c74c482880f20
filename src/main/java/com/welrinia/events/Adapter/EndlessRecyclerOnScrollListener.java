/*
 * Detects when a linear list has been scrolled to its end and asks the subclass to load the next
 * page. onScrolled records the visible range after every scroll step. onScrollStateChanged stores
 * the new state and then checks whether the last item is fully visible while the list is idle. The
 * page counter PAGE_NUMBER and the gate PAGE_FLAG are static, so every instance shares them, and
 * callers must reset the page and raise or lower the flag themselves.
 */
package com.welrinia.events.Adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = "EndlessRecyclerOnScrollListener";
    private int mPreviousTotal = 0;
    private boolean mLoading = true;
    private int mVisibleThreshold = 25;
    private LinearLayoutManager mLinearLayoutManager;
    private boolean mEmptyList = true;
    int mVisibleItemCount;
    int mCurrentVisibleItem;
    int mTotalItemCount;
    int mLastVisibleItem;
    private int mCurrentScrollState;
    public static boolean PAGE_FLAG;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    public static int PAGE_NUMBER = 1;
    /**
     * Field initializers run in textual order, so this takes the value PAGE_NUMBER has when the
     * listener is constructed.
     */
    private int mCurrentPage = PAGE_NUMBER;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        mVisibleItemCount = recyclerView.getChildCount();
        mCurrentVisibleItem = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
        mTotalItemCount = mLinearLayoutManager.getItemCount();
        // Returns NO_POSITION (-1) when no item is fully visible.
        mLastVisibleItem = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
    }

    /**
     * Example: with 20 items the check passes when item 19 is fully visible. With an empty list,
     * -1 equals 0 - 1, so it also passes once the list is idle.
     */
    private void isScrollCompleted() {
        // Load the next page once the last item is fully shown and scrolling has stopped
        if (mLastVisibleItem == mTotalItemCount -1 && mCurrentScrollState == RecyclerView.SCROLL_STATE_IDLE) {

            if(PAGE_FLAG) {
                // Example: PAGE_NUMBER 1 becomes 2, and onLoadMore receives 2. The static counter
                // advances for every instance.
                PAGE_NUMBER = PAGE_NUMBER + 1;
                mCurrentPage = PAGE_NUMBER;
                onLoadMore(mCurrentPage);
            }
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
         super.onScrollStateChanged(recyclerView, newState);
        // The state is stored before the check because isScrollCompleted reads it.
        mCurrentScrollState = newState;
        this.isScrollCompleted();
    }

    public abstract void onLoadMore(int current_page);
}
