package com.welrinia.events.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Adapter.QAViewAdapter;
import com.welrinia.events.R;

import java.util.ArrayList;

/**
 * Shows a question list with a divider between rows.
 */
public class QAFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private QAViewAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList mListQuestionList;

    /**
     * Used by the system when it re-creates the fragment; starts with an empty list.
     */
    public QAFragment(){
        this.mListQuestionList = new ArrayList();
    }

    /**
     * Keeps the caller's list by reference; it is not copied.
     */
    public QAFragment(ArrayList mListQuestionList){
        this.mListQuestionList = mListQuestionList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qa, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.qa_list);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The fragment is given no session; the adapter only passes it on in an extra no screen
        // reads.
        mAdapter = new QAViewAdapter(getContext(), 0);
        mAdapter.setData(mListQuestionList);
        mRecyclerView.setAdapter(mAdapter);
        // The decoration goes on the RecyclerView just inflated, so it is added once per view.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        return view;
    }
}
