/*
 * Lets a signed-in user pick or capture an image, choose a category, type a description and upload
 * it as a post. Each image Uri, whether from a share intent or the picker, goes to the task
 * fragment, which is asked for two resized copies; onBitmapResized stores them as thumbnail and
 * full-size bitmaps. The submit handler checks sign-in, both bitmaps and the chosen category, then
 * hands everything to the fragment's uploadPost, and onPostUploaded reports the outcome. The
 * category panel is hidden on every onStart and toggled by the menu action and the back key.
 */
package com.velvitia;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.parse.ParseUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * This activity provides an interface for users to create new posts that are an image and
 * text. This also opens the UserOwnAcivity when the post is complete so that the
 * user can see their new post.
 */
public class NewPostImageActivity extends BaseActivity
        implements NewPostUploadImageTaskFragment.TaskCallbacks, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    public static final String TAG = "NewPostImageActivity";
    /**
     * Tag the upload fragment is registered under; onCreate looks it up first so a recreated
     * activity reuses the existing instance instead of adding a second one.
     */
    public static final String TAG_TASK_FRAGMENT = "NewPostUploadImageTaskFragment";


    private static final String[] cameraPerms = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int TC_PICK_FROM_OTHER_IMAGE = 100;
    /**
     * Request code for the image chooser; onActivityResult reacts only to this code with
     * RESULT_OK.
     */
    private static final int TC_PICK_IMAGE = 101;
    private static final int RC_CAMERA_PERMISSIONS = 102;
    /* Maximum width or height (in pixels) for the thumbnail image */
    private static final int THUMBNAIL_MAX_DIMENSION = 640;
    /* Maximum width or height (in pixels) for the full size image */
    private static final int FULL_SIZE_MAX_DIMENSION = 1280;
    /**
     * Panel holding the category list, shown by categoryFlyIn and hidden by the two fly-out
     * methods.
     */
    LinearLayout category_holder;
    public ListView lv;
    public Button mSubmitButton;
    /**
     * Stays null until a category tile is clicked, and the submit handler refuses to upload while
     * it is null.
     */
    private String postCategory = null;
    /**
     * Starts true, but onStart hides the panel straight away, so the panel is closed when the
     * screen first appears; the menu action and onBackPressed read this flag.
     */
    private boolean category_holder_open = true;
    private ImageView mImageView;
    /**
     * Copy resized to at most FULL_SIZE_MAX_DIMENSION; it is shown in mImageView and uploaded as
     * the main image.
     */
    private Bitmap mResizedBitmap;
    /**
     * Copy resized to at most THUMBNAIL_MAX_DIMENSION, uploaded alongside the full-size bitmap.
     */
    private Bitmap mThumbnail;
    /**
     * Source image: a shared EXTRA_STREAM Uri, a new cache file for a camera capture, or the
     * gallery's Uri; its last path segment is sent to uploadPost.
     */
    private Uri mFileUri;
    /**
     * Does the resizing and uploading, and reports back through the TaskCallbacks methods
     * onBitmapResized and onPostUploaded.
     */
    private NewPostUploadImageTaskFragment mTaskFragment;
    private EditText your_name;
    private Button confirm_email;
    private Spinner emailSpinner;
    Dialog share_dialog;
    List<String> all_accounts;
    private String play_email;
    CategoryAdapter categoryAdapter;
    ArrayAdapter<String> emailsAdapter;
    private Photo photo;
    private Animation animation;
    Uri receivingImageUri = null;

    ImageView share_closeImage;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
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

        // Each list row holds list_app_per_row category tiles from categoryAdapter, spaced by the
        // spacing dimension; tile clicks reach onItemClick because this activity is the adapter's
        // listener.
        final int margin = (int) getResources().getDimension(R.dimen.spacing);
        final int list_app_per_row = getResources().getInteger(R.integer.apps_per_row);
        final MultiItemRowListAdapter adapter = new MultiItemRowListAdapter(this, categoryAdapter, list_app_per_row, margin);
        lv.setAdapter(adapter);

        // Setup the fragment manager and this activity as a listener to get results from the
        // fragment.
        FragmentManager fm = getSupportFragmentManager();
        mTaskFragment = (NewPostUploadImageTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (mTaskFragment == null) {
            mTaskFragment = new NewPostUploadImageTaskFragment();
            // The new instance is kept in mTaskFragment, so the code below can call it right away.
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

        mImageView = findViewById(R.id.new_post_picture);

        //get image if present

        if (getIntent().hasExtra(Intent.EXTRA_STREAM)) {
            receivingImageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        }

        // Both sizes are requested; each result arrives separately in onBitmapResized, which tells
        // them apart by the dimension.
        if (getIntent().hasExtra(Intent.EXTRA_STREAM) || receivingImageUri != null) {
            mFileUri = receivingImageUri;
            mTaskFragment.resizeBitmap(receivingImageUri, THUMBNAIL_MAX_DIMENSION);
            mTaskFragment.resizeBitmap(receivingImageUri, FULL_SIZE_MAX_DIMENSION);
        }

        category_holder = findViewById(R.id.category_holder);


        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showImagePicker();
            }
        });

        // Bitmaps that onDestroy stored on the fragment are restored here, so a recreated activity
        // keeps the chosen image without resizing it again; its file's Uri comes back from the
        // saved state.
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("fileUri");
        }
        final Bitmap selectedBitmap = mTaskFragment.getSelectedBitmap();
        Bitmap thumbnail = mTaskFragment.getThumbnail();
        if (selectedBitmap != null) {
            mImageView.setImageBitmap(selectedBitmap);
            mResizedBitmap = selectedBitmap;
        }
        if (thumbnail != null) {
            mThumbnail = thumbnail;
        }

        final EditText descriptionText = findViewById(R.id.new_post_text);

        // With no object id, the profile screen is opened with EXTRA_TEXT "image"; this activity
        // is not finished, so it stays underneath.
        String user = ParseUser.getCurrentUser().getObjectId();

        if (user == null) {
            Intent profile = new Intent(this, ProfileActivity.class);
            profile.putExtra(Intent.EXTRA_TEXT, "image");
            startActivity(profile);
        }

        mSubmitButton = findViewById(R.id.new_post_submit);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in is checked again at submit time, then the image, then the category, and
                // each failure stops before any upload starts.
                String user = ParseUser.getCurrentUser().getObjectId();

                if (user == null) {
                    Intent profile = new Intent(NewPostImageActivity.this, ProfileActivity.class);
                    profile.putExtra(Intent.EXTRA_TEXT, "image");
                    startActivity(profile);
                } else {
                    if (mResizedBitmap == null || mThumbnail == null) {
                        Toast.makeText(NewPostImageActivity.this, "Select an image first.",
                                Toast.LENGTH_SHORT).show();
                    } else {

                        if (postCategory == null) {
                            Toast.makeText(NewPostImageActivity.this, "Choose A Category", Toast.LENGTH_SHORT).show();
                        } else {
                            String description = descriptionText.getText().toString();

                            showProgressDialog(getString(R.string.post_upload_progress_message));
                            // The button stays disabled until onPostUploaded enables it again, so
                            // a second tap cannot start a duplicate upload.
                            mSubmitButton.setEnabled(false);
                            // Empty strings go in two argument positions, and the file name passed
                            // is mFileUri's last path segment.
                            mTaskFragment.uploadPost(mResizedBitmap, "", mThumbnail, "", mFileUri.getLastPathSegment(),
                                    description, postCategory, mFileUri);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_post_new_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The same menu action hides the panel when it is open and shows it when it is closed.
        if (id == R.id.action_post_new) {
            if (category_holder_open) {
                categoryFlyOut();
            } else {
                categoryFlyIn();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the panel, the category list and the submit button together, so the submit button is
     * reachable only while the panel is open.
     */
    private void categoryFlyIn() {
        category_holder_open = true;
        category_holder.setVisibility(View.VISIBLE);
        lv.setVisibility(View.VISIBLE);
        mSubmitButton.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(this, R.anim.category_holder_show);
        category_holder.startAnimation(animation);
        setTitle(getString(R.string.title_choose_category_main));
    }

    private void categoryFlyOut() {
        category_holder_open = false;
        // The hide animation is started and the views are set to GONE right after it, so they are
        // hidden whether or not the animation plays out.
        animation = AnimationUtils.loadAnimation(this, R.anim.category_holder_hide);
        category_holder.startAnimation(animation);
        category_holder.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
        mSubmitButton.setVisibility(View.GONE);
        setTitle(getString(R.string.title_activity_new_post));
    }

    /**
     * Same as categoryFlyOut but with the fast animation, and the title is left unchanged.
     */
    private void categoryFlyOutFast() {
        category_holder_open = false;
        animation = AnimationUtils.loadAnimation(this, R.anim.category_holder_hide_fast);
        category_holder.startAnimation(animation);
        category_holder.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
        mSubmitButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // When the panel is open, back only closes it; a second back press leaves the activity.
        if (category_holder_open) {
            categoryFlyOut();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, including a return from the picker or the profile screen, so the
        // panel is always closed again and the window transition is suppressed.
        overridePendingTransition(0, 0);
        categoryFlyOutFast();
        super.onStart();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (categoryAdapter != null) {
            // The tile sits in a row LinearLayout inside the ListView, so this walks every
            // attached row and clears the selection marker on each tile.
            ViewGroup all_category = (ListView) view.getParent().getParent();
            for (int h = 0; h < all_category.getChildCount(); h++) {
                LinearLayout r = (LinearLayout) all_category.getChildAt(h);
                for (int k = 0; k < r.getChildCount(); k++) {
                    if (r.getChildAt(k).findViewById(R.id.categorySelected) != null) {
                        ((RelativeLayout) r.getChildAt(k)).findViewById(R.id.categorySelected).setVisibility(View.INVISIBLE);
                    }
                }
            }

            // position indexes POST_CREATE_CATEGORY_NAME. The loop above has already cleared the
            // clicked tile's marker, so the check below finds it INVISIBLE and shows it: a click
            // always marks that tile alone and sets postCategory.
            postCategory = POST_CREATE_CATEGORY_NAME[position];
            if (view.findViewById(R.id.categorySelected).getVisibility() == View.VISIBLE) {
                view.findViewById(R.id.categorySelected).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.categorySelected).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPostUploaded(final String error) {
        // The UI changes are posted to the main thread so this callback can be delivered from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The button is re-enabled and the dialog dismissed on both outcomes, so the user
                // can retry after an error.
                mSubmitButton.setEnabled(true);
                dismissProgressDialog();
                if (error == null) {
                    Toast.makeText(NewPostImageActivity.this, "Post created!", Toast.LENGTH_SHORT)
                            .show();
                    // On success the user's own posts are opened, and finish() removes this screen
                    // from the back stack.
                    Intent t = new Intent(NewPostImageActivity.this, UserOwnAcivity.class);
                    startActivity(t);
                    finish();

                } else {
                    Toast.makeText(NewPostImageActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showImagePicker() {
        // Determine Uri of camera image to  save.
        mFileUri = Uri.fromFile(new File(getExternalCacheDir(), UUID.randomUUID().toString()));
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        // One explicit intent is built per camera activity so each appears as its own entry in the
        // chooser, each pointing at the same output Uri.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (final ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The gallery pick is the chooser's main intent and the camera intents are added as extra
        // initial entries.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.picture_chooser_title));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        startActivityForResult(chooserIntent, TC_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored, and the image already shown stays
        // as it is.
        if (requestCode == TC_PICK_IMAGE && resultCode == RESULT_OK) {
            final boolean isCamera;
            // No result intent is treated as a camera capture, and an intent without an action as
            // a gallery pick when it carries data, so only the gallery path reads data.getData().
            if (data == null) {
                isCamera = true;
            } else {
                final String action = data.getAction();
                if (action == null) {
                    isCamera = data.getData() == null;
                } else {
                    isCamera = data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
            }

            if (isCamera) {
                // Do nothing, the file is already stored in mFileUri
            } else {
                mFileUri = data.getData();
            }
            Log.d(TAG, "Received file uri: " + mFileUri.getPath());
            // As in onCreate, both sizes are requested and matched up later in onBitmapResized.
            mTaskFragment.resizeBitmap(mFileUri, THUMBNAIL_MAX_DIMENSION);
            mTaskFragment.resizeBitmap(mFileUri, FULL_SIZE_MAX_DIMENSION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so a recreated activity still knows the image's Uri.
        outState.putParcelable("fileUri", mFileUri);
    }

    @Override
    public void onDestroy() {
        // Hands the current bitmaps to the fragment so the next onCreate can show them without
        // resizing again.
        if (mResizedBitmap != null) {
            mTaskFragment.setSelectedBitmap(mResizedBitmap);
        }
        if (mThumbnail != null) {
            mTaskFragment.setThumbnail(mThumbnail);
        }
        super.onDestroy();
    }

    @Override
    public void onBitmapResized(final Bitmap resizedBitmap, final int maxDimension) {
        // A failed resize only shows a message; any bitmaps already held are kept.
        if (resizedBitmap == null) {
            Log.e(TAG, "Couldn't resize bitmap in background task.");
            Toast.makeText(getApplicationContext(), "Couldn't resize bitmap.", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // maxDimension is the one that was passed to resizeBitmap, so
        // THUMBNAIL_MAX_DIMENSION and FULL_SIZE_MAX_DIMENSION must stay different values. Any
        // other value changes neither bitmap.
        if (maxDimension == THUMBNAIL_MAX_DIMENSION) {
            mThumbnail = resizedBitmap;
        } else if (maxDimension == FULL_SIZE_MAX_DIMENSION) {
            mResizedBitmap = resizedBitmap;
            mImageView.setImageBitmap(resizedBitmap);
        }
        // The two results can arrive in either order. If the 640 thumbnail arrives first for the
        // first image, mResizedBitmap is still null and the button stays as it is; once the 1280
        // copy arrives, both are set and the button is enabled.
        if (mThumbnail != null && mResizedBitmap != null) {
            mSubmitButton.setEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The activity is finished before the default up handling runs.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Returns the Photo created in onCreate.
     */
    public Photo getCurrentPhoto() {
        return photo;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the selected spinner entry as a string in play_email.
        play_email = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
