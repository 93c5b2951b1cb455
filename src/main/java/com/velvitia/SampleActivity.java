/*
 * Runs the main browsing screen, where posts are shown one card at a time and the user picks a
 * category. onCreate reads the category, sub-category and post-type extras from the launching
 * Intent and records them in a local table. It then builds the toolbar category menu, the
 * navigation drawer, the floating post buttons and a horizontal RecyclerView. Posts come from the
 * Parse "Photo" class, filtered by that selection, and are written to the local "Photo" table;
 * setUpData then rebuilds the list from that table. Left swipes page forward, and every third
 * position calls onLoadMore, which fetches older posts using lastDataTime as a cursor. Picking a
 * category from a toolbar dialog or from drawer groups 0–5 starts a new SampleActivity with new
 * extras and finishes this one, so the selection travels in the Intent.
 */
package com.velvitia;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.navigation.NavigationView;
import com.velvitia.items.SimpleImageItem;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.materialdrawer.Drawer;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Also serves as the navigation menu listener and as the item-click listener for the more-apps
 * list in the drawer.
 */
public class SampleActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        AdapterView.OnItemClickListener {
    /**
     * Request code passed to requestPermissions in checkAndRequestPermissionsStorage and matched
     * again in onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS2 = 2;
    public static final String TAG = SampleActivity.class.getSimpleName();
    DatabaseHelper dbHelper;
    TextView myPost;
    TextView free_recharge_top_menu;
    Button signIn;
    Dialog subCategoryDialog;
    ListView subCategoryListView;
    private LinearLayoutManager layoutManager;
    private Drawer mResult = null;
    FloatingActionButton mFab, mFabText, mFabGif, mFabVideo;
    DrawerLayout drawer;
    ImageView profileIcon;
    TextView profileName;
    TextView profileStatus;
    private List<FloatingActionMenu> menus = new ArrayList<>();
    FloatingActionMenu mfab_plus;
    RecyclerView mRecyclerView;
    private ItemAdapter<SimpleImageItem> mItemAdapter;
    private FastAdapter<SimpleImageItem> mFastAdapter;
    private Handler mUiHandler = new Handler();
    /**
     * Holds Date.toString() of the last post read by the most recent query, which is the oldest
     * one because results are newest first. onLoadMore parses it back as its paging cursor. While
     * it is null nothing has been fetched, and onLoadMore stops with a toast.
     */
    private String lastDataTime = null;
    String currentUserId = null;
    /**
     * Category codes are strings such as "1", "12", "13", "14", "15". The literal string "null"
     * also means the feed, because the feed menu and drawer group 0 pass it as an extra.
     */
    String selected_category = null;
    String selected_sub_category = null;
    String selected_post_type = null;
    /**
     * True for categories 2, 3, 4 and 6–11 when no sub-category was given. Queries then exclude
     * the sub-category found at SUB_CATEGORY_BY_CATEGORY_VALUE[category].
     */
    boolean not_user_post = false;
    /**
     * Set from the "showAd" extra. When true, onCreate starts LoadingCategory one second after
     * creation.
     */
    boolean showAd = false;
    /**
     * True when no category is selected (null or "null"). Queries then drop every post whose
     * category is listed in notInFeed.
     */
    boolean isFeed = false;
    private Handler adsHandler = null;
    private Runnable adsRunnable = null;
    /**
     * adLocation and adOpened together pace the loading screen launched from the left-swipe
     * callback. adOpened turns true the first time it fires, and from then on adLocation counts
     * swipes up to 4.
     */
    int adLocation = 5;
    boolean adOpened = false;
    private AdView adView;
    /**
     * Category codes kept out of the feed query via whereNotContainedIn.
     */
    String[] notInFeed = new String[]{"2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "18", "19", "50"};
    private static InterstitialAd mInterstitialAd;

    // sub category list
    String[] feedSubCategoryNames = new String[]{"GIF", "Images", "Videos","Text"};
    /**
     * Row labels for the sub-category dialogs. A tapped row's position indexes the matching
     * BaseActivity *_DROP_DOWN_POST_TYPE_VALUE array, so each label order must match that array
     * and the check-mark mapping in the matching open...SubCategory method.
     */
    String[] firstSubCategoryNames = new String[]{"GIF", "Funny Images", "Funny Videos", "Funny Jokes"};
    String[] secondSubCategoryNames = new String[]{"GIF Message", "Images Message", "Videos Message", "Text Message"};
    String[] thirdSubCategoryNames = new String[]{"GIF Message", "Images Message", "Videos Message", "Text Message"};
    String[] forthSubCategoryNames = new String[]{"Image", "Video", "Text"};
    String[] fifthSubCategoryNames = new String[]{"GIF Message", "Images Message", "Videos Message", "Text Message"};
    String[] sevenSubCategoryNames = new String[]{"Non Veg Jokes", "Funny Images", "GIF"};
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Shared by all instances. The first and fifth toolbar categories open their dialogs only
     * while this is null or not loaded, and onDestroy destroys it.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Group headers for the drawer's expandable list. The headers double as keys into
     * listDataChild, and their index order is what onChildClick branches on.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    // nav drawer top users data
    List<String> listTopUserIds;


    /**
     * Non-null while the free-recharge prompt is live, which stops showFreeRechargePrompt from
     * stacking a second prompt.
     */
    MaterialTapTargetPrompt mFreeRechargePrompt;



    /**
     * The steps run in a fixed order. It reads the extras and stores the selection, derives isFeed
     * and not_user_post, then builds the drawer and toolbar menu. Next it wires the swipe paging
     * and seeds the Tutorial rows. Finally it posts the first fetch 50 ms later and may show the
     * free-recharge prompt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
        dbHelper = new DatabaseHelper(this);

        // Builds the banner, places it in banner_container and requests an ad at once. The same
        // AdView is destroyed in onDestroy.
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        if (getIntent().hasExtra("showAd")) {
            showAd = getIntent().getBooleanExtra("showAd", false);
        }
        // get selected category
        if (getIntent().hasExtra("category")) {
            // sub_category and post_type are only read when a category extra is present. Absent
            // extras leave those fields null, and null means no filter in the queries.
            selected_category = getIntent().getStringExtra("category");
            if (getIntent().hasExtra("sub_category")) {
                selected_sub_category = getIntent().getStringExtra("sub_category");
            }
            if (getIntent().hasExtra("post_type")) {
                selected_post_type = getIntent().getStringExtra("post_type");
            }

            // store selected category in table
            Cursor categoryRows = dbHelper.getDefaultCategoryInfo();
            // The count is read and the cursor closed before writing. If any row already exists,
            // row id 1 is updated; otherwise row id 1 is inserted. Either way this code writes
            // only row 1. Null sub-category or post type values are stored as-is.
            int storedCategories = categoryRows.getCount();
            categoryRows.close();
            if (storedCategories > 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("category", selected_category);
                contentValues.put("sub_category", selected_sub_category);
                contentValues.put("post_type", selected_post_type);
                dbHelper.UpdateData("Table_ChangeCategory", contentValues, "id = 1", null);
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", "1");
                contentValues.put("category", selected_category);
                contentValues.put("sub_category", selected_sub_category);
                contentValues.put("post_type", selected_post_type);
                dbHelper.InsertData("Table_ChangeCategory", contentValues, "id");
            }
        }
        // Both an absent category and the literal "null" count as the feed.
        if (selected_category == null || selected_category.equals("null")) {
            isFeed = true;
        }
        // Example: category "6" with no sub_category gives true. "6" with a sub_category gives
        // false, and "1", "5" or "12" give false whatever the sub_category is.
        if (selected_category != null && (selected_category.equals("2") || selected_category.equals("3") || selected_category.equals("4") || selected_category.equals("6") || selected_category.equals("7") || selected_category.equals("8") || selected_category.equals("9") || selected_category.equals("10") || selected_category.equals("11")) && selected_sub_category == null) {
            not_user_post = true;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar with its title cleared. The ActionBarDrawerToggle set
        // up later draws the navigation icon.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        //find view ids of nav header layout
        View headerView = navigationView.getHeaderView(0);
        // These header views are shown or hidden on each drawer opening, depending on whether a
        // user id is present.
        profileIcon = headerView.findViewById(R.id.user_icon);
        profileName = headerView.findViewById(R.id.user_name);
        profileStatus = headerView.findViewById(R.id.user_status);
        myPost = headerView.findViewById(R.id.my_post);
        // sign in button, shown only when no user is logged in
        signIn = headerView.findViewById(R.id.sign_in);
        // Opens ProfileActivity and closes the drawer so it isn't left open behind the new screen.
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SampleActivity.this, ProfileActivity.class);
                startActivity(intent);
                drawer.closeDrawer(GravityCompat.START);
            }
        });


        // open the user's own posts
        myPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens UserOwnAcivity without a "currUserId" extra. Drawer group 6 opens the same
                // screen with that extra set to a top user's id.
                Intent intent = new Intent(SampleActivity.this, UserOwnAcivity.class);
                startActivity(intent);
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        // profile pic tap to edit profile
        profileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the profile picture opens EditProfileActivity. The icon is only visible
                // when a user id is present.
                Intent intent = new Intent(SampleActivity.this, EditProfileActivity.class);
                startActivity(intent);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        expListView = findViewById(R.id.lvExp);

        // more apps list in the drawer, from the App_Detail rows; a tap goes to onItemClick
        Travels_MoreApp.IMG_DESCRIPTIONS.clear();
        // IMG_DESCRIPTIONS is a static list shared across instances. It is cleared before filling
        // so that a restarted activity doesn't append duplicates. onItemClick reads this same list
        // by position, so it must stay in cursor order.
        Cursor apps = dbHelper.getAppDetailTableData();
        while (apps.moveToNext()) {
            Travels_MoreApp.IMG_DESCRIPTIONS.add(new Travels_MoreApp.Data(apps.getString(apps.getColumnIndex("title")),
                    apps.getString(apps.getColumnIndex("description")), apps.getString(apps.getColumnIndex("pakage")),
                    apps.getString(apps.getColumnIndex("imgurl"))));
        }
        apps.close();
        MoreAppAdapter moreAppAdapter = new MoreAppAdapter(this);
        moreAppAdapter.setOnItemClickListener(this);
        ((ListView) findViewById(R.id.more_app_list)).setAdapter(moreAppAdapter);

        // Only onDrawerOpened does work. Each opening refreshes the header from the current login,
        // rebuilds the expandable category list and starts a fresh top-users query.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // get current user id
                currentUserId = BaseActivity.getCurrUserId();
                if (currentUserId == null) {
                    profileIcon.setVisibility(View.GONE);
                    profileName.setVisibility(View.GONE);
                    profileStatus.setVisibility(View.GONE);
                    myPost.setVisibility(View.GONE);
                    signIn.setVisibility(View.VISIBLE);
                } else {
                    signIn.setVisibility(View.GONE);
                    myPost.setVisibility(View.VISIBLE);
                    profileIcon.setVisibility(View.VISIBLE);
                    profileName.setVisibility(View.VISIBLE);
                    profileStatus.setVisibility(View.VISIBLE);
                    BaseActivity.setUserProfile(SampleActivity.this, profileIcon, profileName, profileStatus);
                }

                String[] freePackages = getResources().getStringArray(R.array.free_package);
                for (int n = 0; n < freePackages.length; n++) {
                    String packageName = freePackages[n];
                    if (BaseActivity.isAppInstalled(SampleActivity.this, packageName)) {
                        break;
                    }
                }


                // code for expandable list views category sub category


                // preparing list data
                prepareCategorySubCategoryData();

                // The adapter must be assigned to listAdapter here, because the top-users callback
                // started inside prepareCategorySubCategoryData later appends group 6 and calls
                // notifyDataSetChanged on listAdapter.
                listAdapter = new ExpandableListAdapter(SampleActivity.this, listDataHeader, listDataChild);

                // setting list adapter
                expListView.setAdapter(listAdapter);


                // Listview on child click listener
                expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    // Maps the group index to a category code and picks the sub-category by child
                    // position from that group's value array. Example: group 2, child 1 gives
                    // category "12" with WISHES_SUB_CATEGORY_VALUE[1]. Groups 0–5 restart this
                    // activity and finish the current one; group 6 opens a top user's posts.
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                                int childPosition, long id) {
                        if (groupPosition == 0) {
                            // For the feed group only the category extra "null" is sent. The
                            // sub-category assigned here is not passed on, so the new instance
                            // shows the unfiltered feed.
                            selected_category = "null";
                            selected_sub_category = BaseActivity.JOKES_SUB_CATEGORY_VALUE[childPosition];
                            Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                            intent.putExtra("category", selected_category);
                            startActivity(intent);
                            finish();
                        } else if (groupPosition == 1) {
                            selected_category = "1";
                            selected_sub_category = BaseActivity.JOKES_SUB_CATEGORY_VALUE[childPosition];
                            Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                            intent.putExtra("category", selected_category);
                            intent.putExtra("sub_category", selected_sub_category);
                            // Only the jokes group forwards the current post type, so a post-type
                            // filter set on category "1" survives a sub-category change.
                            intent.putExtra("post_type", selected_post_type);
                            startActivity(intent);
                            finish();
                        } else if (groupPosition == 2) {
                            selected_category = "12";
                            selected_sub_category = BaseActivity.WISHES_SUB_CATEGORY_VALUE[childPosition];
                            Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                            intent.putExtra("category", selected_category);
                            intent.putExtra("sub_category", selected_sub_category);
                            startActivity(intent);
                            finish();
                        } else if (groupPosition == 3) {
                            selected_category = "15";
                            selected_sub_category = BaseActivity.RELIGION_SUB_CATEGORY_VALUE[childPosition];
                            Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                            intent.putExtra("category", selected_category);
                            intent.putExtra("sub_category", selected_sub_category);
                            startActivity(intent);
                            finish();
                        } else if (groupPosition == 4) {
                            selected_category = "14";
                            selected_sub_category = BaseActivity.STATUS_SUB_CATEGORY_VALUE[childPosition];
                            Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                            intent.putExtra("category", selected_category);
                            intent.putExtra("sub_category", selected_sub_category);
                            startActivity(intent);
                            finish();
                        } else if (groupPosition == 5) {
                            selected_category = "13";
                            selected_sub_category = BaseActivity.QUOTES_SUB_CATEGORY_VALUE[childPosition];
                            Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                            intent.putExtra("category", selected_category);
                            intent.putExtra("sub_category", selected_sub_category);
                            startActivity(intent);
                            finish();
                        } else if (groupPosition == 6) {
                            // Each name stands at the index of its id, so the row clicked gives
                            // its own user's id.
                            String userId = listTopUserIds.get(childPosition);
                            Intent intent = new Intent(SampleActivity.this, UserOwnAcivity.class);
                            intent.putExtra("currUserId", userId);
                            startActivity(intent);
                            drawer.closeDrawer(GravityCompat.START);
                        }

                        // Returning false reports the click as not consumed.
                        return false;
                    }

                });

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }


        });


        // end drawer on open code///
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is registered as a drawer listener so its icon follows the drawer. syncState
        // then sets the icon for the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // free recharge button in the toolbar
        free_recharge_top_menu = new TextView(getApplicationContext());
        // This text view is built in code rather than inflated. It is also the target of the
        // free-recharge prompt, so it must be added to the toolbar before showFreeRechargePrompt
        // runs at the end of onCreate.
        free_recharge_top_menu.setText("Free Recharge");
        free_recharge_top_menu.setTextSize(16);
        free_recharge_top_menu.setTextColor(Color.parseColor("#000000"));
        free_recharge_top_menu.setBackgroundResource(R.drawable.top_menu_button_bg_empty);
        free_recharge_top_menu.setPadding(22, 12, 22, 20);


        // open the free recharge screen
        free_recharge_top_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this screen as well, so Back from the recharge screen does not return
                // here.
                Intent intent = new Intent(SampleActivity.this, FreeRechatgeActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // The recharge button goes in first, then the inflated top_menu_view. The findViewById
        // lookups for the category tabs below only succeed once that inflated layout is attached.
        toolbar.addView(free_recharge_top_menu);

        toolbar.addView(getLayoutInflater().inflate(R.layout.top_menu_view, null));


        // all top menu id view
        TextView feedCategory = findViewById(R.id.feed_category);
        // The tabs map to category codes: feed to null or "null", first to "1", second to "12",
        // third to "13", fourth to "14", fifth to "15".
        TextView firstCategory = findViewById(R.id.first_category);
        TextView secondCategory = findViewById(R.id.second_category);
        TextView thirdCategory = findViewById(R.id.third_category);
        TextView forthCategory = findViewById(R.id.fourth_category);
        TextView fifthCategory = findViewById(R.id.fifth_category);
        // menu item of the selected category, scrolled into view below
        View selectedMenu = null;
        // click listeners for the top menu categories
        feedCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFeedSubCategory();
            }
        });
        firstCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog opens only when no interstitial is loaded, with LoadingActivity
                // started first. When one is loaded, the tap does nothing here.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
                    startActivity(intent);
                    openFirstSubCategory();
                }
            }
        });
        secondCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSecondSubCategory();
            }
        });
        thirdCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openThirdSubCategory();
            }
        });
        forthCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openForthSubCategory();
            }
        });
        fifthCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
                    startActivity(intent);
                    openFifthSubCategory();
                }
            }
        });
        // Highlights the tab of the current category with white text and the filled background,
        // and remembers it for the scroll below. A code with no tab, such as "2", highlights
        // nothing and leaves selectedMenu null.
        if (selected_category == null || selected_category.equals("null")) {
            feedCategory.setTextColor(Color.parseColor("#FFFFFF"));
            feedCategory.setBackgroundResource(R.drawable.top_menu_button_bg_fill);
            selectedMenu = feedCategory;
        }
        if (selected_category != null) {
            if (selected_category.equals("1")) {
                firstCategory.setTextColor(Color.parseColor("#FFFFFF"));
                firstCategory.setBackgroundResource(R.drawable.top_menu_button_bg_fill);
                selectedMenu = firstCategory;
            } else if (selected_category.equals("12")) {
                secondCategory.setTextColor(Color.parseColor("#FFFFFF"));
                secondCategory.setBackgroundResource(R.drawable.top_menu_button_bg_fill);
                selectedMenu = secondCategory;
            } else if (selected_category.equals("13")) {
                thirdCategory.setTextColor(Color.parseColor("#FFFFFF"));
                thirdCategory.setBackgroundResource(R.drawable.top_menu_button_bg_fill);
                selectedMenu = thirdCategory;
            } else if (selected_category.equals("14")) {
                forthCategory.setTextColor(Color.parseColor("#FFFFFF"));
                forthCategory.setBackgroundResource(R.drawable.top_menu_button_bg_fill);
                selectedMenu = forthCategory;
            } else if (selected_category.equals("15")) {
                fifthCategory.setTextColor(Color.parseColor("#FFFFFF"));
                fifthCategory.setBackgroundResource(R.drawable.top_menu_button_bg_fill);
                selectedMenu = fifthCategory;
            }
        }


        final HorizontalScrollView MenuScroll = findViewById(R.id.MenuScroll);
        final View finalSelectedMenu = selectedMenu;
        // Posted so that it runs after layout, when child widths are known. It sums the widths of
        // the tabs before the selected one. Example: widths 120, 150 and 130 with the third tab
        // selected gives scrollTo(270). With no selected tab all widths are summed, and
        // HorizontalScrollView clamps the scroll to its end.
        MenuScroll.post(new Runnable() {
            @Override
            public void run() {
                View itemView = null;
                int movePosition = 0;
                int scrollViewCount = ((LinearLayout) MenuScroll.getChildAt(0)).getChildCount();
                for (int i = 0; i < scrollViewCount; i++) {
                    itemView = ((LinearLayout) MenuScroll.getChildAt(0)).getChildAt(i);
                    if (itemView == finalSelectedMenu) {
                        break;
                    } else {
                        movePosition = movePosition + itemView.getWidth();
                    }
                }
                MenuScroll.scrollTo(movePosition, 0);
            }
        });


        // floating action button
        mfab_plus = findViewById(R.id.fab_plus);
        mFab = findViewById(R.id.fab);
        mFabText = findViewById(R.id.fab_text);
        mFabGif = findViewById(R.id.fab_gif);
        mFabVideo = findViewById(R.id.fab_video);


        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.MenuButtonsStyle);
        com.github.clans.fab.FloatingActionButton fab3 = new com.github.clans.fab.FloatingActionButton(contextThemeWrapper);
        fab3.setLabelText("Programmatically added button");
        // Touching outside the open menu closes it. The menu button starts hidden without
        // animation and is revealed by the delayed loop below.
        mfab_plus.setClosedOnTouchOutside(true);
        mfab_plus.hideMenuButton(false);
        menus.add(mfab_plus);
        // All four buttons share one listener that switches on the view id.
        mFab.setOnClickListener(clickListener);
        mFabText.setOnClickListener(clickListener);
        mFabGif.setOnClickListener(clickListener);
        mFabVideo.setOnClickListener(clickListener);


        int delay = 400;
        // Staggers the reveal: the first menu shows after 400 ms and each further menu 150 ms
        // later. With the one menu in the list, it appears at 400 ms.
        for (final FloatingActionMenu menu : menus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, delay);
            delay += 150;
        }

        mfab_plus.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens or closes the menu with animation.
                mfab_plus.toggle(true);
            }
        });


        // setting recycler view
        mFastAdapter = new FastAdapter<>();
        mItemAdapter = new ItemAdapter<>();
        mRecyclerView = findViewById(R.id.rv);
        // Both directions of scrolling are switched off, so the user can't drag between cards.
        // Movement happens only through scrollToPosition in the swipe callbacks, one card per
        // swipe.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

        };
        mRecyclerView.setLayoutManager(layoutManager);
        // Wraps mItemAdapter so that the clear and add calls in setUpData reach the RecyclerView.
        mFastAdapter = FastAdapter.with(mItemAdapter);
        mRecyclerView.setAdapter(mFastAdapter);

        // next swipe
        ItemTouchHelper.SimpleCallback nextSwipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Reads the swiped card's position and the item count before scrolling forward one
                // card.
                int currentPosition = viewHolder.getAdapterPosition();
                final int lastCount = mRecyclerView.getLayoutManager().getItemCount();

                if (direction == ItemTouchHelper.LEFT) {
                    mRecyclerView.scrollToPosition(currentPosition + 1);
                }

                // Example: with 6 items, a swipe at position 4 moves to position 5, the last card.
                // getSwipeDirs then blocks further left swipes there, and this toast is shown.
                if (currentPosition == lastCount - 2) {
                    Toast.makeText(SampleActivity.this, "No More Design", Toast.LENGTH_SHORT).show();
                }

                // Fires at positions 3, 6, 9 and so on, but never at 0. Each call to onLoadMore
                // asks for 3 older posts, which matches this pace.
                if (currentPosition != 0 && currentPosition % 3 == 0) {
                    onLoadMore();


                }

                // Interstitial Ad code///
                if (adOpened) {
                    adLocation++;
                }

                if ((currentPosition == adLocation && !adOpened) || (adLocation == 4) || (currentPosition == 1)) {
                    adLocation = 0;
                    adOpened = true;


                    // show the loading screen
                    final Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            startActivity(intent);
                        }
                    };
                    thread.start();

                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int currentPosition = viewHolder.getAdapterPosition();
                int totalCount = mRecyclerView.getLayoutManager().getItemCount();

                // Returns 0, meaning no swipe, on the last card, so the user can't page past the
                // end.
                return currentPosition == totalCount - 1 ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                // A swipe counts once the card has moved 5% of its width.
                return 0.05f;
            }

        };

        // Recycle view helper
        ItemTouchHelper nextItemTouchHelper = new ItemTouchHelper(nextSwipeCallback);
        nextItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // previous swipe
        ItemTouchHelper.SimpleCallback backSwipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int currentPosition = viewHolder.getAdapterPosition();

                if (direction == ItemTouchHelper.RIGHT) {
                    // Moves back one card.
                    mRecyclerView.scrollToPosition(currentPosition - 1);
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int currentPosition = viewHolder.getAdapterPosition();

                // Blocks right swipes on the first card, since there is nothing before it.
                if (currentPosition == 0) {

                    return 0;
                } else {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
            }

            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                return 0.05f;
            }

        };

        // recycle view helper
        ItemTouchHelper backItemTouchHelper = new ItemTouchHelper(backSwipeCallback);
        backItemTouchHelper.attachToRecyclerView(mRecyclerView);


        // Must run before getTutorialSeenInfo(1) at the end of onCreate, so that Tutorial row 1
        // exists when it is read.
        setDefaultTutorial();


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 250);


        // Posted 50 ms ahead on the main thread, so it runs after onCreate returns. Asks for the 6
        // newest Photo rows. include("user") brings the user pointer's fields in the same
        // response, which the callback reads.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {


                if (BaseActivity.isNetworkAvailable(SampleActivity.this)) {
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");
                    query.orderByDescending("createdAt");
                    query.setLimit(6);
                    query.include("user");

                    // Sets the same filters as onLoadMore. A real category adds both a lang match
                    // from getLanguageForCategory and a category match. The feed excludes
                    // notInFeed. A post type of "all" adds no postType filter.
                    if (selected_category != null && !selected_category.equals("null")) {
                        String lang = BaseActivity.getLanguageForCategory(selected_category);
                        query.whereEqualTo("lang", lang);
                    }
                    if (selected_category != null && !selected_category.equals("null")) {
                        query.whereEqualTo("category", selected_category);
                    }
                    if (isFeed) {
                        query.whereNotContainedIn("category", Arrays.asList(notInFeed));
                    }
                    if (selected_sub_category != null) {
                        query.whereEqualTo("subCategory", selected_sub_category);
                    }
                    if (not_user_post) {
                        // The category code is used as an array index. Example: "6" selects
                        // SUB_CATEGORY_BY_CATEGORY_VALUE[6]. The value is stored in
                        // selected_sub_category, where onLoadMore's query also sees it.
                        int i = Integer.valueOf(selected_category);
                        selected_sub_category = BaseActivity.SUB_CATEGORY_BY_CATEGORY_VALUE[i];
                        query.whereNotEqualTo("subCategory", selected_sub_category);
                    }
                    if (selected_post_type != null && !selected_post_type.equals("all")) {
                        query.whereEqualTo("postType", selected_post_type);
                    }

                    // Only a non-empty result replaces the cache: old Photo rows are deleted first
                    // and the new ones are inserted in query order. setUpData runs whatever the
                    // outcome, so after an error or an empty result the list shows what the cache
                    // already held.
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> objects, ParseException e) {

                            if (objects != null) {
                                if (objects.size() > 0) {
                                    Cursor cachedPosts = dbHelper.get_data_by_category();
                                    int cachedCount = cachedPosts.getCount();
                                    cachedPosts.close();
                                    if (cachedCount > 0) {
                                        // if data exist delete data
                                        dbHelper.getDeletePhotoData();
                                    }
                                    for (int i = 0; i < objects.size(); i++) {
                                        Date createdAt = objects.get(i).getCreatedAt();
                                        // Overwritten on each row, so after the loop it holds the
                                        // oldest post's date, the cursor onLoadMore pages back
                                        // from.
                                        String dateString = createdAt.toString();
                                        lastDataTime = dateString;
                                        long dateLong = createdAt.getTime();
                                        ParseFile image = objects.get(i).getParseFile("preview");
                                        // A missing preview, file or profile picture is stored as
                                        // an empty string rather than null.
                                        String imgUrl = "";
                                        if (image != null) {
                                            imgUrl = image.getUrl();
                                        }
                                        ParseFile file = objects.get(i).getParseFile("file");
                                        String fileUrl = "";
                                        if (file != null) {
                                            fileUrl = file.getUrl();
                                        }
                                        String objectId = objects.get(i).getObjectId();
                                        String postType = objects.get(i).getString("postType");
                                        String caption = objects.get(i).getString("caption");
                                        String content = objects.get(i).getString("content");
                                        String contentBgColor = objects.get(i).getString("contentBgColor");
                                        String category = objects.get(i).getString("category");
                                        int like = objects.get(i).getInt("like");
                                        int whatsApp = objects.get(i).getInt("whatsapp");
                                        int share = objects.get(i).getInt("share");
                                        ParseUser userData = objects.get(i).getParseUser("user");
                                        // Reads the included user object, which is available
                                        // without another request because of include("user").
                                        String userObjectId = userData.getObjectId();
                                        String name = userData.getString("name");
                                        String status = userData.getString("userStatus");
                                        ParseFile userIcon = userData.getParseFile("profilePicture");
                                        String userIconUrl = "";
                                        if (userIcon != null) {
                                            userIconUrl = userIcon.getUrl();
                                        }

                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("objectId", objectId);
                                        contentValues.put("postType", postType);
                                        contentValues.put("caption", caption);
                                        contentValues.put("content", content);
                                        contentValues.put("contentBgColor", contentBgColor);
                                        contentValues.put("imgUrl", imgUrl);
                                        contentValues.put("fileUrl", fileUrl);
                                        contentValues.put("dateString", dateString);
                                        contentValues.put("dateLong", dateLong);
                                        contentValues.put("userObjectId", userObjectId);
                                        contentValues.put("name", name);
                                        contentValues.put("status", status);
                                        contentValues.put("userImgUrl", userIconUrl);
                                        contentValues.put("like", like);
                                        contentValues.put("whatsapp", whatsApp);
                                        contentValues.put("share", share);
                                        dbHelper.InsertData("Photo", contentValues, null);
                                    }
                                }
                            }
                            setUpData();
                        }
                    });
                } else {
                    // Without a network the screen still shows the posts cached by the last
                    // successful fetch.
                    Toast.makeText(SampleActivity.this, "No Internet Available", Toast.LENGTH_SHORT).show();
                    setUpData();
                }
            }
        }, 50);
        // Asks for storage write permission if it isn't granted. A grant restarts this activity
        // through onRequestPermissionsResult.
        checkAndRequestPermissionsStorage();
        if (showAd) {
            adsHandler = new Handler();
            adsRunnable = new Runnable() {
                public void run() {
                    final Intent intent = new Intent(SampleActivity.this, LoadingCategory.class);
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            startActivity(intent);
                        }
                    };
                    thread.start();
                }
            };
            // The loading screen opens one second after creation.
            adsHandler.postDelayed(adsRunnable, 1000);
        }

        // The Tutorial row with id 1 belongs to this prompt. The prompt's listener sets it to
        // "yes" when the prompt ends, so the prompt shows only until that happens.
        String freeRechargeTutorialSeen = dbHelper.getTutorialSeenInfo(1);
        if (freeRechargeTutorialSeen.equals("no")) {
            showFreeRechargePrompt();
        }
    }

    /**
     * Refreshes currentUserId so that the floating buttons notice a login completed in
     * ProfileActivity when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentUserId = BaseActivity.getCurrUserId();
    }

    /**
     * interstitialAd is static and shared by every instance; destroying it here also clears it for
     * a new instance started just before this one finishes. The banner is this screen's own and
     * goes with it.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // The banner created in onCreate is destroyed before the superclass tears the activity
        // down.
        adView.destroy();
        super.onDestroy();
    }

    // floating action buttons: open the post editors, or the profile screen when not logged in
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fab: {
                    if (currentUserId == null) {
                        Intent intent = new Intent(SampleActivity.this, ProfileActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SampleActivity.this, NewPostImageActivity.class);
                        startActivityForResult(intent, 0);
                        mFab.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case R.id.fab_gif: {
                    if (currentUserId == null) {
                        Intent intent = new Intent(SampleActivity.this, ProfileActivity.class);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(SampleActivity.this, NewPostGifActivity.class);
                        startActivityForResult(intent, 0);
                        mFabGif.setVisibility(View.VISIBLE);

                    }
                }
                break;
                case R.id.fab_text: {
                    if (currentUserId == null) {
                        Intent intent = new Intent(SampleActivity.this, ProfileActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SampleActivity.this, NewPostTextActivity.class);
                        startActivityForResult(intent, 0);
                    }
                    break;
                }
                case R.id.fab_video: {
                    if (currentUserId == null) {
                        Intent intent = new Intent(SampleActivity.this, ProfileActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SampleActivity.this, NewPostVideoActivity.class);
                        startActivityForResult(intent, 0);
                        mFabVideo.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }

        }
    };

    // check permissions granted or not
    private boolean checkAndRequestPermissionsStorage() {

        // Only WRITE_EXTERNAL_STORAGE is checked. Collecting into a list lets further permissions
        // be requested in one system dialog. Returns true when nothing needs asking.
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        // check write permission
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS2);
            return false;
        }
        return true;
    }


    /**
     * Fetches the next 3 posts older than lastDataTime, using the same filters as the first fetch.
     * Unlike that fetch it appends to the local cache without deleting. lastDataTime then advances
     * to the oldest new post, and setUpData rebuilds the list. It returns early with a toast when
     * nothing has been fetched yet or there is no network.
     */
    private void onLoadMore() {
        if (lastDataTime == null) {
            Toast.makeText(this, "No Data. Please try other category", Toast.LENGTH_LONG).show();
            return;
        }

        if (!BaseActivity.isNetworkAvailable(this)) {
            Toast.makeText(this, "No Internet Available", Toast.LENGTH_LONG).show();
            return;
        }


        // The pattern is Date.toString()'s own, zone included, e.g. "Mon Jan 06 14:30:00 GMT+05:30
        // 2020", so the cursor turns back into a date in any default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", java.util.Locale.US);
        Date date = null;
        try {
            date = sdf.parse(lastDataTime);
        } catch (java.text.ParseException e1) {
            e1.printStackTrace();
        }

        // load more function
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");
        // Newest-first order combined with the createdAt cursor below gives the next older page.
        // Example: if the cursor is the 6th post's date, this returns posts 7, 8 and 9.
        query.orderByDescending("createdAt");
        query.setLimit(3);
        query.include("user");

        if (selected_category != null && !selected_category.equals("null")) {
            String lang = BaseActivity.getLanguageForCategory(selected_category);
            query.whereEqualTo("lang", lang);
        }
        if (selected_category != null && !selected_category.equals("null")) {
            query.whereEqualTo("category", selected_category);
        }
        if (isFeed) {
            query.whereNotContainedIn("category", Arrays.asList(notInFeed));
        }
        if (selected_sub_category != null) {
            query.whereEqualTo("subCategory", selected_sub_category);
        }
        if (not_user_post) {
            int i = Integer.valueOf(selected_category);
            selected_sub_category = BaseActivity.SUB_CATEGORY_BY_CATEGORY_VALUE[i];
            query.whereNotEqualTo("subCategory", selected_sub_category);
        }
        if (selected_post_type != null && !selected_post_type.equals("all")) {
            query.whereEqualTo("postType", selected_post_type);
        }


        // Strictly less than, so the post the cursor came from is not fetched again.
        query.whereLessThan("createdAt", date);

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {

                if (objects != null) {
                    if (objects.size() > 0) {
                        for (int i = 0; i < objects.size(); i++) {
                            Date createdAt = objects.get(i).getCreatedAt();
                            String dateString = createdAt.toString();
                            lastDataTime = dateString;
                            long dateLong = createdAt.getTime();
                            ParseFile image = objects.get(i).getParseFile("preview");
                            String imgUrl = "";
                            if (image != null) {
                                imgUrl = image.getUrl();
                            }
                            ParseFile file = objects.get(i).getParseFile("file");
                            String fileUrl = "";
                            if (file != null) {
                                fileUrl = file.getUrl();
                            }
                            String objectId = objects.get(i).getObjectId();
                            String postType = objects.get(i).getString("postType");
                            String caption = objects.get(i).getString("caption");
                            String content = objects.get(i).getString("content");
                            String contentBgColor = objects.get(i).getString("contentBgColor");
                            int like = objects.get(i).getInt("like");
                            int whatsApp = objects.get(i).getInt("whatsapp");
                            int share = objects.get(i).getInt("share");
                            ParseUser userData = objects.get(i).getParseUser("user");
                            String userObjectId = userData.getObjectId();
                            String name = userData.getString("name");
                            String status = userData.getString("userStatus");
                            ParseFile userIcon = userData.getParseFile("profilePicture");
                            String userIconUrl = "";
                            if (userIcon != null) {
                                userIconUrl = userIcon.getUrl();
                            }
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("objectId", objectId);
                            contentValues.put("postType", postType);
                            contentValues.put("caption", caption);
                            contentValues.put("content", content);
                            contentValues.put("contentBgColor", contentBgColor);
                            contentValues.put("imgUrl", imgUrl);
                            contentValues.put("fileUrl", fileUrl);
                            contentValues.put("dateString", dateString);
                            contentValues.put("dateLong", dateLong);
                            contentValues.put("userObjectId", userObjectId);
                            contentValues.put("name", name);
                            contentValues.put("status", status);
                            contentValues.put("userImgUrl", userIconUrl);
                            contentValues.put("like", like);
                            contentValues.put("whatsapp", whatsApp);
                            contentValues.put("share", share);

                            // Rows are added to the existing cache, so the list grows with each
                            // page.
                            dbHelper.InsertData("Photo", contentValues, null);
                        }
                        dbHelper.close();
                        // The rebuild runs only when new rows arrived. An empty page leaves the
                        // list and lastDataTime unchanged, so the next trigger repeats the same
                        // query.
                        setUpData();
                    }
                }
            }
        });
    }


    /**
     * Reads every row returned by get_data_by_category into SimpleImageItems, in the cursor's
     * order, and replaces the adapter's whole contents. Each item's identifier is the post's
     * creation time in milliseconds. Called after the first fetch, after offline start and after
     * each non-empty load-more.
     */
    public void setUpData() {
        // setting data to model class
        List<SimpleImageItem> items = new ArrayList<>();
        items.clear();
        Cursor res = dbHelper.get_data_by_category();
        while (res.moveToNext()) {

            String objectId = res.getString(res.getColumnIndex("objectId"));
            String postType = res.getString(res.getColumnIndex("postType"));
            String caption = res.getString(res.getColumnIndex("caption"));
            String content = res.getString(res.getColumnIndex("content"));
            String contentBgColor = res.getString(res.getColumnIndex("contentBgColor"));
            String imgUrl = res.getString(res.getColumnIndex("imgUrl"));
            String fileUrl = res.getString(res.getColumnIndex("fileUrl"));
            String dateString = res.getString(res.getColumnIndex("dateString"));
            long dateLong = res.getLong(res.getColumnIndex("dateLong"));
            String userObjectId = res.getString(res.getColumnIndex("userObjectId"));
            String name = res.getString(res.getColumnIndex("name"));
            String status = res.getString(res.getColumnIndex("status"));
            String userIconUrl = res.getString(res.getColumnIndex("userImgUrl"));
            int like = res.getInt(res.getColumnIndex("like"));
            int whatsApp = res.getInt(res.getColumnIndex("whatsapp"));
            int share = res.getInt(res.getColumnIndex("share"));


            items.add(new SimpleImageItem().withObjectId(objectId).withIdentifier(dateLong).withPostType(postType).withCaption(caption).withDescription(content)
                    .withContentBgColor(contentBgColor).withImage(imgUrl).withFileUrl(fileUrl).withUserObjectId(userObjectId)
                    .withUserName(name).withUserStatus(status).withUserIconUrl(userIconUrl).withLike(like).withWhatsapp(whatsApp)
                    .withShare(share));


        }
        res.close();
        // Clearing before adding means the adapter always mirrors the cache exactly instead of
        // accumulating duplicates across calls.
        mItemAdapter.clear();
        mItemAdapter.add(items);
        mFastAdapter.notifyAdapterDataSetChanged();
    }

    /**
     * Shows the feed's post-type choices. A tap restarts this activity as the feed with the post
     * type taken from FIRST_DROP_DOWN_POST_TYPE_VALUE at the tapped row. No sub-category is
     * carried over.
     */
    private void openFeedSubCategory(){

        subCategoryDialog = new Dialog(this);
        subCategoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subCategoryDialog.setContentView(R.layout.custom_dialog);
        subCategoryListView = subCategoryDialog.findViewById(R.id.List);
        subCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected_category = "null";
                selected_post_type = BaseActivity.FIRST_DROP_DOWN_POST_TYPE_VALUE[position];
                Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                intent.putExtra("category", selected_category);
                intent.putExtra("post_type", selected_post_type);
                startActivity(intent);
                subCategoryDialog.dismiss();
                finish();
            }
        });
        // Pre-checks the row of the current post type using the order gif, image, video, text,
        // which matches feedSubCategoryNames. Any other value, or null, checks no row.
        int checks = -1;
        if (selected_post_type != null) {
            if (selected_post_type.equals("gif")) {
                checks = 0;
            } else if (selected_post_type.equals("image")) {
                checks = 1;
            } else if (selected_post_type.equals("video")) {
                checks = 2;
            } else if (selected_post_type.equals("text")) {
                checks = 3;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_checked, feedSubCategoryNames);
        subCategoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subCategoryListView.setAdapter(adapter);
        if (checks > -1) {
            subCategoryListView.setItemChecked(checks, true);
        }
        subCategoryDialog.show();
    }
    /**
     * Same dialog pattern for category "1". The sub-category is carried over only when the screen
     * is already in "1". Example: from "12" with a sub-category, picking row 2 gives category "1"
     * and post type FIRST_DROP_DOWN_POST_TYPE_VALUE[2] with no sub_category extra.
     */
    private void openFirstSubCategory() {
        subCategoryDialog = new Dialog(this);
        subCategoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subCategoryDialog.setContentView(R.layout.custom_dialog);
        subCategoryListView = subCategoryDialog.findViewById(R.id.List);
        subCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The previous category is captured before it is overwritten, since the check
                // below needs it.
                String cat = selected_category;
                selected_category = "1";
                selected_post_type = BaseActivity.FIRST_DROP_DOWN_POST_TYPE_VALUE[position];

                Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                intent.putExtra("category", selected_category);
                if (cat != null && cat.equals("1")) {
                    intent.putExtra("sub_category", selected_sub_category);
                }
                intent.putExtra("post_type", selected_post_type);
                startActivity(intent);
                subCategoryDialog.dismiss();
                finish();
            }
        });
        int checks = -1;
        if (selected_post_type != null) {
            if (selected_post_type.equals("gif")) {
                checks = 0;
            } else if (selected_post_type.equals("image")) {
                checks = 1;
            } else if (selected_post_type.equals("video")) {
                checks = 2;
            } else if (selected_post_type.equals("text")) {
                checks = 3;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_checked, firstSubCategoryNames);
        subCategoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subCategoryListView.setAdapter(adapter);
        if (checks > -1) {
            subCategoryListView.setItemChecked(checks, true);
        }
        subCategoryDialog.show();
    }

    /**
     * Dialog for category "12", using SECOND_DROP_DOWN_POST_TYPE_VALUE. The sub-category is kept
     * only when the screen is already in "12".
     */
    private void openSecondSubCategory(){
        subCategoryDialog = new Dialog(this);
        subCategoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subCategoryDialog.setContentView(R.layout.custom_dialog);
        subCategoryListView = subCategoryDialog.findViewById(R.id.List);
        subCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cat = selected_category;
                selected_category = "12";
                selected_post_type = BaseActivity.SECOND_DROP_DOWN_POST_TYPE_VALUE[position];
                Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                intent.putExtra("category", selected_category);
                if (cat != null && cat.equals("12")) {
                    intent.putExtra("sub_category", selected_sub_category);
                }
                intent.putExtra("post_type", selected_post_type);
                startActivity(intent);
                subCategoryDialog.dismiss();
                finish();
            }
        });
        int checks = -1;
        if (selected_post_type != null) {
            if (selected_post_type.equals("gif")) {
                checks = 0;
            } else if (selected_post_type.equals("image")) {
                checks = 1;
            } else if (selected_post_type.equals("video")) {
                checks = 2;
            } else if (selected_post_type.equals("text")) {
                checks = 3;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_checked, secondSubCategoryNames);
        subCategoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subCategoryListView.setAdapter(adapter);
        if (checks > -1) {
            subCategoryListView.setItemChecked(checks, true);
        }
        subCategoryDialog.show();
    }

    /**
     * Dialog for category "13", using THIRD_DROP_DOWN_POST_TYPE_VALUE. The sub-category is kept
     * only when the screen is already in "13".
     */
    private void openThirdSubCategory(){
        subCategoryDialog = new Dialog(this);
        subCategoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subCategoryDialog.setContentView(R.layout.custom_dialog);
        subCategoryListView = subCategoryDialog.findViewById(R.id.List);
        subCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cat = selected_category;
                selected_category = "13";
                selected_post_type = BaseActivity.THIRD_DROP_DOWN_POST_TYPE_VALUE[position];
                Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                intent.putExtra("category", selected_category);
                if (cat != null && cat.equals("13")) {
                    intent.putExtra("sub_category", selected_sub_category);
                }
                intent.putExtra("post_type", selected_post_type);
                startActivity(intent);
                subCategoryDialog.dismiss();
                finish();
            }
        });
        int checks = -1;
        if (selected_post_type != null) {
            if (selected_post_type.equals("gif")) {
                checks = 0;
            } else if (selected_post_type.equals("image")) {
                checks = 1;
            } else if (selected_post_type.equals("video")) {
                checks = 2;
            } else if (selected_post_type.equals("text")) {
                checks = 3;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_checked, thirdSubCategoryNames);
        subCategoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subCategoryListView.setAdapter(adapter);
        if (checks > -1) {
            subCategoryListView.setItemChecked(checks, true);
        }
        subCategoryDialog.show();
    }

    /**
     * Dialog for category "14", which has three rows and no GIF choice.
     */
    private void openForthSubCategory(){
        subCategoryDialog = new Dialog(this);
        subCategoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subCategoryDialog.setContentView(R.layout.custom_dialog);
        subCategoryListView = subCategoryDialog.findViewById(R.id.List);
        subCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cat = selected_category;
                selected_category = "14";
                selected_post_type = BaseActivity.FORTH_DROP_DOWN_POST_TYPE_VALUE[position];
                Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                intent.putExtra("category", selected_category);
                if (cat != null && cat.equals("14")) {
                    intent.putExtra("sub_category", selected_sub_category);
                }
                intent.putExtra("post_type", selected_post_type);
                startActivity(intent);
                subCategoryDialog.dismiss();
                finish();
            }
        });
        // The mapping here is image 0, video 1, text 2, matching forthSubCategoryNames. "gif"
        // checks no row.
        int checks = -1;
        if (selected_post_type != null) {
            if (selected_post_type.equals("image")) {
                checks = 0;
            } else if (selected_post_type.equals("video")) {
                checks = 1;
            } else if (selected_post_type.equals("text")) {
                checks = 2;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_checked, forthSubCategoryNames);
        subCategoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subCategoryListView.setAdapter(adapter);
        if (checks > -1) {
            subCategoryListView.setItemChecked(checks, true);
        }
        subCategoryDialog.show();
    }

    /**
     * Dialog for category "15", using FIFTH_DROP_DOWN_POST_TYPE_VALUE. The sub-category is kept
     * only when the screen is already in "15".
     */
    private void openFifthSubCategory(){
        subCategoryDialog = new Dialog(this);
        subCategoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subCategoryDialog.setContentView(R.layout.custom_dialog);
        subCategoryListView = subCategoryDialog.findViewById(R.id.List);
        subCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cat = selected_category;
                selected_category = "15";
                selected_post_type = BaseActivity.FIFTH_DROP_DOWN_POST_TYPE_VALUE[position];
                Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                intent.putExtra("category", selected_category);
                if (cat != null && cat.equals("15")) {
                    intent.putExtra("sub_category", selected_sub_category);
                }
                intent.putExtra("post_type", selected_post_type);
                startActivity(intent);
                subCategoryDialog.dismiss();
                finish();
            }
        });
        int checks = -1;
        if (selected_post_type != null) {
            if (selected_post_type.equals("gif")) {
                checks = 0;
            } else if (selected_post_type.equals("image")) {
                checks = 1;
            } else if (selected_post_type.equals("video")) {
                checks = 2;
            } else if (selected_post_type.equals("text")) {
                checks = 3;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_checked, fifthSubCategoryNames);
        subCategoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subCategoryListView.setAdapter(adapter);
        if (checks > -1) {
            subCategoryListView.setItemChecked(checks, true);
        }
        subCategoryDialog.show();
    }

    /**
     * Dialog for category "18", using SEVEN_DROP_DOWN_POST_TYPE_VALUE and sevenSubCategoryNames.
     */
    private void openSevenSubCategory(){
        subCategoryDialog = new Dialog(this);
        subCategoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subCategoryDialog.setContentView(R.layout.custom_dialog);
        subCategoryListView = subCategoryDialog.findViewById(R.id.List);
        subCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cat = selected_category;
                selected_category = "18";
                selected_post_type = BaseActivity.SEVEN_DROP_DOWN_POST_TYPE_VALUE[position];
                Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                intent.putExtra("category", selected_category);
                if (cat != null && cat.equals("18")) {
                    intent.putExtra("sub_category", selected_sub_category);
                }
                intent.putExtra("post_type", selected_post_type);
                startActivity(intent);
                subCategoryDialog.dismiss();
                finish();
            }
        });
        // This list's own order is text 0, image 1, gif 2.
        int checks = -1;
        if (selected_post_type != null) {
            if (selected_post_type.equals("text")) {
                checks = 0;
            } else if (selected_post_type.equals("image")) {
                checks = 1;
            } else if (selected_post_type.equals("gif")) {
                checks = 2;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_checked, sevenSubCategoryNames);
        subCategoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subCategoryListView.setAdapter(adapter);
        if (checks > -1) {
            subCategoryListView.setItemChecked(checks, true);
        }
        subCategoryDialog.show();
    }
    /**
     * Back is consumed in order. An open Drawer held in mResult is closed first; otherwise an open
     * floating menu closes with animation. Only when neither applies does the default action run.
     */
    @Override
    public void onBackPressed() {
        if (mResult != null && mResult.isDrawerOpen()) {
            mResult.closeDrawer();
        } else if (mfab_plus.isOpened()) {
            mfab_plus.close(true);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS2: {
                // The map is seeded with "granted" for write storage, so a result array that
                // doesn't mention it counts as granted. The real results then overwrite the seed
                // by permission name.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // An empty result array, as when the request is interrupted, does nothing.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for WRITE_EXTERNAL_STORAGE

                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    ) {
                        Log.d(TAG, "Write External storage permission granted");
                        // Restarts the screen with the same Intent, so onCreate runs again with
                        // the permission in place.
                        finish();
                        startActivity(getIntent());
                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                        // shouldShowRequestPermissionRationale will return true
                        //show the dialog saying its necessary and try again
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                         {
                            showDialogOK("Like, Comments, Share, and Post देखने के लिए \"access photos,media permission\" परमिशन \"ALLOW\" क्लिक करे ,  अगर आप \"DENY\" क्लिक करते ह तो  Like,Comments,Share, and post नहीं कर पांएगे \n\n If you want to Like,Comments,Share, and post  \"access photos,media permission\". if you click \"DENY\" you will not able to Like,Comments,Share, and post\",",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Both buttons share this listener. Only the positive
                                            // button asks again; Cancel just closes the dialog.
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissionsStorage();
                                                    break;
                                            }
                                        }
                                    });
                        }
                        //permission is denied (and never ask again is  checked) shouldShowRequestPermissionRationale will return false
                        else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }
        }

    }

    // dialog asking to allow the storage permission
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // The same listener handles both buttons, and the caller tells them apart by the which
        // argument.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Seeds Tutorial rows with ids 1 to 4, each marked "no", but only when the table is empty.
     * Seen flags already stored are therefore kept across launches.
     */
    private void setDefaultTutorial() {
        Cursor res = dbHelper.getDefaultTutorialInfo();
        if (res.getCount() == 0) {
            for (int i = 1; i < 5; i++) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", i);
                contentValues.put("seen", "no");
                dbHelper.InsertData("Tutorial", contentValues, null);
            }
        }
        res.close();
    }


    /**
     * Every navigation item only closes the drawer. Returning true marks the item as selected.
     */
    @Override
      public boolean onNavigationItemSelected(MenuItem item) {
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // open the app's Play Store page

        Travels_MoreApp.Data data = Travels_MoreApp.IMG_DESCRIPTIONS.get(position);
        // Opens the Play Store details page for the tapped app's package through ACTION_VIEW. The
        // position indexes the static list filled in onCreate.
        startActivity(
                new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                                "https://play.google.com/store/apps/details?id="
                                        + data.pakage)));

        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Rebuilds all three lists from scratch on each drawer opening. The six fixed groups go in
     * immediately, and the Top Users group, index 6, is added later by an asynchronous query. The
     * header text is used as the map key, so every header must be distinct.
     */
    private void prepareCategorySubCategoryData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        listTopUserIds = new ArrayList<>();

        // Adding header data
        listDataHeader.add("Feeds");
        listDataHeader.add("Jokes and SMS");
        listDataHeader.add("Best Wishes");
        listDataHeader.add("Exam Updates");
        listDataHeader.add("DP and Status");
        listDataHeader.add("Quotes");

        // Adding child data
        List<String> feeds = new ArrayList<>();
        feeds.add("Latest Feed");

        List<String> jokes = new ArrayList<>();
        jokes.add("Majedar Jokes");
        jokes.add("Users Jokes");

        List<String> wishes = new ArrayList<>();
        wishes.add("Good Morning");
        wishes.add("Good Night");
        wishes.add("Good After Noon");
        wishes.add("Good Evening");
        wishes.add("Happy Birthday");
        wishes.add("Anniversary");
        wishes.add("Festival");
        wishes.add("Happy New Year");
        wishes.add("Merry Christmas");
        wishes.add("Users Post");

        List<String> examUpdates = new ArrayList<>();
        examUpdates.add("CBSE Class 9th");
        examUpdates.add("CBSE Class 10th");
        examUpdates.add("CBSE Class 11th");
        examUpdates.add("CBSE Class 12th");
        examUpdates.add("Users Post");

        List<String> dpStatus = new ArrayList<>();
        dpStatus.add("Romantic Status");
        dpStatus.add("Sad Status");
        dpStatus.add("Attitude Status");
        dpStatus.add("Friendship Status");
        dpStatus.add("Users Status");


        List<String> quotes = new ArrayList<>();
        quotes.add("Love Quotes");
        quotes.add("Life Quotes");
        quotes.add("Users Quotes");


        // Each header is linked to its children by key. The adapter looks up children through the
        // header string at each index.
        listDataChild.put(listDataHeader.get(0), feeds); // Header, Child data
        listDataChild.put(listDataHeader.get(1), jokes);
        listDataChild.put(listDataHeader.get(2), wishes);
        listDataChild.put(listDataHeader.get(3), examUpdates);
        listDataChild.put(listDataHeader.get(4), dpStatus);
        listDataChild.put(listDataHeader.get(5), quotes);


        // here top user list
        ParseQuery<ParseObject> query = ParseQuery.getQuery("TopUsers");

        // The query has no constraints. The group is added only when it succeeds and returns rows;
        // on error or an empty result the drawer keeps six groups.
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objList, ParseException e) {
                if (e == null) {
                    if (objList != null && objList.size() > 0) {


                        // Appended after the six fixed headers, so it sits at index 6, the index
                        // onChildClick and the put below use.
                        listDataHeader.add("Top Users");

                        List<String> topUsers = new ArrayList<>();

                        for (int i = 0; i < objList.size(); i++) {
                            // Each TopUsers row contributes its userId. The name is looked up
                            // separately in the user table.
                            String userId = objList.get(i).getString("userId");
                            ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
                            // Copied to a final local so that the callback can write to this row's
                            // slot.
                            final int index = i;
                            // An empty placeholder reserves the slot now, so set(index, ...) in
                            // the callback has a position to replace whatever order the callbacks
                            // arrive in.
                            topUsers.add("");

                            userQuery.getInBackground(userId, new GetCallback<ParseUser>() {

                                @Override
                                public void done(ParseUser user, ParseException e) {
                                    // This runs per user once the lookup returns, in any order;
                                    // the name goes to its id's index in the list that is already
                                    // in listDataChild, so names fill in after
                                    // notifyDataSetChanged has run. A user who can't be found
                                    // (deleted, say) keeps an empty row.
                                    if (e != null) {
                                        return;
                                    }
                                    String userName = user.getString("name");

                                    topUsers.set(index, userName);
                                }
                            });

                            // User ids are added in query order at once, and each name lands at
                            // the same index, so a click on group 6 matches row and id.
                            listTopUserIds.add(userId);

                        }
                        // The child list is attached while its names may still be placeholders.
                        // The lookups fill them in place later.
                        listDataChild.put(listDataHeader.get(6), topUsers);

                        // Tells the current adapter that group 6 and its rows now exist.
                        listAdapter.notifyDataSetChanged();

                    }
                }

            }
        });

    }

    /**
     * Shows a tap-target prompt around the toolbar's Free Recharge button. It returns at once if a
     * prompt is already live. The state listener below clears the field and records the tutorial
     * as seen.
     */
    public void showFreeRechargePrompt() {
        if (mFreeRechargePrompt != null) {
            return;
        }

        mFreeRechargePrompt = new MaterialTapTargetPrompt.Builder(SampleActivity.this)
                .setTarget(free_recharge_top_menu)
                .setPrimaryText("Free Recharge Apps")
                .setSecondaryText("Try new and existing apps and get free recharge or get balance in your wallet.")
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        // The focal-pressed and dismissing states end the prompt; clearing the field lets
                        // showFreeRechargePrompt build a new prompt later, and the Tutorial row
                        // with id 1 is set to "yes" so onCreate stops showing it.
                        if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_DISMISSING) {
                            mFreeRechargePrompt = null;
                            // mark the tutorial as seen
                            ContentValues seenValues = new ContentValues();
                            seenValues.put("seen", "yes");
                            dbHelper.UpdateData("Tutorial", seenValues, "id = 1", null);
                        }
                    }
                }).create();
        mFreeRechargePrompt.show();
    }

}
