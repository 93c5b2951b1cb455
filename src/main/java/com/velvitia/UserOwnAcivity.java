/*
 * Shows one user's Photo posts, newest first, as a horizontal list that the user moves through one
 * post at a time by swiping. The posts belong to the logged-in user unless the starting intent
 * names another user id in the currUserId extra. Normal scrolling is turned off, and two
 * ItemTouchHelpers turn a left swipe into a jump to the next post and a right swipe into a jump to
 * the previous one. Every sixth post also starts LoadingActivity. One background query fills the
 * adapter once, when the activity is created.
 */
package com.velvitia;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvitia.items.SimpleImageItem;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * mFastAdapter wraps mItemAdapter, so items added to mItemAdapter appear in mRecyclerView.
 */
public class UserOwnAcivity extends AppCompatActivity {
    private FastAdapter<SimpleImageItem> mFastAdapter;
    private ItemAdapter<SimpleImageItem> mItemAdapter;
    RecyclerView mRecyclerView;
    DatabaseHelper dbHelper;
    boolean isOpen = false;
    private LinearLayoutManager layoutManager;
    /**
     * Used as the userObjectId filter on the Photo query.
     */
    String currentUserId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_own);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        dbHelper = new DatabaseHelper(this);

        // Needs a logged-in user, since the result of getCurrentUser is used without a null check.
        currentUserId = ParseUser.getCurrentUser().getObjectId();
        // The extra, when present, replaces the logged-in user's id, so the same screen can show
        // another user's posts.
        if (getIntent().hasExtra("currUserId"))
            currentUserId = getIntent().getStringExtra("currUserId");

        mFastAdapter = new FastAdapter<>();
        mItemAdapter = new ItemAdapter<>();
        mRecyclerView = findViewById(R.id.rv);
        // Both scroll directions return false, so drags and flings cannot move the list and only
        // the swipe handlers below change position.
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.stopScroll();
        // Replaces the adapter made at 602 with one built around mItemAdapter, which is the one
        // the RecyclerView uses.
        mFastAdapter = FastAdapter.with(mItemAdapter);
        mRecyclerView.setAdapter(mFastAdapter);
        // No drag directions and left swipes only; onMove returning false turns dragging off.
        ItemTouchHelper.SimpleCallback leftCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                // The adapter position of the swiped post gives the target of the jump.
                int position = viewHolder.getAdapterPosition();

                if (direction == ItemTouchHelper.LEFT) {
                    // A left swipe shows the next post.
                    mRecyclerView.scrollToPosition(position + 1);
                }

                // every sixth item opens the loading screen
                if (((position + 1) % 6) == 0) {
                    final Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
                    // The activity is started from a new thread, not from the swipe callback
                    // itself.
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
                int position = viewHolder.getAdapterPosition();
                // The last post returns no swipe directions, so a left swipe cannot go past the
                // end.
                if (position == mRecyclerView.getLayoutManager().getItemCount() - 1) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };
        ItemTouchHelper leftItemTouchHelper = new ItemTouchHelper(leftCallback);
        leftItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // Same setup as the left callback, for right swipes.
        ItemTouchHelper.SimpleCallback rightCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

            @Override

            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                return false;

            }



            @Override

            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                int position = viewHolder.getAdapterPosition();



                if (direction == ItemTouchHelper.RIGHT) {  //if swipe right

                    // A right swipe shows the previous post.
                    mRecyclerView.scrollToPosition(position - 1);

                }

            }



            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                // The first post returns no swipe directions, so a right swipe cannot go before
                // position 0.
                if (position == 0) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };
        ItemTouchHelper rightItemTouchHelper = new ItemTouchHelper(rightCallback);
        rightItemTouchHelper.attachToRecyclerView(mRecyclerView);

        ParseQuery<ParseObject> queryPost = ParseQuery.getQuery("Photo");
        // Newest first, so the first post in the list is the latest one.
        queryPost.orderByDescending("createdAt");
        // Fetches the linked user with each post, so the name, status and picture can be read
        // below without another request.
        queryPost.include("user");
        queryPost.whereEqualTo("userObjectId", currentUserId);
        queryPost.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // On a query error a toast is shown and the list stays empty.
                if (e != null) {
                    Toast.makeText(UserOwnAcivity.this, "Oops your internet is slow. Please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                List<SimpleImageItem> itemList = new ArrayList<>();
                // An empty result adds nothing, leaving the list blank with no message.
                if (objects != null && objects.size()>0) {
                    for (int i=0; i < objects.size(); i++) {
                        Date date = objects.get(i).getCreatedAt();
                        // The creation time in milliseconds becomes the item's identifier.
                        long dateTime = date.getTime();
                        ParseFile parseFilePreview = objects.get(i).getParseFile("preview");
                        // A post with no preview or file gets an empty URL, not null.
                        String imageUrlPreview = (parseFilePreview != null)? parseFilePreview.getUrl() : "";
                        //Url post Image
                        ParseFile parseFile = objects.get(i).getParseFile("file");
                        String imageUrl = (parseFile != null)? parseFile.getUrl() : "";

                        String objectId = objects.get(i).getObjectId();
                        String postType = objects.get(i).getString("postType");
                        String caption = objects.get(i).getString("caption");
                        String description = objects.get(i).getString("content");
                        String contentBgColor = objects.get(i).getString("contentBgColor");
                        int like = objects.get(i).getInt("like");
                        int whatsapp = objects.get(i).getInt("whatsapp");
                        int share = objects.get(i).getInt("share");

                        //user details
                        ParseUser user = objects.get(i).getParseUser("user");
                        // Each Photo is expected to carry its user pointer, since the included
                        // user is read without a null check.
                        String userObjectId = user.getObjectId();
                        String name = user.getString("name");
                        String userStatus = user.getString("userStatus");

                        ParseFile parseFileIcon = user.getParseFile("profilePicture");
                        String imageUrlIcon = (parseFileIcon != null)? parseFileIcon.getUrl() : "";

                        itemList.add(new SimpleImageItem()
                                .withObjectId(objectId)
                                .withIdentifier(dateTime)
                                .withPostType(postType)
                                .withCaption(caption)
                                .withDescription(description)
                                .withContentBgColor(contentBgColor)
                                .withImage(imageUrlPreview)
                                .withFileUrl(imageUrl)
                                .withUserObjectId(userObjectId)
                                .withUserName(name)
                                .withUserStatus(userStatus)
                                .withUserIconUrl(imageUrlIcon)
                                .withLike(like)
                                .withWhatsapp(whatsapp)
                                .withShare(share));
                    }
                    // All items are added in one call, keeping the newest-first order of the
                    // query.
                    mItemAdapter.add(itemList);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // When both static fields are set, removes myRunnable's pending posts from
        // LoadingActivity.handler as this activity is destroyed.
        if (LoadingActivity.handler!=null && LoadingActivity.myRunnable != null)
            LoadingActivity.handler.removeCallbacks(LoadingActivity.myRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is handled here, as a back press; any other item goes to the
        // superclass.
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                UserOwnAcivity.this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
