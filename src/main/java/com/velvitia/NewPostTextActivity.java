/*
 * Hosts the screen for writing a text post. The text is typed, or arrives as shared text in
 * EXTRA_TEXT. It is then previewed on a coloured background that horizontal swipes cycle through,
 * and a category is picked from a grid before submitting. The action-bar menu item moves the
 * screen forward from editor to preview, and then shows or hides the category panel. Back and Up
 * step through the same stages in reverse. The upload itself runs in a headless
 * NewPostUploadTextTaskFragment found by tag, which reports back through onPostUploaded. The
 * fields postCategory, text_bg_color and category_holder_open are shared between these handlers.
 */
package com.velvitia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.parse.ParseUser;

/**
 * Receives the upload result from the task fragment through TaskCallbacks, and category taps from
 * CategoryAdapter through OnItemClickListener.
 */
public class NewPostTextActivity extends BaseActivity implements NewPostUploadTextTaskFragment.TaskCallbacks, AdapterView.OnItemClickListener {
	public static final String TAG = "NewPostTextActivity";

	/**
	 * Used to look up the upload fragment, so that a recreated activity reuses the existing
	 * fragment instead of adding a second one.
	 */
	public static final String TAG_TASK_FRAGMENT = "newPostUploadTextTaskFragment";

    ScrollView new_post_text_container;
    public Button mSubmitButton;
	EditText description;
    TextView new_post_text_view;
	LinearLayout category_holder;
	/**
	 * Starts true, but onStart calls categoryFlyOutFast, which sets it to false before the panel
	 * is seen. Menu, Back and Up all branch on this flag.
	 */
	private boolean category_holder_open = true;
    private Animation animation;

	/**
	 * Stays null until a category cell is tapped, and the submit handler refuses to upload while
	 * it is null.
	 */
	private String postCategory = null;
	public ListView lv;
	CategoryAdapter categoryAdapter;
    String receiving_text = null;


	ImageView swipe_image;
	private Photo photo;
	/**
	 * String form of text_bg_color_code, kept in the range "1" to "15". The swipe handler updates
	 * both fields together, and this string is the value sent with the upload.
	 */
	String text_bg_color = "1";
	int text_bg_color_code = 1;

	private NewPostUploadTextTaskFragment mTaskFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_post_text);
        if (getIntent().hasExtra(Intent.EXTRA_TEXT))
        {
            // getExtras cannot be null here, because hasExtra has just returned true.
            receiving_text = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
        }
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		setUpCategoriesNewPost();
		photo = new Photo();

		lv    = findViewById(android.R.id.list);
		categoryAdapter = new CategoryAdapter(this);
		categoryAdapter.setOnItemClickListener(this);

		int spacing = (int) this.getResources().getDimension(R.dimen.spacing);
        int appsPerRow = this.getResources().getInteger(R.integer.apps_per_row);

        // onItemClick expects each ListView child to be a LinearLayout row holding several
        // category cells, which is the layout this wrapping adapter produces.
        MultiItemRowListAdapter mAdapter = new MultiItemRowListAdapter(this, categoryAdapter, appsPerRow, spacing);

        lv.setAdapter(mAdapter);


		// Check to see if we have retained the worker fragment.
		FragmentManager fm = getSupportFragmentManager();
		// The lookup finds a fragment only when the FragmentManager already holds one under this
		// tag, for example after the activity is recreated.
		mTaskFragment = (NewPostUploadTextTaskFragment)fm.findFragmentByTag(TAG_TASK_FRAGMENT);

		// If not retained (or first time running), we need to create it.
		if (mTaskFragment == null) {
			mTaskFragment = new NewPostUploadTextTaskFragment();
			// The fragment is added without a container or view. The commit runs asynchronously.
			fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
		}

		category_holder = findViewById(R.id.category_holder);
		description = findViewById(R.id.new_post_text);
        if (receiving_text != null)
        {
            description.setText(receiving_text);
        }
        new_post_text_container = findViewById(R.id.new_post_text_container);
        new_post_text_view = findViewById(R.id.new_post_text_view);
        swipe_image = findViewById(R.id.swipe_image);

        // These are one-element arrays because the anonymous listener can only capture effectively
        // final locals, yet it must write the touch positions between events.
        final float[] startX = new float[1];
        final float[] endX = new float[1];


        // Swiping across the preview cycles through the 15 background colours
        new_post_text_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event){
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX[0] = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        endX[0] = event.getX();
                        // A leftward swipe (start right of end) raises the code and wraps 15 to 1,
                        // so 7 becomes 8 and 15 becomes 1. A rightward swipe lowers it and wraps 1
                        // to 15. Equal positions change nothing, but the event is still consumed.
                        if (startX[0] > endX[0])
                        {
                            if(text_bg_color_code == 15) {
                                text_bg_color_code = 1;
                            }
                            else {
                                text_bg_color_code++;

                            }
                            text_bg_color = String.valueOf(text_bg_color_code);
                            BaseActivity.setTextViewBg(NewPostTextActivity.this, new_post_text_view, text_bg_color);
                        }
                        else if (endX[0] > startX[0])
                        {
                            if(text_bg_color_code == 1) {
                                text_bg_color_code = 15;
                            }
                             else {
                                text_bg_color_code--;
                            }
                            text_bg_color = String.valueOf(text_bg_color_code);
                            BaseActivity.setTextViewBg(NewPostTextActivity.this, new_post_text_view, text_bg_color);
                        }
                        break;
                    // ACTION_DOWN returns true so that the later ACTION_UP is delivered. Any other
                    // action, such as a move, is reported as unhandled.
                    default:
                        return false;
                }
                return true;
                }
            });



		// A null object id is treated as not signed in, and the profile screen opens on top with
		// the "image" extra. This activity stays open underneath.
		if (ParseUser.getCurrentUser().getObjectId()==null){
			Intent profile = new Intent(NewPostTextActivity.this, ProfileActivity.class);

			profile.putExtra(Intent.EXTRA_TEXT, "image");

			startActivity(profile);
		}


		mSubmitButton = findViewById(R.id.new_post_submit);

		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                System.out.println("tagging userId 1 " + ParseUser.getCurrentUser().getObjectId());
                // The check is repeated at submit time, because the user can come back from the
                // profile screen without signing in.
                if (ParseUser.getCurrentUser().getObjectId() == null) {
                    Intent profile = new Intent(NewPostTextActivity.this, ProfileActivity.class);

                    profile.putExtra(Intent.EXTRA_TEXT, "image");

                    startActivity(profile);
                    return;
                }

                String descriptionStr = description.getText().toString();

				if (TextUtils.isEmpty(descriptionStr)) {
                    description.setError(getString(R.string.error_required_field));
					return;
                }
                else {
                        // A length of 49 is rejected and 50 is accepted. Empty text gets a field
                        // error on the input rather than this toast.
                        if (descriptionStr.length() < 50) {
                            Toast.makeText(NewPostTextActivity.this, "Please enter atleast 50 characters", Toast.LENGTH_SHORT).show();
                            return;
                        }
                }


				if (postCategory == null) {
					Toast.makeText(NewPostTextActivity.this, "Choose A Category", Toast.LENGTH_SHORT).show();
					return;
				}

				//Show the dialog while the background thread uploads the post
				showProgressDialog(getString(R.string.post_upload_progress_message));
                // Disabling the button blocks a second upload until onPostUploaded enables it
                // again.
                mSubmitButton.setEnabled(false);

                // Sends the raw text, the chosen category name and the background code string, for
                // example "8".
                mTaskFragment.uploadPost (descriptionStr, postCategory, text_bg_color);
			}
		});
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_post_new_menu, menu);

		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// While the preview is hidden, this item validates the text and shows the preview. After
		// that, each press toggles the category panel.
		if (id == R.id.action_post_new) {

            if (new_post_text_view.getVisibility() == View.GONE)
            {
                String txt = description.getText().toString();

                if (txt.length() < 50) {
                    Toast.makeText(NewPostTextActivity.this, "Please enter atleast 50 characters", Toast.LENGTH_SHORT).show();
                    // Returns without calling super, so a too-short text leaves the screen in the
                    // editor stage.
                    return false;
                }
                new_post_text_container.setVisibility(View.GONE);
                new_post_text_view.setText(txt);
                new_post_text_view.setVisibility(View.VISIBLE);

                // Plays the swipe hint once: swipeRight runs first, and its end listener starts
                // swipeLeft on the same image.
                final Animation swipeRight = AnimationUtils.loadAnimation(this, R.anim.swipe_right);
                final Animation swipeLeft = AnimationUtils.loadAnimation(this, R.anim.swipe_left);
                swipeRight.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                        swipe_image.startAnimation(swipeLeft);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                swipe_image.startAnimation(swipeRight);
            }
			else if (category_holder_open) {
				categoryFlyOut();
			}
			else {


				categoryFlyIn();
			}
		}

		// Reached for every item, including the handled one, and returns whatever the superclass
		// reports.
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Shows the panel together with the list and the submit button, so the submit button is
	 * visible only while categories are shown.
	 */
	private void categoryFlyIn() {
		category_holder_open = true;
		category_holder.setVisibility(View.VISIBLE);
		lv.setVisibility(View.VISIBLE);
		mSubmitButton.setVisibility(View.VISIBLE);

		animation = AnimationUtils.loadAnimation(this,
				R.anim.category_holder_show);
		category_holder.startAnimation(animation);

		this.setTitle(getString(R.string.title_choose_category_main));
	}

	/**
	 * The hide animation is started and the views are set to GONE right away, without waiting for
	 * the animation to end.
	 */
	private void categoryFlyOut() {

		category_holder_open = false;
		animation = AnimationUtils.loadAnimation(this,
				R.anim.category_holder_hide);
		category_holder.startAnimation(animation);

		category_holder.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		mSubmitButton.setVisibility(View.GONE);

		this.setTitle(getString(R.string.title_activity_new_post));
	}

	/**
	 * Works like categoryFlyOut with the faster animation, but leaves the title unchanged.
	 */
	private void categoryFlyOutFast() {

		category_holder_open = false;
		animation = AnimationUtils.loadAnimation(this,
				R.anim.category_holder_hide_fast);
		category_holder.startAnimation(animation);

		category_holder.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		mSubmitButton.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
        // Back unwinds one stage at a time: first close the category panel, then return from the
        // preview to the editor, and only then leave the screen.
        if (category_holder_open) {
            categoryFlyOut();
        }
        else if (new_post_text_view.getVisibility() == View.VISIBLE) {
            new_post_text_view.setVisibility(View.GONE);
            new_post_text_container.setVisibility(View.VISIBLE);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {

        // A (0, 0) pair turns off the pending window transition animation.
        overridePendingTransition(0, 0);

        // onStart runs each time the activity becomes visible, so the category panel is hidden
        // again on every return.
        categoryFlyOutFast();

        super.onStart();
    }


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		if (categoryAdapter != null) {

			// The tapped cell's parent is its row LinearLayout, and that row's parent is the
			// ListView. The loop clears the selection marker in every row currently attached to
			// the list.
			ListView list = (ListView) view.getParent().getParent();

			for (int j = 0; j < list.getChildCount(); j++) {
				LinearLayout row = (LinearLayout) list.getChildAt(j);

				for(int k = 0; k < row.getChildCount(); k++) {

					if (row.getChildAt(k).findViewById(R.id.categorySelected) != null) {
						((RelativeLayout) row.getChildAt(k)).findViewById(R.id.categorySelected).setVisibility(View.INVISIBLE);
					}

				}
			}

			// The position indexes the category name array, so the tapped position decides which
			// name is stored for the upload.
			postCategory = POST_CREATE_CATEGORY_NAME[position];


			// The loop above has just hidden the markers in the attached rows, including this
			// cell's, so this normally takes the else branch and shows the marker.
			if (view.findViewById(R.id.categorySelected).getVisibility() == View.VISIBLE) {
				view.findViewById(R.id.categorySelected).setVisibility(View.INVISIBLE);
			}
			else {
				view.findViewById(R.id.categorySelected).setVisibility(View.VISIBLE);
			}

		}
	}

	/**
     * Dismiss the dialog and, on success, open UserOwnAcivity.
     *
     */
    @Override
    public void onPostUploaded(final String errorMessage) {
    	// The callback may arrive off the main thread, so all view and toast work is posted to the
    	// UI thread.
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		        // The button is enabled again on both success and failure, so a failed upload can
		        // be retried.
		        mSubmitButton.setEnabled(true);
		        dismissProgressDialog();
		        
		        //If an error message is returned, load the Toast, else
		        //go to UserOwnAcivity
		        if (errorMessage == null) {
					Toast.makeText(NewPostTextActivity.this, "Post created!", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(NewPostTextActivity.this, UserOwnAcivity.class);
					startActivity(i);
					// Finishing removes this screen, so Back from UserOwnAcivity does not return
					// to the submitted draft.
					finish();

				} else {
					Toast.makeText(NewPostTextActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		});
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }


	////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////
	//Getters
	public Photo getCurrentPhoto() {
		// Returns the Photo instance created in onCreate.
		return photo;
	}

	//End of getters
	////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////



	@Override
	public boolean onSupportNavigateUp() {

        // Up follows the same staged order as Back, except that in the editor stage it finishes
        // the activity itself.
        if (category_holder_open) {
            categoryFlyOut();
        }
        else if (new_post_text_view.getVisibility() == View.VISIBLE) {
            new_post_text_view.setVisibility(View.GONE);
            new_post_text_container.setVisibility(View.VISIBLE);
        }
        else {
            finish();
        }


		// The superclass result is returned in every branch, including right after finish() has
		// been called.
		return super.onSupportNavigateUp();
	}

}
