package com.velvitia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.parse.ParseUser;

import java.io.IOException;

/**
 * Creates a video post: the user picks a video, sees its preview frame, writes a caption, picks a
 * category and submits. NewPostUploadVideoTaskFragment uploads the video, a JPEG of the frame and
 * the Photo; then UserOwnAcivity opens. NewPostGifActivity reuses this screen for GIFs through the
 * protected methods.
 */
public class NewPostVideoActivity extends BaseActivity
        implements NewPostUploadVideoTaskFragment.TaskCallbacks, AdapterView.OnItemClickListener {

    public static final String TAG = "NewPostVideoActivity";
    public static final String TAG_TASK_FRAGMENT = "NewPostUploadVideoTaskFragment";
    private static final int TC_PICK_FILE = 101;

    private LinearLayout category_holder;
    private ListView lv;
    private Button mSubmitButton;
    private ImageView mImageView;
    private boolean category_holder_open = true;
    protected String postCategory = null;
    protected Bitmap mPreview;
    protected Uri mFileUri;
    private CategoryAdapter categoryAdapter;
    private Photo photo;
    private NewPostUploadVideoTaskFragment mTaskFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        photo = new Photo();
        setUpCategoriesNewPost();

        lv = findViewById(android.R.id.list);
        categoryAdapter = new CategoryAdapter(this);
        categoryAdapter.setOnItemClickListener(this);
        lv.setAdapter(new MultiItemRowListAdapter(this, categoryAdapter,
                getResources().getInteger(R.integer.apps_per_row), (int) getResources().getDimension(R.dimen.spacing)));

        attachTaskFragment();

        category_holder = findViewById(R.id.category_holder);
        mImageView = findViewById(R.id.new_post_picture);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType(getMediaType());
                startActivityForResult(pick, TC_PICK_FILE);
            }
        });
        final EditText captionText = findViewById(R.id.new_post_text);

        if (ParseUser.getCurrentUser().getObjectId() == null) {
            startActivity(new Intent(this, ProfileActivity.class));
        }

        mSubmitButton = findViewById(R.id.new_post_submit);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ParseUser.getCurrentUser().getObjectId() == null) {
                    startActivity(new Intent(NewPostVideoActivity.this, ProfileActivity.class));
                } else if (mPreview == null) {
                    Toast.makeText(NewPostVideoActivity.this, getString(R.string.new_post_pick_first, getMediaName()),
                            Toast.LENGTH_SHORT).show();
                } else if (postCategory == null) {
                    Toast.makeText(NewPostVideoActivity.this, "Choose A Category", Toast.LENGTH_SHORT).show();
                } else {
                    showProgressDialog(getString(R.string.post_upload_progress_message));
                    // Enabled again in onPostUploaded, so one tap starts at most one upload.
                    mSubmitButton.setEnabled(false);
                    uploadPost(captionText.getText().toString());
                }
            }
        });
    }

    /** The retained fragment that uploads the post, reused after recreation. */
    protected void attachTaskFragment() {
        FragmentManager fm = getSupportFragmentManager();
        mTaskFragment = (NewPostUploadVideoTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (mTaskFragment == null) {
            mTaskFragment = new NewPostUploadVideoTaskFragment();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }
    }

    /** The MIME type the picker offers. */
    protected String getMediaType() {
        return "video/*";
    }

    /** The word for the picked file in the messages. */
    protected String getMediaName() {
        return "video";
    }

    /** The frame shown and uploaded as the post's preview, or null when the file cannot be read. */
    protected Bitmap loadPreview(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, uri);
            Bitmap frame = retriever.getFrameAtTime();
            retriever.release();
            return frame;
        } catch (RuntimeException | IOException e) {
            Log.e(TAG, "Couldn't read a frame of " + uri, e);
            return null;
        }
    }

    /** Uploads the picked file, its preview and the Photo; the result comes to onPostUploaded. */
    protected void uploadPost(String caption) {
        // The fragment compresses the first bitmap into the preview and only checks the second.
        mTaskFragment.uploadPost(mPreview, "", mPreview, "", mFileUri.getLastPathSegment(),
                caption, postCategory, mFileUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TC_PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            mFileUri = data.getData();
            mPreview = loadPreview(mFileUri);
            if (mPreview == null) {
                Toast.makeText(this, getString(R.string.new_post_pick_failed, getMediaName()), Toast.LENGTH_SHORT).show();
            } else {
                mImageView.setImageBitmap(mPreview);
            }
        }
    }

    /** The fragment's resizeBitmap is not used here: the preview comes from loadPreview. */
    @Override
    public void onBitmapResized(Bitmap resizedBitmap, int mMaxDimension) {
    }

    @Override
    public void onPostUploaded(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSubmitButton.setEnabled(true);
                dismissProgressDialog();
                if (error == null) {
                    Toast.makeText(NewPostVideoActivity.this, "Post created!", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(NewPostVideoActivity.this, UserOwnAcivity.class));
                    finish();
                } else {
                    Toast.makeText(NewPostVideoActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public Photo getCurrentPhoto() {
        return photo;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_post_new_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_post_new) {
            if (category_holder_open) {
                categoryFlyOut(R.anim.category_holder_hide);
                setTitle(getString(R.string.title_activity_new_post));
            } else {
                categoryFlyIn();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void categoryFlyIn() {
        category_holder_open = true;
        category_holder.setVisibility(View.VISIBLE);
        lv.setVisibility(View.VISIBLE);
        mSubmitButton.setVisibility(View.VISIBLE);
        category_holder.startAnimation(AnimationUtils.loadAnimation(this, R.anim.category_holder_show));
        setTitle(getString(R.string.title_choose_category_main));
    }

    private void categoryFlyOut(int animation) {
        category_holder_open = false;
        category_holder.startAnimation(AnimationUtils.loadAnimation(this, animation));
        category_holder.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
        mSubmitButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (category_holder_open) {
            categoryFlyOut(R.anim.category_holder_hide);
            setTitle(getString(R.string.title_activity_new_post));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        // Every start opens with the category panel closed.
        overridePendingTransition(0, 0);
        categoryFlyOut(R.anim.category_holder_hide_fast);
        super.onStart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A cell's grandparent is the ListView (MultiItemRowListAdapter's rows); the marks of all
        // shown cells are cleared before the tapped one is marked.
        ListView list = (ListView) view.getParent().getParent();
        for (int h = 0; h < list.getChildCount(); h++) {
            LinearLayout row = (LinearLayout) list.getChildAt(h);
            for (int k = 0; k < row.getChildCount(); k++) {
                if (row.getChildAt(k).findViewById(R.id.categorySelected) != null) {
                    ((RelativeLayout) row.getChildAt(k)).findViewById(R.id.categorySelected).setVisibility(View.INVISIBLE);
                }
            }
        }
        postCategory = POST_CREATE_CATEGORY_NAME[position];
        view.findViewById(R.id.categorySelected).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
