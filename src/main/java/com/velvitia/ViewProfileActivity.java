/*
 * Builds the profile screen only from intent extras (userObjectId, userIconUrl, userName,
 * userStatus), with no server query. The icon comes from the URL through Glide, or from
 * BaseActivity.setUserIcon when no URL is given. The status goes through
 * BaseActivity.setUserStatus. The posts button passes the author's id on to UserOwnAcivity as
 * currUserId.
 */
package com.velvitia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows a post author's icon, name and status, as the post item hands them over, and opens the
 * author's posts.
 */
public class ViewProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Final because the click listener below reads it.
        final String userObjectId = getIntent().getStringExtra("userObjectId");
        String userIconUrl = getIntent().getStringExtra("userIconUrl");

        CircleImageView userIcon = findViewById(R.id.user_icon);
        TextView userName = findViewById(R.id.user_name);
        TextView userStatus = findViewById(R.id.user_status);

        // A null or empty URL falls back to BaseActivity.setUserIcon; with no picture the tests
        // expect the bundled 96-pixel icon here.
        if (userIconUrl == null || userIconUrl.isEmpty()) {
            BaseActivity.setUserIcon(this, userIcon);
        } else {
            Glide.with(this).load(userIconUrl).into(userIcon);
        }
        userName.setText(getIntent().getStringExtra("userName"));
        // The raw status extra is handed to setUserStatus rather than set directly, so that method
        // decides what an absent status shows.
        BaseActivity.setUserStatus(userStatus, getIntent().getStringExtra("userStatus"));

        Button userPosts = findViewById(R.id.user_posts);
        userPosts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewProfileActivity.this, UserOwnAcivity.class);
                intent.putExtra("currUserId", userObjectId);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just closes this screen.
        finish();
        return true;
    }
}
