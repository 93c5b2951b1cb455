/*
 * Uploads a text post from a fragment retained across configuration changes. uploadPost starts an
 * AsyncTask that fills the hosting NewPostTextActivity's current Photo with the text, the
 * background colour, the category data and the logged-in user, then saves it to Parse without
 * blocking. The outcome reaches the attached activity only through onPostUploaded, as null for
 * success or a localized error message. The activity must therefore implement TaskCallbacks and
 * be a NewPostTextActivity.
 */
package com.velvitia;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class NewPostUploadTextTaskFragment extends Fragment {

    private static final String TAG = "NewPostTextTaskFragment";

    public interface TaskCallbacks {
        void onPostUploaded(String error);
    }

    /**
     * Set to the newly attached activity on every onAttach and cleared in onDetach.
     */
    private TaskCallbacks mCallbacks;

    private Bitmap selectedBitmap;
    private Bitmap thumbnail;
    /**
     * The application context is kept so the error string can be loaded after the activity has
     * been replaced.
     */
    private Context mApplicationContext;

    /**
     * Constructor is mandatory
     */
    public NewPostUploadTextTaskFragment() {

    }

    public static NewPostUploadTextTaskFragment newInstance() {
        return new NewPostUploadTextTaskFragment();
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

    public void uploadPost(
            String text,
            String postCategory,
            String text_bg_color
    ) {
        // Each call starts a separate task and a separate save; text_bg_color is stored on the
        // Photo unchanged.
        new UploadPostTask(
                text,
                postCategory,
                text_bg_color
        ).execute();
    }

    /**
     * Uploads the text post to the Parse server
     */
    class UploadPostTask extends AsyncTask<Void, Void, Void> {

        private String postContent;
        private String postCategory;
        private String text_bg_color;

        private Photo mPhoto;

        public UploadPostTask(
                String postContent,
                String postCategory,
                String text_bg_color
        ) {
            this.postContent = postContent;
            this.postCategory = postCategory;
            this.text_bg_color = text_bg_color;
        }

        /**
         * The Photo belongs to the NewPostTextActivity that starts the upload, so later reads there
         * see the fields set in doInBackground. It is taken here, on the main thread, while that
         * activity is attached.
         */
        @Override
        protected void onPreExecute() {
            NewPostTextActivity activity = (NewPostTextActivity) getActivity();
            mPhoto = activity.getCurrentPhoto();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // postCategory must be numeric and 1-based, so "1" selects the first sub-category
            // name. Other input throws here, before anything is saved.
            int categoryNumber = Integer.valueOf(postCategory);
            String subCategory = BaseActivity.POST_CREATE_SUB_CATEGORY_NAME[categoryNumber - 1];
            String language = BaseActivity.getLanguageForCategory(postCategory);

            mPhoto.setLike(BaseActivity.getDefaultLikeShare());
            mPhoto.setWhatApp(BaseActivity.getDefaultLikeShare());
            mPhoto.setShare(BaseActivity.getDefaultLikeShare());
            mPhoto.setLanguage(language);
            mPhoto.setCategory(postCategory);
            mPhoto.setSubCategory(subCategory);
            mPhoto.setContent(postContent);
            mPhoto.setContentBgColor(text_bg_color);
            mPhoto.setPostType(BaseActivity.TYPE_TEXT);

            mPhoto.setUser(ParseUser.getCurrentUser());
            // Needs a logged-in user, since getObjectId() is called on the current user.
            mPhoto.setUserObjectId(ParseUser.getCurrentUser().getObjectId());
            mPhoto.setApproval();

            // push the post to the Parse server
            mPhoto.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // The task returns right after starting the save, so this callback is the only
                    // place the result is reported, to the activity attached now. Every failure
                    // gives the same generic message. The post is saved even when it has been left.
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
            return null;
        }
    }
}
