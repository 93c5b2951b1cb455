/*
 * Plays one video in a VideoView with standard media controls. It takes the Uri extra file_uri
 * when present and otherwise parses the string extra file_url, and it starts playback as soon as
 * the player is prepared.
 */
package com.velvitia;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays a video post, from the server (extra file_url) or from the downloaded copy (extra file_uri).
 */
public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        final VideoView videoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        Uri fileUri = getIntent().getParcelableExtra("file_uri");
        // When both extras are set, the local Uri wins.
        if (fileUri == null) {
            fileUri = Uri.parse(getIntent().getStringExtra("file_url"));
        }
        videoView.setVideoURI(fileUri);
        // Playback can only begin once the source is prepared, so this listener starts it then,
        // without waiting for a tap.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
    }
}
