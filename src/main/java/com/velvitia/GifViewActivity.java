package com.velvitia;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Plays a GIF post, from the server (extra file_url) or from the downloaded copy (extra file_uri).
 */
public class GifViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_view);

        ImageView gifView = findViewById(R.id.gif_view);
        Uri fileUri = getIntent().getParcelableExtra("file_uri");
        if (fileUri != null) {
            Glide.with(this).asGif().load(fileUri).into(gifView);
        } else {
            Glide.with(this).asGif().load(getIntent().getStringExtra("file_url")).into(gifView);
        }
    }
}
