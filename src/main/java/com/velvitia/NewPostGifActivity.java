package com.velvitia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Creates a GIF post on NewPostVideoActivity's screen: the user picks a GIF and sees its first
 * frame. Submit saves a Photo with postType gif, the GIF's own bytes as file and a JPEG of the
 * first frame as preview; Parse uploads both files with the Photo, in the background.
 */
public class NewPostGifActivity extends NewPostVideoActivity {

    /** No task fragment: the save below runs in Parse's background. */
    @Override
    protected void attachTaskFragment() {
    }

    @Override
    protected String getMediaType() {
        return "image/gif";
    }

    @Override
    protected String getMediaName() {
        return "GIF";
    }

    /** BitmapFactory decodes a GIF's first frame. */
    @Override
    protected Bitmap loadPreview(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void uploadPost(String caption) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mPreview.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        ParseFile preview = new ParseFile("preview.jpg", baos.toByteArray());
        ParseFile file = new ParseFile(FileHelper.getFileName(this, mFileUri, "gif"),
                FileHelper.getByteArrayFromFile(this, mFileUri));

        // postCategory is one of POST_CREATE_CATEGORY_NAME, numeric and 1-based
        Photo mPhoto = getCurrentPhoto();
        mPhoto.setLike(getDefaultLikeShare());
        mPhoto.setWhatApp(getDefaultLikeShare());
        mPhoto.setShare(getDefaultLikeShare());
        mPhoto.setLanguage(getLanguageForCategory(postCategory));
        mPhoto.setCategory(postCategory);
        mPhoto.setSubCategory(POST_CREATE_SUB_CATEGORY_NAME[Integer.valueOf(postCategory) - 1]);
        mPhoto.setCaption(caption);
        mPhoto.setPostType(TYPE_GIF);
        mPhoto.setUser(ParseUser.getCurrentUser());
        mPhoto.setUserObjectId(ParseUser.getCurrentUser().getObjectId());
        mPhoto.setFilePreview(preview);
        mPhoto.setFile(file);
        mPhoto.setApproval();
        mPhoto.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                onPostUploaded(e == null ? null : getString(R.string.error_upload_task_create));
            }
        });
    }
}
