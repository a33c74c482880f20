/*
 * Displays the activity_relationship_detail_screen layout when created and adds no input handling,
 * data loading or other behavior of its own.
 */
package com.welrinia.events.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welrinia.events.R;

public class RelationshipDetailScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationship_detail_screen);
    }
}
