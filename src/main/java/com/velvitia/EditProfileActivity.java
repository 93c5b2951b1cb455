/*
 * Shows and edits the signed-in Parse user's name, status and profile picture. onCreate wires the
 * views, and loadProfileDetail fetches the _User row, fills the fields and loads the picture with
 * Glide, also writing it to a local file. Tapping the picture opens a chooser of gallery and
 * camera apps, and the chosen image goes to the cropper. The cropped file comes back to
 * onActivityResult, which shrinks it, uploads it as a ParseFile, sets it on the user, saves the
 * user and caches the image. The save button writes name and status to the user and then closes
 * the screen.
 */
package com.velvitia;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditProfileActivity extends AppCompatActivity {

    private final String TAG = EditProfileActivity.class.getSimpleName();
    private RecyclerView mRecyclerGrid;
    public final static String USER_ID_EXTRA_NAME = "user_name";
    /**
     * Holds the path of the last cropped image; because it is static, it keeps its value across
     * instances of this screen.
     */
    private static String lastImageLoadedPath="";
    private boolean saveImageWhenLoaded=true;
    /**
     * Request code that routes the chooser's result back to onActivityResult; the crop screen uses
     * 6809 instead.
     */
    public static final int PROFILE_PIC = 100;
    /**
     * Passed as both the width and height bounds to ImageUtils.getCompressed for the uploaded
     * picture.
     */
    public static final int PROFILE_PIC_THUMBNAIL_SIZE = 300;
    String currentUserId;
    CircleImageView userPhoto;
    EditText userName,userStatus;
    ProgressBar iconChangeProgress;
    Button saveProfile;
    /**
     * Created for each picked image in onActivityResult; null until the user picks one.
     */
    private Cropper crop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Read once; loadProfileDetail, updateProfile and the picture upload all look the user up
        // by this id.
        currentUserId = ParseUser.getCurrentUser().getObjectId();

        //Initialize..
        userPhoto = findViewById(R.id.user_photo_preview);
        userName = findViewById(R.id.user_name);
        userStatus = findViewById(R.id.user_status);
        iconChangeProgress = findViewById(R.id.icon_change_progress);
        saveProfile = findViewById(R.id.save_profile);

        userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission only a hint toast is shown; no permission request is
                // made and no picker opens.
                if (ContextCompat.checkSelfPermission(EditProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(EditProfileActivity.this, "Give permission for Storage, Go to Setting -> Apps find " +getResources().getString(R.string.app_name)+". Click on Permission then enable storage permission.", Toast.LENGTH_LONG).show();

                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    List<Intent> intentList = new ArrayList<>();

                    // One explicit copy of the capture intent is made for each camera activity
                    // found, pinned by component and package, so each appears as its own entry.
                    List<ResolveInfo> listCam = getPackageManager().queryIntentActivities(intent, 0);
                    for (ResolveInfo res : listCam) {
                        String packageName = res.activityInfo.packageName;
                        Intent intentCamera = new Intent(intent);
                        intentCamera.setComponent(new ComponentName(packageName, res.activityInfo.name));
                        intentCamera.setPackage(packageName);
                        intentList.add(intentCamera);
                    }

                    // The chooser's main intent is a gallery pick, and the camera intents are
                    // added as EXTRA_INITIAL_INTENTS. With two camera apps installed, the list
                    // shows the gallery handlers plus two camera entries, and either choice
                    // returns with request code PROFILE_PIC.
                    Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Complete action using");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
                    startActivityForResult(chooserIntent, PROFILE_PIC);
                }
            }
        });

        saveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the save is not attempted and the screen stays open.
                if (!BaseActivity.isNetworkAvailable(EditProfileActivity.this)) {
                    Toast.makeText(EditProfileActivity.this,"No Internet Available", Toast.LENGTH_LONG).show();
                } else {
                    updateProfile();
                }
            }
        });

        loadProfileDetail();
    }


    /**
     * Runs once from onCreate; the fields are filled asynchronously when the query returns.
     */
    private void loadProfileDetail() {
        File imgFile =  null;
        String filePath = Environment.getExternalStorageDirectory() + "/Rs10AppData/Profile Photos/" + currentUserId + ".jpg";
        imgFile = new  File(filePath);

        // Queries the user class directly by objectId; Parse delivers the callback on the main
        // thread, so it can update the views.
        ParseQuery query = ParseQuery.getQuery("_User");
        query.whereEqualTo("objectId",currentUserId);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, ParseException e) {
                // An error or an empty result falls back to the defaults set by the BaseActivity
                // helpers in the else branch.
                if(e == null && list.size()>0) {
                    if(list.get(0).getParseFile("profilePicture") != null) {
                        final String finalIconUrl = list.get(0).getParseFile("profilePicture").getUrl();

                        // Glide is given the application context, so the load is not tied to this
                        // Activity's lifecycle, and onResourceReady can still run after the screen
                        // closes.
                        Glide.with(CustomApplication.getInstance())
                                .asBitmap()
                                .load(finalIconUrl)
                                .into(new SimpleTarget<Bitmap>(){
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                        userPhoto.setImageBitmap(bitmap);
                                        // The cache file name comes from BaseActivity, using both
                                        // the user id and the picture URL.
                                        final File filename = BaseActivity.getProfilePicFilename(currentUserId, finalIconUrl);
                                        final String path = filename.getAbsolutePath();
                                        try {
                                            FileOutputStream out = new FileOutputStream(path);
                                            // Caches the downloaded picture at the path given by
                                            // BaseActivity at quality 90, then closes the stream.
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                            out.close();
                                        } catch (IOException g) {
                                            g.printStackTrace();
                                        }
                                    }
                                });

                    } else {
                        BaseActivity.setUserIcon(EditProfileActivity.this, userPhoto);
                    }


                    // Name and status are filled whether or not a picture was found.
                    String name = list.get(0).getString("name");
                    userName.setText(name);
                    String status = list.get(0).getString("userStatus");
                    BaseActivity.setUserStatus(userStatus, status);

                } else {
                    BaseActivity.setUserIcon(EditProfileActivity.this, userPhoto);
                    BaseActivity.setUserName(userName, "");
                    BaseActivity.setUserStatus(userStatus, "");
                }

            }
        });
    }



    private void updateProfile() {
        // Trimmed values are saved as they are, so an empty field stores an empty string.
        final String name = userName.getText().toString().trim();
        final String status = userStatus.getText().toString().trim();

        // Fetches the user by id, sets the two fields and then saves; each step reports through
        // its own callback.
        ParseUser.getQuery().getInBackground(currentUserId, new GetCallback<ParseUser>() {
            public void done(final ParseUser object, ParseException e) {
                if (e == null) {
                    object.put("name",name);
                    object.put("userStatus",status);
                    object.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {

                            if(e==null) {
                                Toast.makeText(EditProfileActivity.this,"Profile Saved!",Toast.LENGTH_SHORT).show();
                                // The screen closes whether or not the save, or the lookup
                                // before it, succeeded.
                                finish();
                            } else {
                                Toast.makeText(EditProfileActivity.this,"Profile not Saved!",Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        }
                    });
                } else {
                    Toast.makeText(EditProfileActivity.this,"Profile not Saved!",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PROFILE_PIC) {
            if (resultCode == RESULT_OK && data != null) {
                // The picked or captured image URI is handed to the cropper, which writes to
                // cache/cropped.jpg. A camera result with no intent picks nothing; one with no
                // data URI leads to a null source.
                Uri sourceUri = data.getData();
                Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
                crop = new Cropper(sourceUri);
                // The cropper's result comes back under request code 6809, which the else-if
                // branch below checks.
                startActivityForResult(crop.getIntent(EditProfileActivity.this,destinationUri), 6809);
            }
        } else if (requestCode == 6809) {
            try {
                // If no result intent comes back, this call throws NullPointerException; the empty
                // catch at the end swallows it, so nothing is uploaded.
                Crop.getOutput(data);
                final File imageFile = new File(getCacheDir(), "cropped.jpg");
                lastImageLoadedPath = imageFile.getPath();
                // The image is read back from the fixed cache file cropped.jpg, with both bounds
                // set to PROFILE_PIC_THUMBNAIL_SIZE, 300.
                final Bitmap bitmap = ImageUtils.getCompressed(lastImageLoadedPath,PROFILE_PIC_THUMBNAIL_SIZE,PROFILE_PIC_THUMBNAIL_SIZE);
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Compressed to JPEG at quality 90 into memory; these bytes become the uploaded
                // file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                final byte[] iconData = stream.toByteArray();
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The spinner stays visible until one of the callbacks below hides it.
                iconChangeProgress.setVisibility(View.VISIBLE);
                final ParseFile profileImage = new ParseFile("icon.jpg", iconData);
                // The file must be saved before it is put on the user. Then the user is fetched
                // and saved, and only after that does the bitmap go to the local cache and the
                // preview.
                profileImage.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if(e == null) {
                            ParseUser.getQuery().getInBackground(currentUserId ,new GetCallback<ParseUser>() {
                                @Override
                                public void done(final ParseUser object, ParseException e) {
                                    // A failed lookup ends the chain here, and the uploaded file
                                    // is not attached to any user.
                                    if (e != null) {
                                        iconChangeProgress.setVisibility(View.GONE);
                                        Toast.makeText(EditProfileActivity.this,"Profile not Saved!",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    object.put("profilePicture", profileImage);
                                    object.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if(e==null) {

                                                // The URL comes from the file now stored on the
                                                // user, so the cache name matches what
                                                // loadProfileDetail later derives from the same URL.
                                                final String   imgUrl = object.getParseFile("profilePicture").getUrl();

                                                final File filename = BaseActivity.getProfilePicFilename(currentUserId, imgUrl);
                                                final String path = filename.getAbsolutePath();
                                                try {
                                                    FileOutputStream out = new FileOutputStream(path);
                                                    // The in-memory bitmap is written again at quality
                                                    // 90, rather than the uploaded bytes being reused.
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                                    out.close();
                                                } catch (IOException g) {
                                                    g.printStackTrace();
                                                }

                                                userPhoto.setImageBitmap(bitmap);
                                                // On an upload, lookup or save error the spinner is
                                                // hidden too, with a message.
                                                iconChangeProgress.setVisibility(View.GONE);

                                            } else {
                                                iconChangeProgress.setVisibility(View.GONE);
                                                Toast.makeText(EditProfileActivity.this,"Profile not Saved!",Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            });

                        } else {
                            iconChangeProgress.setVisibility(View.GONE);
                            Toast.makeText(EditProfileActivity.this,"Profile not Saved!",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (NullPointerException e) {
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen directly; the return value of the super call is still passed back.
        finish();
        return super.onSupportNavigateUp();
    }
}
