/*
 * Holds static helpers that many screens share, plus a progress dialog that subclasses can show
 * and dismiss. Counts of the Parse classes Like, Comment and WhatsApp are fetched by postId in the
 * background, and their callbacks write labelled totals into the given TextViews. On a Parse error
 * nothing changes. File helpers build paths under folders in the external storage root, creating
 * the folders on demand. The category tables, colour mapping and profile loading all read shared
 * state: the static currUserId, refreshed on every getCurrUserId call, and the
 * Travels_Category.IMG_DESCRIPTIONS list, which setUpCategoriesNewPost refills and CategoryAdapter
 * reads.
 */
package com.velvitia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Overwritten by every getCurrUserId call, so it holds the id of the last user read, not a
     * value fixed at login.
     */
    private static String currUserId;

    /**
     * Relative to the external storage root: the helpers below prefix it with
     * Environment.getExternalStorageDirectory(), and the three sub-folders hang off it.
     */
    public static final String APP_FOLDER = "Rs10AppData";
    public static final String SHARE_IMAGE_FOLDER = APP_FOLDER + "/Sent";
    public static final String IMAGE_FOLDER = APP_FOLDER + "/Media";
    public static final String PROFILE_PIC_FOLDER = APP_FOLDER + "/Profile Photos";

    public static final String USER_DEFAULT_STATUS = "I m using This App";

    public static final String CATEGORY = "category";
    public static final String SUB_CATEGORY = "sub_category";
    public static final String POST_TYPE = "post_type";

    /**
     * Both dialog methods look the dialog up by this tag, so at most one progress dialog is
     * attached and it can be found again to remove it.
     */
    private static final String TAG_DIALOG_FRAGMENT = "tagDialogFragment";

    static Context context;

    //Category value for new post select for each category
    public static final String[] POST_CREATE_CATEGORY_NAME = {"1", "12", "15", "14", "13", "18"};
    /**
     * Each entry that is not "null" sits at index (category value − 1) of a value in
     * POST_CREATE_CATEGORY_NAME. For example, "12" maps to index 11, which holds "1201", and "18"
     * maps to index 17, which holds "1801". The gaps hold the text "null", not a null reference.
     */
    public static final String[] POST_CREATE_SUB_CATEGORY_NAME = {"101", "null", "null", "null", "null", "null", "null", "null", "null", "null", "null", "1201", "1301", "1401", "1501", "null", "null", "1801"};
    public static final String[] FIRST_DROP_DOWN_POST_TYPE_VALUE = {"gif", "image", "video", "text"};
    public static final String[] SECOND_DROP_DOWN_POST_TYPE_VALUE = {"gif", "image", "video", "text"};
    public static final String[] THIRD_DROP_DOWN_POST_TYPE_VALUE = {"gif", "image", "video", "text"};
    public static final String[] FORTH_DROP_DOWN_POST_TYPE_VALUE = {"image", "video", "text"};
    public static final String[] FIFTH_DROP_DOWN_POST_TYPE_VALUE = {"gif", "image", "video", "text"};
    public static final String[] SIXTH_DROP_DOWN_CATEGORY_VALUE = {"7", "3", "2", "4", "6", "8", "9", "10", "11"};
    public static final String[] SEVEN_DROP_DOWN_POST_TYPE_VALUE = {"text", "image", "gif"};
    //Sub categories for check New post type dropdown for categories
    public static final String[] SAREE_SUB_CATEGORY_VALUE = {"302", "303", "304", "305", "306", "307", "308", "309", "301"};
    public static final String[] GIRLS_CATEGORY_VALUE = {"2", "7", "4", "6", "8", "9", "10", "11"};
    public static final String[] JOKES_SUB_CATEGORY_VALUE = {"102", "101"};
    public static final String[] EIGHTEENPLUS_SUB_CATEGORY_VALUE = {"1802", "1801"};

    /**
     * Indexed directly by category value: "2" gives index 2, "201", and "11" gives index 11,
     * "1101". Indexes 0, 1 and 5 hold the text "null".
     */
    public static final String[] SUB_CATEGORY_BY_CATEGORY_VALUE = {"null", "null", "201", "301", "401", "null", "601", "701", "801", "901", "1001", "1101"};

    //Post types for the Drop Downs
    public static final String TYPE_GIF = "gif";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_ALL = "all";

    //Jokes sub category post type
    public static final String[] JOKES_POST_TYPE_VALUE = {"gif", "image", "video", "text", "all"};

    //Wishes Sub Category
    public static final String[] WISHES_SUB_CATEGORY_VALUE = {"1202", "1203", "1204", "1205", "1208", "1209", "1210", "1206", "1207", "1201"};

    //Religion Categoty
    public static final String[] RELIGION_SUB_CATEGORY_VALUE = {"1502", "1503", "1504", "1505", "1501"};

    //User status Category
    public static final String[] STATUS_SUB_CATEGORY_VALUE = {"1402", "1404", "1405", "1403", "1401"};

    //Quotes Category
    public static final String[] QUOTES_SUB_CATEGORY_VALUE = {"1302", "1303", "1301"};


    //Default like/share offset, currently always 0
    public static int getDefaultLikeShare() {
        // Always 0, so callers add nothing to the server counts.
        return 0;
    }

    /**
     * The count and its label are split by a newline, so 5 shows as "5" above "Likes"; the two
     * setters below use the same layout.
     */
    public static void setLikeText(TextView tv, int number) {
        tv.setText(number + "\nLikes");
    }

    public static void setCommentText(TextView tv, int number) {
        tv.setText(number + "\nComments");
    }

    public static void setWhatsappText(TextView tv, int number) {
        tv.setText(number + "\nShare");
    }

    /**
     * Counts every Like row for the post, from any user, and shows the count plus mLike. With 7
     * rows and an offset of 0 it shows 7.
     */
    public static void update_like_number(final String post_ID, final TextView tv, final int mLike) {

        ParseQuery<ParseObject> like_query = ParseQuery.getQuery("Like");
        like_query.whereEqualTo("postId", post_ID);
        like_query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                // On a failed query the TextView keeps whatever it showed before; the user sees no
                // error.
                if (e == null) {
                    setLikeText(tv, count + mLike);

                }
            }
        });

    }

    /**
     * Unlike the like and share counters, no offset is added; the label is the raw number of
     * Comment rows whose postId matches.
     */
    public static void update_comment_number(final String post_ID, final TextView tv) {

        ParseQuery<ParseObject> comment_query = ParseQuery.getQuery("Comment");
        comment_query.whereEqualTo("postId", post_ID);
        comment_query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    setCommentText(tv, count);

                }
            }
        });

    }

    /**
     * Shows the number of WhatsApp rows for the post plus mWhatsapp, in the same way as
     * update_like_number.
     */
    public static void update_whatsapp_number(final String post_ID, final TextView tv, final int mWhatsapp) {

        ParseQuery<ParseObject> whatsapp_query = ParseQuery.getQuery("WhatsApp");
        whatsapp_query.whereEqualTo("postId", post_ID);
        whatsapp_query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    setWhatsappText(tv, count + mWhatsapp);

                }
            }
        });

    }

    /**
     * Records at most one WhatsApp row per user and post. It first looks for a row matching both
     * the current user and the post, and adds one only when none exists, so repeated shares by one
     * user do not raise the count.
     */
    public static void increase_whatsapp_number(final String mObjectId, final TextView tv, final int mWhatsapp) {
        ParseQuery<ParseObject> whatsapp_query = ParseQuery.getQuery("WhatsApp");
        whatsapp_query.whereEqualTo("userId", BaseActivity.getCurrUserId());
        whatsapp_query.whereEqualTo("postId", mObjectId);
        whatsapp_query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // A duplicate share ends here with no save and no refresh, so the shown count
                    // stays as it was.
                    if (objects.size() == 0) {
                        ParseObject mWhatsappObject = new ParseObject("WhatsApp");
                        mWhatsappObject.put("userId", getCurrUserId());
                        mWhatsappObject.put("postId", mObjectId);
                        mWhatsappObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    // Recounts from the server after the save completes, not by
                                    // adding one locally, so the label reflects all users' rows at
                                    // that moment.
                                    update_whatsapp_number(mObjectId, tv, mWhatsapp);

                                }
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Shows the full heart when the user has liked the post and the empty heart otherwise, so a
     * recycled view never keeps the icon of the post it showed before.
     */
    public static void update_like_icon(final String post_ID, String user_ID, final ImageView iv) {

        ParseQuery<ParseObject> like_query = ParseQuery.getQuery("Like");
        like_query.whereEqualTo("userId", user_ID);
        like_query.whereEqualTo("postId", post_ID);
        like_query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    iv.setImageDrawable(ContextCompat.getDrawable(CustomApplication.getInstance(), count > 0 ? R.drawable.heart_full : R.drawable.heart_empty));
                }
            }
        });
    }

    /**
     * Reads the id from the current Parse user on each call, with no null check, so a current user
     * must exist before any helper that calls this runs.
     */
    public static String getCurrUserId() {
        currUserId = ParseUser.getCurrentUser().getObjectId();
        return currUserId;
    }

    /**
     * The transaction is only used when no dialog with the tag exists; a second call while one is
     * showing is a no-op and keeps the first message.
     */
    protected void showProgressDialog(String msg) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.
        Fragment prev = getExistingDialogFragment();
        if (prev == null) {
            // Create and show the dialog.
            DialogFragment newFragment = ProgressDialogFragment.newInstance(msg);
            newFragment.show(ft, TAG_DIALOG_FRAGMENT);
        }

    }

    private Fragment getExistingDialogFragment() {
        return getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_FRAGMENT);
    }

    /**
     * A call with no dialog showing does nothing; the fresh transaction is simply never committed.
     */
    protected void dismissProgressDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getExistingDialogFragment();

        if (prev != null) {
            // commitAllowingStateLoss lets the removal run after the activity has saved its state,
            // where a plain commit would throw an IllegalStateException.
            ft.remove(prev).commitAllowingStateLoss();
        }
    }

    /**
     * Checks only the active network. Having none yields false, and so does a network that exists
     * but is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A NameNotFoundException is the only signal that the package is absent.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getApplicationInfo(packageName, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Returns the names of the accounts of type "com.google", in the order AccountManager gives
     * them. With no such account the list is empty, not null.
     */
    public static List<String> all_accounts(Context context) {
        List<String> emailid_accounts = new ArrayList<String>();
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccountsByType("com.google");
        for (Account account : accounts) {
            emailid_accounts.add(account.name);
        }
        return emailid_accounts;
    }

    /**
     * Builds a path in the Media folder, creating the folder if needed, without creating the file
     * itself.
     */
    public static File getFilename(String filename, String extra) {
        File myDirectory = new File(Environment.getExternalStorageDirectory().getPath(), IMAGE_FOLDER);

        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }

        // Keeps the name and takes the extension from the last "." in extra onward. For example,
        // "abc" with "photo.png" gives "abc.png". An extra with no dot makes substring(-1) throw
        // StringIndexOutOfBoundsException.
        filename = filename + extra.substring(extra.lastIndexOf("."));

        return new File(myDirectory, filename);
    }

    /**
     * Appends the share_text.png banner below the image in file and writes the result to
     * Sent/temp.jpg. Each call overwrites the same file. The result is as wide as the scaled
     * banner, not the image. Null when the file can't be written.
     */
    public static File writeTextOnImage(Context context, File file) {
        Bitmap bannerBitmap = null;
        try (InputStream input = context.getAssets().open("share_text.png")) {
            bannerBitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //resize the text bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // The banner is scaled by the image width over 612. An image 1224 px wide gives a scale of
        // 2.0, so a 612×100 banner becomes 1224×200.
        float scale = imageBitmap.getWidth() / 612f;
        int width = (int) (bannerBitmap.getWidth() * scale);
        int height = (int) (bannerBitmap.getHeight() * scale);
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bannerBitmap, width, height, true);

        //copy the queue image and text bitmap content into new bitmap
        Bitmap combineBitmap = Bitmap.createBitmap(scaleBitmap.getWidth(), imageBitmap.getHeight() + scaleBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combineBitmap);
        canvas.drawBitmap(imageBitmap, 0f, 0f, null);
        canvas.drawBitmap(scaleBitmap, 0f, imageBitmap.getHeight(), null);

        //save combine bitmap as temp.jpg in the share folder

        File myDirectory = new File(Environment.getExternalStorageDirectory().getPath(), SHARE_IMAGE_FOLDER);
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }

        // A fixed name, so each share replaces the previous temp.jpg.
        File shareFile = new File(myDirectory, "temp.jpg");
        String path = shareFile.getAbsolutePath();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // The JPEG is written at quality 90, and the stream closed.
            combineBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes any partly written file so a failed write leaves no truncated JPEG behind.
            shareFile.delete();
            return null;
        }

        return shareFile;
    }

    /**
     * Same naming rule as getFilename, including the exception on an extra with no dot, but the
     * file goes in the Profile Photos folder.
     */
    public static File getProfilePicFilename(String filename, String extra) {

        File myDirectory = new File(Environment.getExternalStorageDirectory().getPath(), PROFILE_PIC_FOLDER);

        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }

        filename = filename + extra.substring(extra.lastIndexOf("."));

        return new File(myDirectory, filename);
    }


    /**
     * Clears and refills the shared list that CategoryAdapter counts and renders, so this must run
     * before that adapter is shown. The order matters: the entry at position p is drawn with asset
     * (p + 1).png.
     */
    public static void setUpCategoriesNewPost() {
        Travels_Category.IMG_DESCRIPTIONS.clear();
        Travels_Category.IMG_DESCRIPTIONS.add(new Travels_Category.Data("Jokes and SMS", "", ""));
        Travels_Category.IMG_DESCRIPTIONS.add(new Travels_Category.Data("Best wishes", "", ""));
        Travels_Category.IMG_DESCRIPTIONS.add(new Travels_Category.Data("Exams", "", ""));
        Travels_Category.IMG_DESCRIPTIONS.add(new Travels_Category.Data("DP and Status", "", ""));
        Travels_Category.IMG_DESCRIPTIONS.add(new Travels_Category.Data("Quotes", "", ""));
        Travels_Category.IMG_DESCRIPTIONS.add(new Travels_Category.Data("18+", "", ""));

    }

    /**
     * Colours layer 0 of the view's LayerDrawable background, which must be a GradientDrawable,
     * mutated first so that other views inflated from the same drawable keep their colour. The
     * values "1" to "15" pick text_color_N, and anything else falls back to text_color_1. The null
     * checks run after equals(), so a null index throws before reaching them.
     */
    public static void setScrollViewBg(Context context, ScrollView scrollView, String color_index) {

        LayerDrawable backgroundDrawable = (LayerDrawable) scrollView.getBackground().mutate();
        Drawable drawable = backgroundDrawable.getDrawable(0);

        if (color_index.equals("1") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_1));
        } else if (color_index.equals("2") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_2));
        } else if (color_index.equals("3") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_3));
        } else if (color_index.equals("4") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_4));
        } else if (color_index.equals("5") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_5));
        } else if (color_index.equals("6") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_6));
        } else if (color_index.equals("7") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_7));
        } else if (color_index.equals("8") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_8));
        } else if (color_index.equals("9") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_9));
        } else if (color_index.equals("10") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_10));
        } else if (color_index.equals("11") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_11));
        } else if (color_index.equals("12") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_12));
        } else if (color_index.equals("13") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_13));
        } else if (color_index.equals("14") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_14));
        } else if (color_index.equals("15") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_15));
        } else {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_1));
        }
    }

    /**
     * Applies the same "1" to "15" colour mapping as setScrollViewBg, with the same fallback to
     * text_color_1, to a TextView's layered background.
     */
    public static void setTextViewBg(Context context, TextView textView, String color_index) {

        LayerDrawable backgroundDrawable = (LayerDrawable) textView.getBackground().mutate();
        Drawable drawable = backgroundDrawable.getDrawable(0);

        if (color_index.equals("1") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_1));
        } else if (color_index.equals("2") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_2));
        } else if (color_index.equals("3") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_3));
        } else if (color_index.equals("4") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_4));
        } else if (color_index.equals("5") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_5));
        } else if (color_index.equals("6") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_6));
        } else if (color_index.equals("7") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_7));
        } else if (color_index.equals("8") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_8));
        } else if (color_index.equals("9") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_9));
        } else if (color_index.equals("10") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_10));
        } else if (color_index.equals("11") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_11));
        } else if (color_index.equals("12") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_12));
        } else if (color_index.equals("13") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_13));
        } else if (color_index.equals("14") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_14));
        } else if (color_index.equals("15") && color_index != null && !color_index.isEmpty()) {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_15));
        } else {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.text_color_1));
        }
    }

    /**
     * Returns "hindi" for "1" and for "12" to "18", and "generic" for everything else. "13" gives
     * "hindi" and "7" gives "generic". A null value throws at the first equals().
     */
    public static String getLanguageForCategory(String category_value) {
        String value = "generic";

        if (category_value.equals("1") || category_value.equals("12") || category_value.equals("13") || category_value.equals("14") || category_value.equals("15") || category_value.equals("16") || category_value.equals("17") || category_value.equals("18")) {

            value = "hindi";
        }

        return value;
    }

    /**
     * The position indexes the category_colors array resource directly; a position past its end
     * throws ArrayIndexOutOfBoundsException. getSubCategoryColor does the same with
     * sub_category_colors.
     */
    public static String getCategoryColor(Context context, int position) {
        return context.getResources().getStringArray(R.array.category_colors)[position];
    }

    public static String getSubCategoryColor(Context context, int position) {
        return context.getResources().getStringArray(R.array.sub_category_colors)[position];
    }

    /**
     * Fetches the current user's _User row by objectId. It fills the icon from the profile
     * picture, or from the bundled default, and fills the name and status with text fallbacks. If
     * the query fails, all three views are hidden.
     */
    public static void setUserProfile(final Context context, final ImageView user_mIcon, final TextView tvUserName, final TextView tvUserStatus) {
        final String user_objectId = getCurrUserId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
        query.whereEqualTo("objectId", user_objectId);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // Only the first result is read. A user without a profilePicture file gets the
                    // bundled asset icon instead of a download.
                    if (objects.get(0).getParseFile("profilePicture") != null) {


                        final String url = objects.get(0).getParseFile("profilePicture").getUrl();
                        Glide.with(CustomApplication.getInstance())
                                .asBitmap()
                                .load(url)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        user_mIcon.setImageBitmap(bitmap);

                                        // After display, the downloaded bitmap is saved as JPEG at
                                        // quality 90 in the Profile Photos folder. The file is
                                        // named by the user id, with the extension taken from the
                                        // picture URL, so each load overwrites the previous copy.
                                        // A write failure is only logged.
                                        File profile_pic_file = BaseActivity.getProfilePicFilename(user_objectId, url);
                                        String path = profile_pic_file.getAbsolutePath();

                                        FileOutputStream out = null;
                                        try {
                                            out = new FileOutputStream(path);
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                            out.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                    } else {
                        // The name and status below are set in both branches. The picture download
                        // finishes later, so the text can appear before the image.
                        BaseActivity.setUserIcon(context, user_mIcon);
                    }

                    String user_name = objects.get(0).getString("name");
                    BaseActivity.setUserName(tvUserName, user_name);

                    String user_status = objects.get(0).getString("userStatus");
                    BaseActivity.setUserStatus(tvUserStatus, user_status);


                } else {
                    // Hides the views instead of leaving stale or placeholder content when the
                    // user row could not be read.
                    user_mIcon.setVisibility(View.GONE);
                    tvUserName.setVisibility(View.GONE);
                    tvUserStatus.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A null or empty status shows USER_DEFAULT_STATUS.
     */
    public static void setUserStatus(TextView tvUserStatus, String user_status) {
        if (user_status != null && !user_status.equals("")) {
            tvUserStatus.setText(user_status);
        } else {
            tvUserStatus.setText(BaseActivity.USER_DEFAULT_STATUS);
        }
    }

    /**
     * A null or empty name also falls back to USER_DEFAULT_STATUS.
     */
    public static void setUserName(TextView tvUserName, String user_name) {
        if (user_name != null && !user_name.equals("")) {
            tvUserName.setText(user_name);
        } else {
            tvUserName.setText(BaseActivity.USER_DEFAULT_STATUS);
        }
    }

    /**
     * If the asset fails to open, bitmap stays null and the icon is cleared.
     */
    public static void setUserIcon(Context context, ImageView user_mIcon) {
        Bitmap bitmap = null;
        try (InputStream input = context.getAssets().open("profile_icon.png")) {
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        user_mIcon.setImageBitmap(bitmap);
    }

}
