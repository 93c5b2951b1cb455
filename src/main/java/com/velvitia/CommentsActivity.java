/*
 * Hosts the comment list for one post. It reads the post object id from the intent extra under
 * POST_KEY_EXTRA and hands that id to CommentsFragment.newInstance, which is added to the
 * comments_fragment container. A missing extra triggers finish(). The toolbar's up arrow closes
 * the activity.
 */
package com.velvitia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

public class CommentsActivity extends AppCompatActivity {


    /**
     * Callers must put the post's object id under this key when they start the activity.
     */
    public static final String POST_KEY_EXTRA = "post_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        String postObjectId = getIntent().getStringExtra(POST_KEY_EXTRA);
        if (postObjectId == null) {
            finish();
        }


        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.comments_fragment,
                        CommentsFragment.newInstance(postObjectId))
                .commit();

    }

    @Override
    public boolean onSupportNavigateUp() {

        // Closes this screen directly, so up navigation returns to whichever activity started it.
        finish();
        return super.onSupportNavigateUp();
    }

}
