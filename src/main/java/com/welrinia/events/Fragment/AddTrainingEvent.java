/*
 * Fragment that shows training booths in a RecyclerView, or an empty-state layout when there are
 * none. The constructor copies the given array into mTrainingList. onCreateView reads that list
 * once to choose between the two layouts, and both layouts get the background color from
 * Constant.APP_BACKGROUND_COLOR.
 */
package com.welrinia.events.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Adapter.AddTrainingRecyclerViewAdapter;
import com.welrinia.events.Model.AddTrainingBooth;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

import java.util.ArrayList;

public class AddTrainingEvent extends Fragment {

    private ArrayList<AddTrainingBooth> mTrainingList;

    /**
     * Elements are added in array order. A null array throws as soon as the loop starts, while
     * null elements are kept in the list.
     */
    public AddTrainingEvent(AddTrainingBooth[] data) {
        mTrainingList = new ArrayList<>();
        for (AddTrainingBooth b : data) {
            mTrainingList.add(b);
        }
    }

    /**
     * This form leaves the list empty, so the view shows the empty-state layout.
     */
    public AddTrainingEvent() {
        mTrainingList = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater innerflater, ViewGroup container, Bundle savedInstanceState) {
        View view = innerflater.inflate(R.layout.fragment_add_training_event, container, false);
        RecyclerView mAddTrainingRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayout mAddTrainingEventLayout = (LinearLayout) view.findViewById(R.id.add_training_layout);
        // Color.parseColor throws IllegalArgumentException if the constant is not a color string
        // it accepts.
        mAddTrainingEventLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        LinearLayout mNoAddTrainingLayout = (LinearLayout) view.findViewById(R.id.no_add_training_layout);

        // In the empty case the RecyclerView gets no adapter and no layout manager.
        if (mTrainingList.size() == 0) {
            mNoAddTrainingLayout.setVisibility(View.VISIBLE);
            mNoAddTrainingLayout.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        } else {

            mNoAddTrainingLayout.setVisibility(View.GONE);
            AddTrainingRecyclerViewAdapter mAddTrainingAdapter = new AddTrainingRecyclerViewAdapter(mTrainingList, getContext());
            // The size flag is set before the layout manager and adapter are attached.
            mAddTrainingRecyclerView.setHasFixedSize(true);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
            mAddTrainingRecyclerView.setLayoutManager(mLinearLayoutManager);
            mAddTrainingRecyclerView.setAdapter(mAddTrainingAdapter);

        }

        return view;
    }
}
