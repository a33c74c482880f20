/*
 * Plays the video whose address arrives in the "url" extra, full screen and with standard playback
 * controls. The progress dialog is set up before loading and dismissed in the prepared callback,
 * which is also where playback starts, so the video plays only after the player has prepared it.
 */
package com.welrinia.events.Activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrinia.events.R;
import com.welrinia.events.Utils.Utility;

public class FullScreenVideo extends AppCompatActivity {

    private VideoView mVideoView;
    ProgressDialog mProgressDialog;
    private String mVideoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);
        mVideoView = findViewById(R.id.fullscreen_video);
        mProgressDialog = new ProgressDialog(this);
        Utility.setProgressbar(mProgressDialog);
        mVideoUrl = getIntent().getStringExtra("url");
        Uri uri = Uri.parse(mVideoUrl);
        mVideoView.setVideoURI(uri);

        MediaController mediaController = new MediaController(this);
        // Anchoring to the video view places the control bar over the video, and setMediaPlayer
        // makes its buttons drive that view.
        mediaController.setAnchorView(mVideoView);
        mediaController.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mediaController);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Utility.dismissProgressBar(mProgressDialog);
                mVideoView.start();
            }
        });
    }
}
