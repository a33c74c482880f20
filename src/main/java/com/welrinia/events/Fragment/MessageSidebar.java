/*
 * Lists conversations in a RecyclerView and shows a no-message layout when there are none. Each
 * resume requests the conversation list, passing the fragment as both listeners. updateUI parses
 * the reply into Message objects and hands them to the one adapter built with the view. The
 * adapter reports back through onUpdate, so the response handler and the adapter both set whether
 * the no-message layout is visible. onCreateView must run before onResume, because the request and
 * the handlers use the context, views and adapter it creates.
 */
package com.welrinia.events.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrinia.events.Activity.SideMenu.SlidingSidebar;
import com.welrinia.events.Adapter.MessageRecyclerViewAdapter;
import com.welrinia.events.Model.Message;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.OnUpdateListener;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class MessageSidebar extends BaseFragment implements OnUpdateListener {

    private RecyclerView mMessageRecyclerView;
    private MessageRecyclerViewAdapter mMessageAdapter;
    private RecyclerView.LayoutManager mMessageLayoutManager;
    /**
     * Starts empty, so the adapter is given a non-null list even when the first reply is empty
     * text.
     */
    private ArrayList<Message> mArrayList = new ArrayList<>();
    private LinearLayout mLayoutNoMessage;
    private Context mContext;
    /**
     * Created in onResume and dismissed once a result reaches updateUI.
     */
    private ProgressDialog mProgressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sidebar_message, container, false);

        LinearLayout layoutParent = (LinearLayout) view.findViewById(R.id.message_parent_layout);
        layoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));

        mLayoutNoMessage = (LinearLayout) view.findViewById(R.id.no_message_layout);

        mMessageRecyclerView = (RecyclerView) view.findViewById(R.id.message_recycler_view);
        mContext = getContext();
        // A static flag on Constant, set to the string "false" each time this view is created.
        Constant.BACK_FLAGE_ON_MESSAGE_SCREEN= "false";
        // One adapter lasts for the life of the view, and updateUI only replaces its data.
        mMessageAdapter = new MessageRecyclerViewAdapter(mContext);
        mMessageLayoutManager = new LinearLayoutManager(getContext());

        mMessageRecyclerView.setLayoutManager(mMessageLayoutManager);
        mMessageRecyclerView.setAdapter(mMessageAdapter);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();

        ((SlidingSidebar) getActivity()).enableMessagesMenu();
        // Hides the dialog from an earlier resume before replacing it, so it does not stay on
        // screen.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(mContext);
        Utility.setProgressbar(mProgressDialog);

        JSONObject jsonObject = new JSONObject();
        int Method = 0;
        String URL = "https://cms.host.example/api/v1/conversations/list";
        // Sends an empty JSON body with the headers from Utility.getRequiredHeaders, and the
        // fragment itself is passed as both listeners.
        Utility.sendApiCall(Method, URL, jsonObject, Utility.getRequiredHeaders(), mContext, this, this);
    }

    @Override
    protected void updateUI(String result) {
        // Registered again on each result, so changes the adapter reports reach onUpdate.
        mMessageAdapter.setOnUpdateListener(this);
        Utility.dismissProgressBar(mProgressDialog);

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        // Empty text counts as a connection failure: an alert is shown, and the current list is
        // handed to the adapter again unchanged.
        if (!result.isEmpty()) {
            // A two-character reply such as "[]" means there are no conversations, so the list is
            // reset to empty and the no-message layout appears.
            if (result.length() == 2) {
                mArrayList = new ArrayList<>();
                mLayoutNoMessage.setVisibility(View.VISIBLE);
                mLayoutNoMessage.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            } else {
                mLayoutNoMessage.setVisibility(View.GONE);
                Type arrayList = new TypeToken<ArrayList<Message>>() {
                }.getType();
                // On a failure, the previous list stays and is handed to the adapter again
                // below.
                mArrayList = gson.fromJson(result, arrayList);
            }
        } else {
            Utility.showAlertDialog(mContext, "Network Connection Failure. Please recheck your Internet Connection.", "Offline!");
        }

        // Runs after every branch, so the adapter always ends up holding mArrayList, whether it is
        // empty or not.
        mMessageRecyclerView.setLayoutManager(mMessageLayoutManager);
        mMessageRecyclerView.setAdapter(mMessageAdapter);
        mMessageAdapter.setData(mArrayList);
        mMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdate(Boolean mflageCheck) {
        if (mflageCheck){
            mLayoutNoMessage.setVisibility(View.VISIBLE);
        }else {
            mLayoutNoMessage.setVisibility(View.GONE);
        }
    }
}
