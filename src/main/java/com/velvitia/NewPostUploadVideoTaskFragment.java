/*
 * Handles video posts from a fragment retained across configuration changes. uploadPost starts a
 * task that compresses a supplied bitmap into a JPEG preview and reads the video bytes from the
 * given Uri. The video ParseFile is uploaded first, and the hosting NewPostVideoActivity's current
 * Photo is filled and saved only once that upload succeeds. Every outcome reaches the attached
 * activity through onPostUploaded, as null on success or a localized error message, while
 * resizeBitmap always reports a null bitmap.
 */
package com.velvitia;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.ProgressCallback;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class NewPostUploadVideoTaskFragment extends Fragment {

    private static final String TAG = "NewPostVideoTaskFragment";

    public interface TaskCallbacks {
        void onBitmapResized(Bitmap resizedBitmap, int mMaxDimension);
        void onPostUploaded(String error);
    }

    /**
     * Set to the newly attached activity on every onAttach and cleared in onDetach.
     */
    private TaskCallbacks mCallbacks;

    /**
     * Holders the activity can park bitmaps in so they survive recreation along with this retained
     * fragment.
     */
    private Bitmap selectedBitmap;
    private Bitmap thumbnail;
    /**
     * The application context is kept so the error strings can be loaded from callbacks that
     * finish after the activity was replaced.
     */
    private Context mApplicationContext;

    /**
     * Constructor is mandatory
     */
    public NewPostUploadVideoTaskFragment() {

    }

    public static NewPostUploadVideoTaskFragment newInstance() {
        return new NewPostUploadVideoTaskFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retain this fragment across configuration changes
        setRetainInstance(true);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time so that the cast to TaskCallbacks below cannot fail.
        if (!(context instanceof TaskCallbacks)) {
            throw new RuntimeException(context.toString() + " must implement TaskCallbacks");
        }
        // Assign the callbacks and the Application Context
        mCallbacks = (TaskCallbacks) context;
        mApplicationContext = context.getApplicationContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mCallbacks = null;
    }

    public void setSelectedBitmap(Bitmap bitmap) {
        this.selectedBitmap = bitmap;
    }

    public Bitmap getSelectedBitmap() {
        return selectedBitmap;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Bitmap getThumbnail() {
        return  thumbnail;
    }

    /**
     * maxDimension is only handed back with the result.
     */
    public void resizeBitmap(Uri mFileUri, int maxDimension) {
        new LoadResizedBitmapTask(maxDimension).execute(mFileUri);
    }

    public void uploadPost(
            Bitmap fullSizeBitmap,
            String fullSizePath,
            Bitmap previewBitmap,
            String thumbPath,
            String fileName,
            String postContent,
            String postCategory,
            Uri mFileUri
    ) {
        new UploadPostTask(
                fullSizeBitmap,
                fullSizePath,
                previewBitmap,
                thumbPath,
                fileName,
                postContent,
                postCategory,
                mFileUri
        ).execute();
    }

    class LoadResizedBitmapTask extends AsyncTask<Uri, Void, Bitmap> {

        private int mMaxDimension;

        public LoadResizedBitmapTask(int maxDimension) {
            this.mMaxDimension = maxDimension;
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            // No decoding happens here, so onPostExecute always receives null together with
            // mMaxDimension.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // dropped when no activity is attached
            if (mCallbacks != null) {
                mCallbacks.onBitmapResized(bitmap, mMaxDimension);
            }
        }
    }

    /**
     * Uploads the video post and its preview to the Parse server
     */
    class UploadPostTask extends AsyncTask<Void, Void, Void> {

        /**
         * These are weak references: if either bitmap has been garbage collected before
         * doInBackground runs, nothing is uploaded and no callback fires.
         */
        private WeakReference<Bitmap> bitmapReference;
        private WeakReference<Bitmap> thumbnailReference;

        private String postText;
        private String postCategory;

        private Uri mFileUri;

        private String fileName;
        private String bitmapPath;
        private String thumbnailPath;

        private Photo mPhoto;

        public UploadPostTask(
                Bitmap fullSizeBitmap, String fullSizePath,
                Bitmap previewBitmap, String thumbPath,
                String mFileName,
                String caption, String postCategory,
                Uri uri) {

            // fullSizeBitmap becomes the source of the preview JPEG; previewBitmap is only checked
            // for presence before uploading.
            this.bitmapReference = new WeakReference<Bitmap>(fullSizeBitmap);
            this.thumbnailReference = new WeakReference<Bitmap>(previewBitmap);

            this.postText = caption;
            this.postCategory = postCategory;

            this.fileName = mFileName;
            this.bitmapPath = fullSizePath;
            this.thumbnailPath = thumbPath;

            this.mFileUri = uri;
        }

        /**
         * The Photo is the starting NewPostVideoActivity's own. It is taken here, on the main
         * thread, while that activity is attached; when the file upload finishes it may be gone.
         */
        @Override
        protected void onPreExecute() {
            NewPostVideoActivity activity = (NewPostVideoActivity)getActivity();
            mPhoto = activity.getCurrentPhoto();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // this bitmap is compressed into the preview file
            final Bitmap fullSizeBitmap = bitmapReference.get();

            final Bitmap previewBitmap = thumbnailReference.get();

            if (fullSizeBitmap != null && previewBitmap != null) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 70, compressed into memory because ParseFile takes a byte array.
                fullSizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

                byte[] previewBytes = baos.toByteArray();

                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                final ParseFile preview = new ParseFile("preview.jpg", previewBytes);

                // Create the ParseFile of the video, while later adding to our local object
                byte[] mByte = FileHelper.getByteArrayFromFile(
                        mApplicationContext,
                        mFileUri
                );
                // The uploaded video is the raw bytes behind mFileUri, held whole in one array,
                // under the name FileHelper derives with the "video" argument.
                final String mFileName = FileHelper.getFileName(
                        mApplicationContext,
                        mFileUri,
                        "video"
                );

                // postCategory must be numeric and 1-based, e.g. "2" selects
                // POST_CREATE_SUB_CATEGORY_NAME[1]. It is parsed before any upload starts, so bad
                // input ends the task with nothing saved.
                final int categoryNumber = Integer.valueOf(postCategory);
                final String subCategory = BaseActivity.POST_CREATE_SUB_CATEGORY_NAME[categoryNumber - 1];

                final String language = BaseActivity.getLanguageForCategory(postCategory);

                // the video file is saved first, the post only after that succeeded
                final ParseFile fileFullSize = new ParseFile(mFileName, mByte);
                // The file save is asynchronous, so doInBackground returns before either save
                // completes; all further work happens in these callbacks.
                fileFullSize.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            mPhoto.setLike(BaseActivity.getDefaultLikeShare());
                            mPhoto.setWhatApp(BaseActivity.getDefaultLikeShare());
                            mPhoto.setShare(BaseActivity.getDefaultLikeShare());
                            mPhoto.setLanguage(language);
                            mPhoto.setCategory(postCategory);
                            mPhoto.setSubCategory(subCategory);
                            mPhoto.setCaption(postText);
                            mPhoto.setPostType(BaseActivity.TYPE_VIDEO);

                            mPhoto.setUser(ParseUser.getCurrentUser());
                            // Requires a logged-in user, because getObjectId() is called on the
                            // current user.
                            mPhoto.setUserObjectId(ParseUser.getCurrentUser().getObjectId());
                            mPhoto.setFilePreview(preview);
                            mPhoto.setFile(fileFullSize);
                            mPhoto.setApproval();

                            // push the video post to the Parse server
                            mPhoto.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    // Both failure paths report the same generic message, so the
                                    // activity cannot tell whether the file save or the post save
                                    // failed. Nothing is reported once the activity has been left.
                                    if (mCallbacks == null) {
                                        return;
                                    }
                                    if (e == null) {
                                        // success
                                        mCallbacks.onPostUploaded(null);
                                    }
                                    else {
                                        // error handling
                                        String error = mApplicationContext.getString(R.string.error_upload_task_create);
                                        mCallbacks.onPostUploaded(error);
                                    }
                                }
                            });
                        }
                        else if (mCallbacks != null) {
                            // A failed file upload leaves the Photo untouched, and no post object
                            // is saved.
                            String error = mApplicationContext.getString(R.string.error_upload_task_create);
                            mCallbacks.onPostUploaded(error);
                        }
                    }
                }, new ProgressCallback() {
                    // Upload progress is received but not used.
                    @Override
                    public void done(Integer percentDone) {

                    }
                });
            }
            return null;
        }

    }
}
