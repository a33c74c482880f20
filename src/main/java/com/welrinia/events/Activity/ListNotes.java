/*
 * Shows the session notes for an id passed in the intent and lets the user add a note. On every
 * resume it shows the progress dialog and requests the notes for that id, so the list is fetched
 * again after returning from TakeNotes. updateUI receives the response text and hides the dialog.
 * It then either clears the list and shows the empty-state layout or parses the notes with Gson
 * into the recycler view adapter. The plus item in the toolbar menu opens TakeNotes with the same
 * id.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.welrinia.events.Adapter.NotesRecyclerViewAdapter;
import com.welrinia.events.Model.Notes;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;
import com.welrinia.events.Utils.Utility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description: List Session Notes
 */

public class ListNotes extends BaseActivity {

    private RecyclerView mSessionNotesRecyclerView;
    private RecyclerView.LayoutManager mSessionNotesLayoutManager;
    private NotesRecyclerViewAdapter mSessionNotesAdapter;
    private Toolbar mNotesToolbar;

    private ImageView mImageToolbarBackIcon;
    private TextView mTextToolbarTitle;
    private LinearLayout mLayoutParent, mLayoutNoNotes;
    /**
     * A single dialog is created in onCreate and reused by every resume.
     */
    private ProgressDialog mProgressDialog;

    private int mUserId;

    Context context;


    /**
     * Holds the notes from the last update; each update assigns a new list rather than changing
     * this one.
     */
    private ArrayList<Notes> mListNotes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

        mSessionNotesRecyclerView = (RecyclerView) this.findViewById(R.id.session_notes_recycler_view);
        mLayoutParent = (LinearLayout) findViewById(R.id.activity_notes);
        mLayoutParent.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
        mLayoutNoNotes = (LinearLayout) findViewById(R.id.no_notes_layout);
        context = this;
        mProgressDialog = new ProgressDialog(context);
        displayToolbar();
        mNotesToolbar = (Toolbar)findViewById(R.id.toolbar);
        mImageToolbarBackIcon = (ImageView) findViewById(R.id.toolbar_back_button);
        mImageToolbarBackIcon.setOnClickListener(this);
        mTextToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mTextToolbarTitle.setText(Utility.capitalize("Session Note"));
        // onClick acts only on the back button, so taps on the toolbar itself do nothing.
        mNotesToolbar.setOnClickListener(this);

        // 0 when the extra is absent; it is sent as the id query parameter and passed on to
        // TakeNotes.
        mUserId = getIntent().getIntExtra("user_id", 0);
        mSessionNotesAdapter = new NotesRecyclerViewAdapter(context);
        // The list's size does not depend on its contents, so RecyclerView can skip relayout when
        // items change.
        mSessionNotesRecyclerView.setHasFixedSize(true);
        mSessionNotesLayoutManager = new LinearLayoutManager(this);
        mSessionNotesRecyclerView.setLayoutManager(mSessionNotesLayoutManager);
        mSessionNotesRecyclerView.setAdapter(mSessionNotesAdapter);
    }

    /**
     * Create Option Menu to add notes
     *
     * @param menu Menu View
     * @return returns true if menu layout is created
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        // The shared toolbar menu is reused, and its second item gets the plus icon that opens
        // TakeNotes.
        MenuItem item = menu.findItem(R.id.toolbar_menu_second);
        item.setIcon(R.drawable.plussign);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.toolbar_menu_second) {
            Intent i = new Intent(this, TakeNotes.class);
            // The same id is forwarded so that the new note belongs to the entry listed here.
            i.putExtra("user_id", mUserId);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The same dialog object is shown on every resume, and updateUI dismisses it when data
        // arrives.
        Utility.setProgressbar(mProgressDialog);
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> headers = Utility.getRequiredHeaders();
        // For example, id 7 requests session/note?id=7; the activity itself is passed as context
        // and as both listeners.
        Utility.sendApiCall(Request.Method.GET, "https://cms.conference-hub.example/api/v1/session/note?id=" + mUserId,
                jsonObject, headers, this, this, this);
    }

    /**
     * Update UI with the notes list
     *
     * @param data JSON response string
     */
    @Override
    protected void updateUI(String data) {

        Utility.dismissProgressBar(mProgressDialog);

        // "[]", or "" when nothing is cached, means there are no notes
        if (data.length() <= 2) {
            mLayoutNoNotes.setVisibility(View.VISIBLE);
            mLayoutNoNotes.setBackgroundColor(Color.parseColor(Constant.APP_BACKGROUND_COLOR));
            // A new empty list is given to the adapter so that rows from an earlier load
            // disappear.
            mListNotes = new ArrayList<>();
            mSessionNotesAdapter.setData(mListNotes);
            mSessionNotesAdapter.notifyDataSetChanged();

        } else {
            mLayoutNoNotes.setVisibility(View.GONE);
            // Lowercase-underscore naming maps a JSON key such as created_at onto a field named
            // createdAt.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            mListNotes = gson.fromJson(data, new TypeToken<ArrayList<Notes>>() {
            }.getType());
            // The adapter gets the newly parsed list. On the empty branch it gets an empty
            // list.
            mSessionNotesAdapter.setData(mListNotes);
            mSessionNotesAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Click events of View
     *
     * @param v View Object
     */
    @Override
    public void onClick(View v) {

        // Only the back button is handled, and it returns to the previous screen.
        if (v.getId() == R.id.toolbar_back_button) {
            onBackPressed();
        }
    }
}
