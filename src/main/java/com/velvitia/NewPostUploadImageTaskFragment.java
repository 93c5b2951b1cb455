/*
 * Runs the background work for creating an image post inside a fragment that is kept across
 * configuration changes, so its AsyncTasks can finish while the hosting activity is recreated.
 * resizeBitmap decodes the picked image from its Uri into a bitmap bounded by 612 by 816 pixels
 * and hands it to the activity through onBitmapResized. uploadPost compresses a bitmap into a
 * preview ParseFile, reads the original file bytes into a second ParseFile, fills the activity's
 * current Photo and saves it, then reports through onPostUploaded. The attached activity must
 * implement TaskCallbacks and must be a NewPostImageActivity, because the upload casts
 * getActivity() to that type.
 */
package com.velvitia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import androidx.exifinterface.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class NewPostUploadImageTaskFragment extends Fragment {

    private static final String TAG = "NewPostImageTaskFragment";

    /**
     * Implemented by the hosting activity. onBitmapResized receives the decoded bitmap, which is
     * null when the Uri could not be opened, together with the value given to resizeBitmap.
     * onPostUploaded receives null on success or a localized error message.
     */
    public interface TaskCallbacks {
        void onBitmapResized(Bitmap resizedBitmap, int mMaxDimension);
        void onPostUploaded(String error);
    }

    /**
     * Points at the current activity only between onAttach and onDetach; it is reassigned on every
     * attach because the retained fragment outlives each activity instance.
     */
    private TaskCallbacks mCallbacks;

    /**
     * Holders the activity can park bitmaps in so they survive recreation along with this retained
     * fragment; the tasks below do not read them.
     */
    private Bitmap selectedBitmap;
    private Bitmap thumbnail;
    /**
     * The application context is kept rather than the activity so the error string can still be
     * loaded in a save callback that completes after the activity was replaced.
     */
    private Context mApplicationContext;

    /**
     * Constructor is mandatory
     */
    public NewPostUploadImageTaskFragment() {

    }

    public static NewPostUploadImageTaskFragment newInstance() {
        return new NewPostUploadImageTaskFragment();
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
        // Fails at attach time so that the casts to TaskCallbacks here cannot fail later.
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
     * maxDimension does not change the decode bounds, which are fixed inside the task; it is only
     * handed back with the result.
     */
    public void resizeBitmap(Uri mFileUri, int maxDimension) {
        new LoadResizedBitmapTask(maxDimension).execute(mFileUri);
    }

    /**
     * Starts the upload on AsyncTask's executor. fileName, fullSizePath and thumbPath are only
     * stored by the task, and previewBitmap is only checked for null. The bytes sent come from
     * fullSizeBitmap and from mFileUri.
     */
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

            // getting the Uri from the calling activity(ies)
            Uri mUri = params[0];

            // Target bounds in 3:4 portrait proportion (612/816 = 0.75); the result fits inside
            // them while keeping the source aspect ratio.
            int maxHeight = 816;
            int maxWidth = 612;

            Bitmap bitmap = null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the header, which fills outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;

            try {
                InputStream boundsStream = CustomApplication.getInstance().getContentResolver().openInputStream(mUri);
                BitmapFactory.decodeStream(boundsStream, null, options);
                boundsStream.close();

                int actualHeight = options.outHeight;
                int actualWidth = options.outWidth;

                float aspectRatio = (float) actualWidth / (float) actualHeight;
                float desiredRatio = (float) maxWidth / (float) maxHeight;

                // Only images exceeding a bound are shrunk; smaller ones keep their own size and
                // get a sample size of 1. Example: a 4000x3000 photo has ratio 1.333 > 0.75, so it
                // is too wide and becomes 612 by 3000*612/4000 = 459. A 2000x4000 photo has ratio
                // 0.5 and becomes 2000*816/4000 = 408 by 816.
                if ( actualHeight > maxHeight || actualWidth > maxWidth ) {

                    if (aspectRatio < desiredRatio) {
                        // case - image is too tall
                        actualWidth = (int) ( actualWidth * ( (float) maxHeight / actualHeight) );
                        actualHeight = maxHeight;

                    }
                    else if ( aspectRatio > desiredRatio) {
                        // case - image is too wide
                        actualHeight = (int) ( actualHeight * ( (float) maxWidth / actualWidth) );
                        actualWidth = maxWidth;
                    }
                    else {
                        actualHeight = maxHeight;
                        actualWidth = maxWidth;
                    }
                }

                // Continuing the 4000x3000 example, calculateInSampleSize(options, 612, 459) gives
                // 7, so the second pass decodes a much smaller bitmap; the decoder may round the
                // factor down to 4. The exact fit is left to the canvas scaling below.
                options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

                // The second pass decodes real pixels. After it, outWidth and outHeight hold the
                // sampled size, and the scale ratios below rely on that.
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inTempStorage = new byte[16 * 1024];

                Bitmap tmp = null;

                try {
                    InputStream pixelStream = CustomApplication.getInstance().getContentResolver().openInputStream(mUri);
                    tmp = BitmapFactory.decodeStream(pixelStream, null, options);
                    pixelStream.close();
                }
                catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    // An exact-size target bitmap is needed because sampling can only reduce the
                    // image by whole factors.
                    bitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

                // This is the scale from the sampled bitmap to the target, e.g. 612/1000 if the
                // 4000-wide image was decoded at 1000 wide. Drawing tmp centred on the target's
                // middle and scaling about that same point makes its edges land on the target's
                // edges.
                float ratioX = actualWidth / (float) options.outWidth;
                float ratioY = actualHeight / (float) options.outHeight;

                float middleX = actualWidth / 2.0f;
                float middleY = actualHeight / 2.0f;

                Matrix matrix = new Matrix();
                matrix.setScale(ratioX, ratioY, middleX, middleY);

                Canvas canvas = new Canvas(bitmap);
                canvas.setMatrix(matrix);

                canvas.drawBitmap(
                        tmp,
                        middleX - tmp.getWidth() / 2,
                        middleY - tmp.getHeight() / 2,
                        new Paint(Paint.FILTER_BITMAP_FLAG));

                ExifInterface ei = null;

                try {

                    // The orientation tag is read from the content resolver's stream of mUri.
                    // If that cannot be read, the IOException is caught and the scaled, unrotated
                    // bitmap is returned at the end.
                    InputStream exifStream = CustomApplication.getInstance().getContentResolver().openInputStream(mUri);
                    ei = new ExifInterface(exifStream);
                    exifStream.close();

                    // A missing tag yields the default ORIENTATION_UNDEFINED.
                    int orientation = ei.getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_UNDEFINED
                    );

                    // ROTATE_90, ROTATE_180 and ROTATE_270 each get their own clockwise turn;
                    // any other value leaves the bitmap unturned.
                    Matrix mMat = new Matrix();
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        mMat.postRotate(90.0f);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        mMat.postRotate(180.0f);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        mMat.postRotate(270.0f);
                    }

                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();

                    // Returns a new bitmap transformed by mMat; filter true smooths the
                    // resampling.
                    return Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmapWidth,
                            bitmapHeight,
                            mMat,
                            true);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached when the orientation step failed, returning the scaled but unrotated bitmap,
            // or when the Uri could not be opened for the first decode, returning null.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread and passes mMaxDimension back unchanged, to the activity
            // attached now; with none attached (it has been left) the result is dropped.
            if (mCallbacks != null) {
                mCallbacks.onBitmapResized(bitmap, mMaxDimension);
            }
        }
    }

    /**
     * Uploads the post and its preview to the Parse server
     */
    class UploadPostTask extends AsyncTask<Void, Void, Void> {

        /**
         * These are weak references: if either bitmap has been garbage collected by the time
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
         * The Photo is the activity's own instance, so the fields set in doInBackground are visible
         * there. It is taken here, on the main thread, while the activity that starts the upload
         * is attached; later it may be gone or not yet back, as on a rotation.
         */
        @Override
        protected void onPreExecute() {
            NewPostImageActivity activity = (NewPostImageActivity) getActivity();
            mPhoto = activity.getCurrentPhoto();
        }

        @Override
        protected Void doInBackground(Void... params) {

            final Bitmap finalFullSizeBitmap = bitmapReference.get();

            final Bitmap finalPreviewBitmap = thumbnailReference.get();

            if (finalFullSizeBitmap != null && finalPreviewBitmap != null) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 70, compressed into memory because ParseFile takes a byte array.
                finalFullSizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

                byte[] previewBytes = baos.toByteArray();

                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // the compressed full-size bitmap becomes the preview file
                ParseFile preview = new ParseFile("preview.jpg", previewBytes);

                // Create the ParseFile of the selected file, while later adding to our local object
                byte[] mByte = FileHelper.getByteArrayFromFile(
                        mApplicationContext,
                        mFileUri
                );
                String mFileName = FileHelper.getFileName(
                        mApplicationContext,
                        mFileUri,
                        "image"
                );

                // The full-size file uploads the original bytes read through mFileUri, not a
                // decoded bitmap, under the name FileHelper derives with the "image" argument.
                final ParseFile fileFullSized = new ParseFile(mFileName, mByte);

                // postCategory must be a decimal string starting at 1, so "3" selects
                // POST_CREATE_SUB_CATEGORY_NAME[2]. Non-numeric input throws
                // NumberFormatException, and a value outside the array throws
                // ArrayIndexOutOfBoundsException. Either one ends the task before anything is
                // saved.
                int categoryNumber = Integer.valueOf(postCategory);
                String subCategory = BaseActivity.POST_CREATE_SUB_CATEGORY_NAME[categoryNumber - 1];

                String language = BaseActivity.getLanguageForCategory(postCategory);

                // All three counters start from getDefaultLikeShare().
                mPhoto.setLike(BaseActivity.getDefaultLikeShare());
                mPhoto.setWhatApp(BaseActivity.getDefaultLikeShare());
                mPhoto.setShare(BaseActivity.getDefaultLikeShare());
                mPhoto.setLanguage(language);
                mPhoto.setCategory(postCategory);
                mPhoto.setSubCategory(subCategory);
                mPhoto.setCaption(postText);
                mPhoto.setPostType(BaseActivity.TYPE_IMAGE);

                // Requires a logged-in user, because getObjectId() is called on the current user.
                mPhoto.setUser(ParseUser.getCurrentUser());
                mPhoto.setUserObjectId(ParseUser.getCurrentUser().getObjectId());
                mPhoto.setFilePreview(preview);
                mPhoto.setFile(fileFullSized);
                mPhoto.setApproval();

                // push the photo post to the Parse server
                mPhoto.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        // saveInBackground returns at once, so doInBackground has already finished
                        // by now. Any ParseException, whatever its cause, maps to the same generic
                        // message, for the activity attached now; the post is saved even when it
                        // has been left.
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
            return null;
        }

    }

    /**
     * Picks BitmapFactory's subsample factor from the raw size in options. It starts from the
     * smaller of the rounded height and width ratios, then raises the factor until the sampled
     * pixel count is at most twice reqWidth*reqHeight. Example: raw 4000x3000 with a 612x459
     * request gives round(6.54) = 7 for both ratios. Since 12,000,000/49 ≈ 244,898 is under the
     * cap of 561,816, the method returns 7.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of the image
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize=1;

        // An image already within the request skips this block and keeps 1; its pixel count is
        // then below the cap, so the loop leaves it at 1 as well.
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Now getting the lowest ratio
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // Held as floats so the division below is not truncated; reqWidth*reqHeight*2 is still
        // computed in int.
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth*reqHeight*2;

        // Raises the factor when one ratio is far smaller than the other. Example: raw 4000x4000
        // with a 2000x100 request gives ratios 40 and 2, so the factor starts at 2. Then
        // 16,000,000/4 exceeds the cap of 400,000, and the loop climbs to 7, the first factor
        // whose square (49) is at least 40.
        while (totalPixels / (inSampleSize*inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }
}
