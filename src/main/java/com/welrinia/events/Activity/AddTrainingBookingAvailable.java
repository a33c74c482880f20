/*
 * Shows a grid of timeslots taken from the intent, titled by the "title" extra. prepareAlbums
 * derives the column count from the screen width and binds the list to AlbumsAdapter.
 * AlbumsAdapter.sAlbumsAdapterPosition is a static index shared with the adapter. When a child
 * screen returns a result, onActivityResult updates the timeslot at that index and redraws that
 * cell, and onResume redraws the same cell too.
 */
package com.welrinia.events.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Adapter.AlbumsAdapter;
import com.welrinia.events.Model.AddTrainingTimeslot;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;

import java.util.ArrayList;

public class AddTrainingBookingAvailable extends BaseActivity {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private AlbumsAdapter mAlbumsAdapter;
    private String mStringTitle;
    /**
     * Replaced in prepareAlbums by the list from the intent; onActivityResult then indexes into
     * that list.
     */
    ArrayList<AddTrainingTimeslot> mListAddTrainingTimeslots = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_training_booking_available);
        mContext = this;
        final LinearLayout layout = (LinearLayout) findViewById(R.id.main_content);
        layout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Read before addTrainingToolbar, which puts it in the title.
        mStringTitle = getIntent().getStringExtra("title");
        addTrainingToolbar();
        prepareAlbums();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate always runs before onResume, so the adapter exists here. Only the cell at the
        // shared static index is redrawn.
        mAlbumsAdapter.notifyItemChanged(AlbumsAdapter.sAlbumsAdapterPosition);
    }

    public void addTrainingToolbar() {
        super.displayToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView imageToolbarBackIcon = (ImageView) findViewById(R.id.toolbar_back_button);
        TextView textToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        textToolbarTitle.setText(Utility.capitalize(mStringTitle));
        setSupportActionBar(toolbar);
        toolbar.setOnClickListener(this);
        imageToolbarBackIcon.setOnClickListener(this);
    }


    /**
     * Shows the timeslots passed in the intent as a grid
     */
    private void prepareAlbums() {
        float ITEM_WIDTH_IN_DP = 100;
        float scale = getResources().getDisplayMetrics().density;
        float itemWidthInPx = scale * ITEM_WIDTH_IN_DP;
        // The width is cut down to a whole number of columns. For example, density 2.0 gives 200
        // px per item, and a 1080 px wide display gives 5.4, so 5 columns.
        int columnCount = (int) (getWindowManager().getDefaultDisplay().getWidth() / itemWidthInPx);

        // Unchecked cast: the extra must hold an ArrayList of AddTrainingTimeslot.
        mListAddTrainingTimeslots = (ArrayList<AddTrainingTimeslot>) getIntent().getSerializableExtra("booking status list");
        mAlbumsAdapter = new AlbumsAdapter(mContext, mListAddTrainingTimeslots, mStringTitle);
        RecyclerView.LayoutManager manager;
        manager = new GridLayoutManager(AddTrainingBookingAvailable.this, columnCount);
        mRecyclerView.setLayoutManager(manager);
        // Gets the same column count, a 10 dp gap converted to pixels, and the edge flag set to
        // true.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount, dpToPx(), true));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAlbumsAdapter);
        mAlbumsAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the grid's column count, the gap in pixels and whether outer edges get the gap too.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.toolbar_back_button:
                onBackPressed();
                break;

        }
    }

    /**
     * Converting 10dp to pixel
     */
    private int dpToPx() {
        // applyDimension multiplies by the display density and the result is rounded. For example,
        // density 2.0 gives 20 px, and density 1.5 gives 15 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without the "status" extra counts as false and marks the slot not booked.
        Boolean status = data.getBooleanExtra("status", false);
        // The slot is chosen by the static index the adapter recorded, not by requestCode.
        AddTrainingTimeslot addTrainingTimeslot = mListAddTrainingTimeslots.get(AlbumsAdapter.sAlbumsAdapterPosition);
        addTrainingTimeslot.setIsBooked(status);
        // Only a true status changes the text. A false result clears the booked flag but leaves
        // the earlier status text.
        if (status) {
            addTrainingTimeslot.setStatus("Booked");
        }
        mAlbumsAdapter.notifyItemChanged(AlbumsAdapter.sAlbumsAdapterPosition);
    }
}
