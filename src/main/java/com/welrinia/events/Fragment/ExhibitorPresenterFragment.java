/*
 * A dialog that lists exhibitor presentations in a vertical RecyclerView with a close button. The
 * list travels through the fragment arguments: the one-argument constructor stores it, onCreate
 * reads it back, and onCreateView hands it to the adapter. onResume then sizes the dialog window
 * relative to the screen.
 */
package com.welrinia.events.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Adapter.ExhibitorPresenterAdapter;
import com.welrinia.events.Model.ExhibitorPresentation;
import com.welrinia.events.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExhibitorPresenterFragment extends DialogFragment {

    private View rootView;
    private RecyclerView exhibitorPresenterRV;
    private ArrayList<ExhibitorPresentation> presentations;
    private Button closeButton;

    /**
     * The framework uses the no-argument constructor to recreate the fragment, and the list then
     * comes back from the saved arguments.
     */
    public ExhibitorPresenterFragment() {
    }

    public ExhibitorPresenterFragment(ArrayList<ExhibitorPresentation> presentations) {
        Bundle arguments = new Bundle();
        // Holding the list in the arguments Bundle rather than a field lets it survive recreation;
        // the list and its items must be serializable.
        arguments.putSerializable("presentations", presentations);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException if no arguments were set, for example when
        // the empty constructor is used and nothing is set afterwards.
        presentations = (ArrayList<ExhibitorPresentation>) requireArguments().getSerializable("presentations");
        Log.d("Testing Something", "On Create");
    }

    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        // With no window there is nothing to size, so the default size stays.
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams parameters = window.getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // 95% of screen width and 80% of height: on a 1080 by 1920 display that is 1026 by 1536
        // pixels, and the int cast drops any fraction.
        parameters.width = (int) (width * 0.95);
        parameters.height = (int) (height * 0.8);

        window.setAttributes(parameters);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exhibitor_presenter, container, false);
        setUpView(getContext());

        return rootView;
    }

    private void setUpView(Context context) {

        exhibitorPresenterRV = rootView.findViewById(R.id.exhibitor_presenter_recycler_view);
        closeButton = rootView.findViewById(R.id.close_exhibitor_presenter_view);

        List<String> data = Arrays.asList("sup1", "sup2", "sup3", "sup2", "sup3", "sup2", "sup3", "sup2", "sup3", "sup2", "sup3");
        ExhibitorPresenterAdapter exhibitorPresenterAdapter = new ExhibitorPresenterAdapter(presentations, context);
        exhibitorPresenterRV.setAdapter(exhibitorPresenterAdapter);
        exhibitorPresenterRV.setLayoutManager(new LinearLayoutManager(getContext()));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing closes the dialog and removes the fragment.
                ExhibitorPresenterFragment.this.dismiss();
            }
        });
    }
}
