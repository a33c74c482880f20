/*
 * Activity shown as a dialog: it hides the title bar, shows the Intent's message extra, and closes
 * itself when the button is tapped, revealing the screen below.
 */
package com.welrinia.events.Utils;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrinia.events.R;

public class AlertDialogue extends AppCompatActivity {

    TextView textDialog;
    Button btnOk;
    String message="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView; requesting a window feature after content has been
        // added throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alert_dialogue);

        // A missing extra gives null, which setText shows as empty text.
        message=getIntent().getStringExtra("message");

        textDialog=(TextView)findViewById(R.id.text_dialog);
        textDialog.setText(message);

        btnOk=(Button)findViewById(R.id.button_dialog);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }
}
