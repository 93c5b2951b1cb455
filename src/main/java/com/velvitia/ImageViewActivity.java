package com.velvitia;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows the downloaded copy of an image post (extra imageUri) full screen.
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        ImageView imageView = findViewById(R.id.full_image);
        Uri imageUri = getIntent().getParcelableExtra("imageUri");
        Glide.with(this).load(imageUri).into(imageView);
    }
}
