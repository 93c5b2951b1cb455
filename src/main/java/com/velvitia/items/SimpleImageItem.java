/*
 * Binds one feed post, filled in through chained with-setters, into a RecyclerView row for a
 * FastAdapter list. bindView fills in the text and counters, loads the author icon and the post
 * picture through Parse and Glide, and shows the controls for the post type ("text", "gif",
 * "video" or "image"). It also wires the handlers for profile, comments, like, download, play,
 * share and report. Downloads and shares work on the local file BaseActivity.getFilename gives for
 * the post id and a URL. A share first fills the static shareText, fileOnMobile and shareTarget
 * fields of ViewHolder, then runs one of the share tasks, whose onPostExecute reads those fields
 * on the main thread.
 */
package com.velvitia.items;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvitia.BaseActivity;
import com.velvitia.CommentsActivity;
import com.velvitia.CustomApplication;
import com.velvitia.GifViewActivity;
import com.velvitia.ImageViewActivity;
import com.velvitia.ProfileActivity;
import com.velvitia.R;
import com.velvitia.VideoPlayerActivity;
import com.velvitia.ViewProfileActivity;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Each with-method stores one value and returns this, so an item is built in one chained
 * expression. bindView reads the fields every time the item is bound to a row, and calls
 * mPostType.equals directly, so the post type must be set before the item is shown.
 */
public class SimpleImageItem extends AbstractItem<SimpleImageItem, SimpleImageItem.ViewHolder> {

	/**
	 * Parse objectId of the post. It keys the counters, the Like and Report rows and the Photo
	 * lookup for downloads, and it is the first argument of every getFilename call here.
	 */
	private String mObjectId;
	/**
	 * Preview picture URL that Glide loads when no cached copy exists. It is also passed to
	 * getFilename to choose where the downloaded preview is written.
	 */
	private String mImageUrl;
	/**
	 * Full gif or video URL. The url-play buttons pass it as is, and with mObjectId it locates the
	 * downloaded copy.
	 */
	private String mFileUrl;
	/**
	 * Shown as the row title and appended to shared text for non-text posts. Those share paths
	 * call isEmpty on it, so it must not be null there.
	 */
	private String mCaption;
	/**
	 * Body of a text post. It is always put into textPostContent, but that view is only visible
	 * for text posts, and it is the shared text for them.
	 */
	private String mDescription;
	/**
	 * Passed to the two background setters only when the post type is "text".
	 */
	private String mContentBgColor;
	/**
	 * Compared case-sensitively against "text", "gif", "video" and "image". Any other value hides
	 * every type-specific control, and a share then starts no task.
	 */
	private String mPostType;
	/**
	 * Used for the _User lookup of the author icon, for the icon cache file name and as an extra
	 * for ViewProfileActivity.
	 */
	private String mUserObjectId;
	private String mUserName;
	private String mUserStatus;
	private String mUserIconUrl;
	/**
	 * Stored counts handed to the counter-update calls as the base values for likes and for the
	 * whatsapp counter.
	 */
	private int mLike;
	private int mWhatsapp;
	private int mShare;

	//Setter for Post Data
	public SimpleImageItem withObjectId(String objectId) {
		this.mObjectId = objectId;
		return this;
	}
	public SimpleImageItem withImage(String imgUrl) {
		this.mImageUrl = imgUrl;
		return this;
	}
	public SimpleImageItem withFileUrl(String fileUrl) { this.mFileUrl = fileUrl; return this;}

	public SimpleImageItem withCaption(String caption) {
		this.mCaption = caption;
		return this;
	}
	public SimpleImageItem withDescription(String description) {
		this.mDescription = description;
		return this;
	}
	public SimpleImageItem withContentBgColor(String colour) {
		this.mContentBgColor = colour;
		return this;
	}
	public SimpleImageItem withPostType(String type) {
		this.mPostType = type;
		return this;
	}
	public SimpleImageItem withUserObjectId(String userObjectId) {
		this.mUserObjectId = userObjectId;
		return this;
	}
	public SimpleImageItem withUserName(String userName) {
		this.mUserName = userName;
		return this;
	}
	public SimpleImageItem withUserStatus(String userStatus) {
		this.mUserStatus = userStatus;
		return this;
	}
	public SimpleImageItem withUserIconUrl(String userIconUrl) {
		this.mUserIconUrl = userIconUrl;
		return this;
	}
	public SimpleImageItem withLike(int like) {
		this.mLike = like;
		return this;
	}
	public SimpleImageItem withWhatsapp(int whatsapp) {
		this.mWhatsapp = whatsapp;
		return this;
	}
	public SimpleImageItem withShare(int share) {
		this.mShare = share;
		return this;
	}

	/**
	 * FastAdapter calls this for each bind of a possibly recycled row, so every view touched here
	 * is set again rather than assumed blank. Every listener is replaced on each bind, so it
	 * captures this item's fields and the holder it was bound to.
	 */
	@Override
	public void bindView(final ViewHolder viewHolder, List<Object> payloads) {
		super.bindView(viewHolder, payloads);

		// The row's own Context serves the intents, toasts, FileProvider and most Glide loads
		// below.
		final Context ctx = viewHolder.itemView.getContext();

		// Each counter call gets the post id and the TextView to write into. The like and whatsapp
		// calls also get the count stored in this item.
		BaseActivity.update_comment_number(mObjectId,viewHolder.postTextComment);
		BaseActivity.update_like_number(mObjectId,viewHolder.postTextLike,mLike);
		BaseActivity.update_whatsapp_number(mObjectId,viewHolder.postTextWhatsapp,mWhatsapp);

		if(BaseActivity.getCurrUserId()!=null) {   //If user is logged in, then reset all icons as user may not have liked/wishlist this post
			BaseActivity.update_like_icon(mObjectId, BaseActivity.getCurrUserId(), viewHolder.postLikeIcon);
		}

		// Clears the previous post's picture from a recycled row. The new picture arrives
		// asynchronously from the Glide load at the end of this method.
		viewHolder.imageView.setImageBitmap(null);
		viewHolder.imageName.setText(mCaption);
		viewHolder.textPostContent.setText(mDescription);

		viewHolder.postAuthorName.setText(mUserName);
		BaseActivity.setUserStatus(viewHolder.postAuthorStatus,mUserStatus);

		//Load the author's profile picture and save a copy on the device
		ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
		// Only the first row of the result list is used; objectId is unique per class in Parse.
		query.whereEqualTo("objectId", mUserObjectId);
		// On a query error, no such user or a missing profilePicture, the default icon is shown
		// instead. The icon is marked with this item, so answers that come after the row was
		// rebound to another post are dropped.
		viewHolder.postAuthorIcon.setTag(this);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> userList, ParseException e) {
				if (viewHolder.postAuthorIcon.getTag() != SimpleImageItem.this) {
					return;
				}
				if (e == null && !userList.isEmpty()) {
					// getParseFile is read twice, once for the null check and once for the URL. A
					// user without a profilePicture falls through to the default icon.
					if(userList.get(0).getParseFile("profilePicture")!=null) {
						// The icon URL is also part of the cache file name, so a changed profile
						// picture gets a new file from getProfilePicFilename.
						final String finalIconUrl = userList.get(0).getParseFile("profilePicture").getUrl();
						// Loading with the application instance ties the request to the
						// application rather than the activity, so it is not cancelled when the
						// screen goes away.
						Glide.with(CustomApplication.getInstance()).asBitmap().load(finalIconUrl).into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								// Set resource bitmap to your ImageView, unless it shows another post now
								if (viewHolder.postAuthorIcon.getTag() == SimpleImageItem.this) {
									viewHolder.postAuthorIcon.setImageBitmap(resource);
								}

								// The bitmap is saved as a JPEG at quality 90 even when the tag
								// check above failed, because the save depends only on the user id
								// and URL.
								String destinationFile = BaseActivity.getProfilePicFilename(mUserObjectId,finalIconUrl).getAbsolutePath();
								FileOutputStream out;
								// If the file cannot be opened, the FileNotFoundException is
								// caught below and the icon is shown but not saved.
								try
								{
									out = new FileOutputStream(destinationFile);
									// Write the compressed bitmap at the destination specified by filename.
									resource.compress(Bitmap.CompressFormat.JPEG, 90, out);
									out.close();
								}
								catch (IOException e1)
								{
									e1.printStackTrace();
								}
							}});
					}
					else {
						// The user row exists but has no profilePicture file.
						BaseActivity.setUserIcon(ctx,viewHolder.postAuthorIcon);
					}

				}
				else {
					// The query failed or found no user.
					BaseActivity.setUserIcon(ctx,viewHolder.postAuthorIcon);
				}
			}
		});

		// The icon, name and status all open the same profile screen with the same four extras
		// under the keys userObjectId, userName, userStatus and userIconUrl.
		viewHolder.postAuthorIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ctx, ViewProfileActivity.class);
				intent.putExtra("userObjectId", mUserObjectId);
				intent.putExtra("userName", mUserName);
				intent.putExtra("userStatus", mUserStatus);
				intent.putExtra("userIconUrl", mUserIconUrl);
				ctx.startActivity(intent);
			}
		});

		viewHolder.postAuthorName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ctx, ViewProfileActivity.class);
				intent.putExtra("userObjectId", mUserObjectId);
				intent.putExtra("userName", mUserName);
				intent.putExtra("userStatus", mUserStatus);
				intent.putExtra("userIconUrl", mUserIconUrl);
				ctx.startActivity(intent);
			}
		});

		viewHolder.postAuthorStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ctx, ViewProfileActivity.class);
				intent.putExtra("userObjectId", mUserObjectId);
				intent.putExtra("userName", mUserName);
				intent.putExtra("userStatus", mUserStatus);
				intent.putExtra("userIconUrl", mUserIconUrl);
				ctx.startActivity(intent);
			}
		});

		// Only text posts show the scrollable body, and both the TextView and its ScrollView take
		// the post's background colour.
		if(mPostType.equals("text")) {
			viewHolder.textPostContent.setVisibility(View.VISIBLE);
			viewHolder.textPostContainer.setVisibility(View.VISIBLE);
			BaseActivity.setTextViewBg(ctx,viewHolder.textPostContent,mContentBgColor);
			BaseActivity.setScrollViewBg(ctx,viewHolder.textPostContainer,mContentBgColor);
		}
		else {
			viewHolder.textPostContent.setVisibility(View.GONE);
			viewHolder.textPostContainer.setVisibility(View.GONE);
		}


		// If a local copy already exists, only the local play button is shown. Otherwise the row
		// offers streaming from the URL plus a download button. Both branches hide the progress
		// bar, which the video branch shares.
		if(mPostType.equals("gif")) {
			final File gifFile = BaseActivity.getFilename(mObjectId,mFileUrl);
			if(gifFile.exists()) {
				viewHolder.gifPlay.setVisibility(View.VISIBLE);
				viewHolder.gifDownload.setVisibility(View.GONE);
				viewHolder.fileDownload.setVisibility(View.GONE);
				viewHolder.gifUrlPlay.setVisibility(View.GONE);
			}
			else {
				viewHolder.gifUrlPlay.setVisibility(View.VISIBLE);
				viewHolder.gifDownload.setVisibility(View.VISIBLE);
				viewHolder.gifPlay.setVisibility(View.GONE);
				viewHolder.fileDownload.setVisibility(View.GONE);
			}

			// Streams the remote file: the URL goes under "file_url", while the local plays below
			// pass a content URI under "file_uri".
			viewHolder.gifUrlPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent(ctx, GifViewActivity.class);
					intent.putExtra("file_url", mFileUrl);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					ctx.startActivity(intent);
				}
			});

			viewHolder.gifDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// This only checks the storage permission and never requests it. Without it,
					// the user is told where to grant it in settings, and nothing else happens.
					if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(ctx, "Give permission for Storage, Go to Setting -> Apps find " + ctx.getResources().getString(R.string.app_name) + ". Click on Permission then enable storage permission.", Toast.LENGTH_LONG).show();
					}

					else {

						// Shows the progress bar and hides the play and download buttons while the
						// fetch runs; a failed lookup, download or write shows the download button again.
						viewHolder.fileDownload.setVisibility(View.VISIBLE);
						viewHolder.gifPlay.setVisibility(View.GONE);
						viewHolder.gifDownload.setVisibility(View.GONE);

						// getFirstInBackground reports an error when no Photo row matches the id,
						// so a missing post lands in the else branch at the bottom.
						ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");
						query.whereEqualTo("objectId", mObjectId);
						query.getFirstInBackground(new GetCallback<ParseObject>() {
							public void done(ParseObject object, ParseException e) {
								if (e == null) {
									ParseFile file = object.getParseFile("file");
									// The whole file is fetched into one byte array in memory
									// before anything is written.
									file.getDataInBackground(new GetDataCallback() {
										public void done(byte[] data, ParseException e) {
											if (e == null) {

												// try-with-resources closes the stream even when
												// write fails midway.
												try (FileOutputStream out = new FileOutputStream(gifFile)) {
													out.write(data);
												} catch (IOException e1) {
													e1.printStackTrace();
													// an unwritten or partial file is not kept, and the
													// download can be tried again
													gifFile.delete();
													viewHolder.gifDownload.setVisibility(View.VISIBLE);
													viewHolder.fileDownload.setVisibility(View.GONE);
													Toast.makeText(ctx, "Couldn't save the GIF. Please try again", Toast.LENGTH_LONG).show();
													return;
												}

												// After a successful write, the row switches to
												// local play and the viewer opens at once with the
												// new file.
												viewHolder.gifPlay.setVisibility(View.VISIBLE);
												viewHolder.gifDownload.setVisibility(View.GONE);
												viewHolder.fileDownload.setVisibility(View.GONE);
												viewHolder.gifUrlPlay.setVisibility(View.GONE);

												Uri uri;
												if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
													uri = Uri.fromFile(gifFile);
												} else {
													uri = FileProvider.getUriForFile(ctx, "com.velvitia.provider", gifFile);
												}

												Intent intent = new Intent(ctx, GifViewActivity.class);
												intent.putExtra("file_uri", uri);
												intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
												ctx.startActivity(intent);

											} else {

												// The data fetch failed: the row returns to its
												// not-downloaded state, with streaming and download
												// offered again.
												viewHolder.gifPlay.setVisibility(View.GONE);
												viewHolder.gifDownload.setVisibility(View.VISIBLE);
												viewHolder.fileDownload.setVisibility(View.GONE);
												viewHolder.gifUrlPlay.setVisibility(View.VISIBLE);
												Toast.makeText(ctx, "Oops your internet is slow. Please try again ", Toast.LENGTH_LONG).show();
											}
										}
									});
								} else {
									// The Photo lookup failed. gifUrlPlay was never hidden at
									// download start, so only the download button needs restoring.
									viewHolder.gifDownload.setVisibility(View.VISIBLE);
									viewHolder.fileDownload.setVisibility(View.GONE);
									Toast.makeText(ctx, "Oops your internet is slow. Please try again ", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}
			});

			// This button is only visible once the local copy exists, either found at bind time or
			// just written.
			viewHolder.gifPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

						Uri uri;
						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
							uri = Uri.fromFile(gifFile);
						} else {
							uri = FileProvider.getUriForFile(ctx, "com.velvitia.provider", gifFile);
						}

						Intent intent = new Intent(ctx, GifViewActivity.class);
						intent.putExtra("file_uri", uri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						ctx.startActivity(intent);
				}
			});
		}
		else {
			// Non-gif posts hide all gif controls and the shared progress bar.
			viewHolder.gifDownload.setVisibility(View.GONE);
			viewHolder.gifPlay.setVisibility(View.GONE);
			viewHolder.fileDownload.setVisibility(View.GONE);
			viewHolder.gifUrlPlay.setVisibility(View.GONE);
		}


		if(mPostType.equals("video")) {
			// Videos use the same file naming and the same flow as gifs, and are also looked up in
			// the Photo class.
			final File videoFile = BaseActivity.getFilename(mObjectId,mFileUrl);
			if(videoFile.exists()) {
				viewHolder.videoPlay.setVisibility(View.VISIBLE);
				viewHolder.videoDownload.setVisibility(View.GONE);
				viewHolder.fileDownload.setVisibility(View.GONE);
				viewHolder.videoUrlPlay.setVisibility(View.GONE);
			}
			else {
				viewHolder.videoUrlPlay.setVisibility(View.VISIBLE);
				viewHolder.videoDownload.setVisibility(View.VISIBLE);
				viewHolder.videoPlay.setVisibility(View.GONE);
				viewHolder.fileDownload.setVisibility(View.GONE);
			}

			viewHolder.videoUrlPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent(ctx, VideoPlayerActivity.class);
					intent.putExtra("file_url", mFileUrl);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					ctx.startActivity(intent);
				}
			});


			viewHolder.videoDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(ctx, "Give permission for Storage, Go to Setting -> Apps find " + ctx.getResources().getString(R.string.app_name) + ". Click on Permission then enable storage permission.", Toast.LENGTH_LONG).show();
					}

					else {

						// Hides the download and local play buttons and shows the progress bar
						// until the fetch ends. The URL stream button stays as it was.
						viewHolder.videoDownload.setVisibility(View.GONE);
						viewHolder.videoPlay.setVisibility(View.GONE);
						viewHolder.fileDownload.setVisibility(View.VISIBLE);

						ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");
						query.whereEqualTo("objectId", mObjectId);
						query.getFirstInBackground(new GetCallback<ParseObject>() {
							public void done(ParseObject object, ParseException e) {
								if (e == null) {
									ParseFile file = object.getParseFile("file");
									file.getDataInBackground(new GetDataCallback() {
										public void done(byte[] data, ParseException e) {
											if (e == null) {

												try (FileOutputStream out = new FileOutputStream(videoFile)) {
													out.write(data);
												} catch (IOException e1) {
													e1.printStackTrace();
													// an unwritten or partial file is not kept, and the
													// download can be tried again
													videoFile.delete();
													viewHolder.videoDownload.setVisibility(View.VISIBLE);
													viewHolder.fileDownload.setVisibility(View.GONE);
													Toast.makeText(ctx, "Couldn't save the video. Please try again", Toast.LENGTH_LONG).show();
													return;
												}

												viewHolder.videoPlay.setVisibility(View.VISIBLE);
												viewHolder.videoDownload.setVisibility(View.GONE);
												viewHolder.fileDownload.setVisibility(View.GONE);
												viewHolder.videoUrlPlay.setVisibility(View.GONE);

												Uri uri;
												if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
													uri = Uri.fromFile(videoFile);
												} else {
													uri = FileProvider.getUriForFile(ctx, "com.velvitia.provider", videoFile);
												}

												Intent intent = new Intent(ctx, VideoPlayerActivity.class);
												intent.putExtra("file_uri", uri);
												intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
												ctx.startActivity(intent);

											} else {

												viewHolder.videoPlay.setVisibility(View.GONE);
												viewHolder.videoDownload.setVisibility(View.VISIBLE);
												viewHolder.fileDownload.setVisibility(View.GONE);
												// The fetch failed, so the stream and download
												// buttons are shown again.
												viewHolder.videoUrlPlay.setVisibility(View.VISIBLE);
												Toast.makeText(ctx, "Oops your internet is slow. Please try again ", Toast.LENGTH_LONG).show();
											}
										}
									});
								} else {
									viewHolder.videoDownload.setVisibility(View.VISIBLE);
									viewHolder.fileDownload.setVisibility(View.GONE);
									Toast.makeText(ctx, "Oops your internet is slow. Please try again ", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}
			});

			viewHolder.videoPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

						Uri uri;
						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
							uri = Uri.fromFile(videoFile);
						} else {
							uri = FileProvider.getUriForFile(ctx, "com.velvitia.provider", videoFile);
						}

						Intent intent = new Intent(ctx, VideoPlayerActivity.class);
						intent.putExtra("file_uri", uri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						ctx.startActivity(intent);
				}
			});
		}
		else {
			// Non-video posts hide all video controls and the shared progress bar.
			viewHolder.videoDownload.setVisibility(View.GONE);
			viewHolder.videoPlay.setVisibility(View.GONE);
			viewHolder.fileDownload.setVisibility(View.GONE);
			viewHolder.videoUrlPlay.setVisibility(View.GONE);
		}

		if(mPostType.equals("image")) {

			viewHolder.zoomImage.setVisibility(View.VISIBLE);
			// The zoom view opens only a local copy, at getFilename(mObjectId, mFileUrl). Without
			// that file the user is asked to download first.
			final File imageFile = BaseActivity.getFilename(mObjectId,mFileUrl);

			viewHolder.zoomImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Storage permission is checked even just to view the file, so without it the
					// zoom button only shows the settings toast.
					if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(ctx, "Give permission for Storage, Go to Setting -> Apps find " + ctx.getResources().getString(R.string.app_name) + ". Click on Permission then enable storage permission.", Toast.LENGTH_LONG).show();
					}
					else if(!imageFile.exists()) {
						Toast.makeText(ctx, "Download Image First, Then Share" , Toast.LENGTH_SHORT).show();
					}
					else {

						Uri uri;
						if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
							uri = Uri.fromFile(imageFile);
						}else {
							uri = FileProvider.getUriForFile(ctx, "com.velvitia.provider", imageFile);
						}

						Intent intent = new Intent(ctx, ImageViewActivity.class);
						intent.putExtra("imageUri", uri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						ctx.startActivity(intent);
					}
				}
			});

		}
		else {
			viewHolder.zoomImage.setVisibility(View.GONE);
		}


		// A null current user id means nobody is logged in. The comment, like, whatsapp, share and
		// report buttons all send such users to ProfileActivity instead.
		viewHolder.postCommentIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(BaseActivity.getCurrUserId()==null) {
					Intent intent = new Intent(ctx, ProfileActivity.class);
					ctx.startActivity(intent);
				}
				else {
					Intent intent = new Intent(ctx, CommentsActivity.class);
					intent.putExtra("post_key", mObjectId);
					ctx.startActivity(intent);
				}
			}
		});

		viewHolder.postLikeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(BaseActivity.getCurrUserId()==null) {
					Intent intent = new Intent(ctx, ProfileActivity.class);
					ctx.startActivity(intent);
				}
				else {
					// The like button toggles. If no Like row for this user and post exists, one
					// is created and the heart is filled. If one does, the first match is deleted
					// and the heart is emptied. With two rows for the same pair, one tap removes
					// only the first.
					ParseQuery<ParseObject> likes_query = ParseQuery.getQuery("Like");
					likes_query.whereEqualTo("userId", BaseActivity.getCurrUserId());
					likes_query.whereEqualTo("postId", mObjectId);
					likes_query.findInBackground(new FindCallback<ParseObject>() {
						public void done(List<ParseObject> likeList, ParseException e) {
							// A failed query is ignored, and the icon and count stay as they were.
							if (e == null) {
								if (likeList.size() == 0) {
									// User not yet like the current post, adding it to his/her like list
									final ParseObject likes = new ParseObject("Like");
									likes.put("userId", BaseActivity.getCurrUserId());
									likes.put("postId", mObjectId);
									likes.saveInBackground(new SaveCallback() {
										public void done(ParseException e) {
											if (e == null) {

												// The heart and count change only after the save has
												// succeeded. The count refresh gets the same stored
												// mLike as at bind time.
												viewHolder.postLikeIcon.setImageDrawable(ContextCompat.getDrawable(CustomApplication.getInstance(), R.drawable.heart_full));
												BaseActivity.update_like_number(mObjectId,viewHolder.postTextLike,mLike);
											}
										}
									});

								} else {
									// User already liked the current post, now trying to unlike the current post by removing it from his/her like list
									likeList.get(0).deleteInBackground(new DeleteCallback() {
										// The icon switches to empty and the count refreshes once
										// the delete has succeeded.
										public void done(ParseException e) {
											if (e == null) {
												viewHolder.postLikeIcon.setImageDrawable(ContextCompat.getDrawable(CustomApplication.getInstance(), R.drawable.heart_empty));
												BaseActivity.update_like_number(mObjectId,viewHolder.postTextLike,mLike);
											}
										}
									});
								}
							}
						}
					});
				}
			}
		});

		viewHolder.whatsappIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The text built here is, for example, "-By App u" for app_name "App" and
				// app_share_url "u". For a text post, two newlines and the description follow. For
				// other posts, the caption follows only when it is non-empty; otherwise shareText
				// stays null and only the file is sent.
				String ShareMessageText;

				if(BaseActivity.getCurrUserId()==null) {
					Intent intent = new Intent(ctx, ProfileActivity.class);
					ctx.startActivity(intent);
				}
				else {
					if(viewHolder.shareText!=null) {
						// shareText is static and shared by every row, so it is cleared first to
						// drop text left by an earlier share.
						viewHolder.shareText = null;
					}
					ShareMessageText = "-"+"By "+ctx.getResources().getString(R.string.app_name)+" "+ctx.getResources().getString(R.string.app_share_url);
					if(mPostType.equals("text")) {
						viewHolder.shareText = ShareMessageText + "\n\n" + mDescription;
					}
					else {
						if(!mCaption.isEmpty()) {
							viewHolder.shareText = ShareMessageText + "\n\n" + mCaption;
						}

						if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							Toast.makeText(ctx, "Give permission for Storage, Go to Setting -> Apps find " + ctx.getResources().getString(R.string.app_name) + ". Click on Permission then enable storage permission.", Toast.LENGTH_LONG).show();
							return;
						}

						//check image or gif or video file is already downloaded
						final File newFile = BaseActivity.getFilename(mObjectId, mFileUrl);
						// Only the toast uses this label. A gif post without a local file shows
						// "Download gif First, Then Share".
						String filetype = null;
						if (mPostType.equals("image")) {
							filetype = "image";
						} else if (mPostType.equals("gif")) {
							filetype = "gif";
						} else if (mPostType.equals("video")) {
							filetype = "video";
						} else if (mPostType.equals("text")) {
							filetype = "text";
						}

						if (!newFile.exists()) {
							Toast.makeText(ctx, "Download " + filetype + " First, Then Share", Toast.LENGTH_SHORT).show();
							return;
						}

						// fileOnMobile is static, and is set just before the task starts so the
						// task reads this post's file.
						if(viewHolder.fileOnMobile!=null) {
							viewHolder.fileOnMobile = null;
						}
						viewHolder.fileOnMobile = newFile;
					}
					// The counter is raised as soon as the app is found, before the share task has
					// run.
					if (BaseActivity.isAppInstalled(ctx, "com.whatsapp")) {

						BaseActivity.increase_whatsapp_number(mObjectId, viewHolder.postTextWhatsapp, mWhatsapp);

						// execute only queues the task, and onPostExecute runs later on the main
						// thread. So the dismiss call below runs before the share intent is
						// started.
						viewHolder.setProgressDialog(ProgressDialog.show(ctx, "", ctx.getString(R.string.openning_whatsapp_message), true, true));
						// This value makes the share tasks send straight to the com.whatsapp
						// package instead of opening a chooser.
						viewHolder.shareTarget="Whatsapp";

						//Check conditions for image/gif/video/text and start sharing it
						if (mPostType.equals("image")) {
							new ViewHolder.share_Image_Post().execute();
						} else if (mPostType.equals("gif")) {
							new ViewHolder.share_Gif_Post().execute();
						} else if (mPostType.equals("video")) {
							new ViewHolder.share_Video_Post().execute();
						} else if (mPostType.equals("text")) {
							new ViewHolder.share_Text_Post().execute();
						}

						viewHolder.getProgressDialog().dismiss();
					}
					else {
						Toast.makeText(ctx, "Whatsapp not installed", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Toggles the extra menu with a show or hide animation. The report and share icons are
		// shown and hidden along with it.
		viewHolder.shareMoreMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){

				Animation animation;

				if (viewHolder.shareMoreContainer.getVisibility() == View.VISIBLE) {
					animation=AnimationUtils.loadAnimation(ctx, R.anim.category_holder_hide);
					viewHolder.shareMoreContainer.setVisibility(View.GONE);
					viewHolder.postReportIcon.setVisibility(View.GONE);
					viewHolder.postShareIcon.setVisibility(View.GONE);
				}
				else {
					animation=AnimationUtils.loadAnimation(ctx, R.anim.category_holder_show);
					viewHolder.shareMoreContainer.setVisibility(View.VISIBLE);
					viewHolder.postReportIcon.setVisibility(View.VISIBLE);
					viewHolder.postShareIcon.setVisibility(View.VISIBLE);
				}
				//Invoking the animation
				viewHolder.shareMoreContainer.startAnimation(animation);
			}
		});

		// Follows the same steps as the whatsapp button, without the installed-app check or the
		// counter increase. shareTarget "more" makes the tasks open a system chooser.
		viewHolder.postShareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String ShareMessageText;

				if(BaseActivity.getCurrUserId()==null) {
					Intent intent = new Intent(ctx, ProfileActivity.class);
					ctx.startActivity(intent);
				}
				else {
					if(viewHolder.shareText!=null) {
						viewHolder.shareText = null;
					}

					ShareMessageText = "-"+"By "+ctx.getResources().getString(R.string.app_name)+" "+ctx.getResources().getString(R.string.app_share_url);
					if(mPostType.equals("text"))	{
						viewHolder.shareText = ShareMessageText + "\n\n" + mDescription;
					}
					else {
						if(!mCaption.isEmpty()) {
							viewHolder.shareText = ShareMessageText + "\n\n" + mCaption;
						}

						if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							Toast.makeText(ctx, "Give permission for Storage, Go to Setting -> Apps find " + ctx.getResources().getString(R.string.app_name) + ". Click on Permission then enable storage permission.", Toast.LENGTH_LONG).show();
							return;
						}

						final File newFile = BaseActivity.getFilename(mObjectId, mFileUrl);
						String filetype = null;
						if (mPostType.equals("image")) {
							filetype = "image";
						} else if (mPostType.equals("gif")) {
							filetype = "gif";
						} else if (mPostType.equals("video")) {
							filetype = "video";
						} else if (mPostType.equals("text")) {
							filetype = "text";
						}

						if (!newFile.exists()) {
							Toast.makeText(ctx, "Download " + filetype + " First, Then Share", Toast.LENGTH_SHORT).show();
							return;
						}

						if(viewHolder.fileOnMobile!=null) {
							viewHolder.fileOnMobile = null;
						}
						viewHolder.fileOnMobile = newFile;
					}

					viewHolder.setProgressDialog(ProgressDialog.show(ctx, "", ctx.getString(R.string.openning_share_message), true, true));
					viewHolder.shareTarget="more";

					//Check conditions for image/gif/video/text and start sharing it
					if (mPostType.equals("image")) {
						new ViewHolder.share_Image_Post().execute();
					} else if (mPostType.equals("gif")) {
						new ViewHolder.share_Gif_Post().execute();
					} else if (mPostType.equals("video")) {
						new ViewHolder.share_Video_Post().execute();
					} else if (mPostType.equals("text")) {
						new ViewHolder.share_Text_Post().execute();
					}

					viewHolder.getProgressDialog().dismiss();

				}
			}
		});

		viewHolder.postReportIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(BaseActivity.getCurrUserId()==null) {
					Intent intent = new Intent(ctx, ProfileActivity.class);
					ctx.startActivity(intent);
				}
				else {
					// Opens the report dialog. Its Context comes from the static ViewHolder.view,
					// not from this row.
					viewHolder.post_Report_Screen(mObjectId);
				}
			}
		});

		// For objectId "abc", the cached preview is looked for at "<external
		// storage>/Rs10AppData/Media/abc.jpg" and loaded from there through a URI built as above.
		// Otherwise the remote picture is loaded and saved.
		String cachedImagePath = Environment.getExternalStorageDirectory() + "/Rs10AppData/Media/" + mObjectId + ".jpg";
		File cachedImageFile = new File(cachedImagePath);
		if (cachedImageFile.exists()) {
			Uri uri;
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
				uri = Uri.fromFile(cachedImageFile);
			}else {
				uri = FileProvider.getUriForFile(ctx, "com.velvitia.provider", cachedImageFile);
			}

			Glide.with(ctx).asBitmap().load(uri).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					// Set resource bitmap to your ImageView
					viewHolder.imageView.setImageBitmap(resource);
				}
			});
		}
		else {
			Glide.with(ctx).asBitmap().load(mImageUrl).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					// Set resource bitmap to your ImageView
					viewHolder.imageView.setImageBitmap(resource);

					// The downloaded preview is written as a JPEG at quality 70 to the file
					// getFilename gives for the post id and the preview URL.
					String destinationFile = BaseActivity.getFilename(mObjectId,mImageUrl).getAbsolutePath();

					FileOutputStream out;

					try
					{
						// If the file cannot be opened, the FileNotFoundException is caught below.
						// The picture is shown but not saved.
						out = new FileOutputStream(destinationFile);
						// Write the compressed bitmap at the destination specified by filename.
						resource.compress(Bitmap.CompressFormat.JPEG, 70, out);
						out.close();
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
					}
				}
			});

		}
	}


	/**
	 * Drops the bitmap when the row is unbound, so a recycled row does not keep the old picture
	 * alive.
	 */
	@Override
	public void unbindView(ViewHolder holder) {
		super.unbindView(holder);
		holder.imageView.setImageDrawable(null);

	}

	/**
	 * FastAdapter uses this id as the view type, so it must differ from every other item type in
	 * the same adapter.
	 */
	@Override
	public int getType() {
		return R.id.fastadapter_simple_image_item_id;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.simple_image_item;
	}

	private void setReportCount() {
	}

	public void setReportNumber(int increment) {
	}

	/**
	 * FastAdapter calls this with the view inflated from getLayoutRes.
	 */
	@Override
	public ViewHolder getViewHolder(View v) {
		return new ViewHolder(v);
	}

	/**
	 * Holds the ButterKnife-bound views of one row. The share tasks are static nested classes and
	 * cannot reach a holder instance, so the data they need lives in static fields shared by all
	 * holders.
	 */
	protected static class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.item_image_img) protected ImageView imageView;
		@BindView(R.id.item_image_name) protected TextView imageName;
		@BindView(R.id.post_author_name) protected TextView postAuthorName;
		@BindView(R.id.post_author_status) protected TextView postAuthorStatus;
		@BindView(R.id.post_author_icon) protected ImageView postAuthorIcon;
		@BindView(R.id.text_post_content) protected TextView textPostContent;
		@BindView(R.id.text_post_container) protected ScrollView textPostContainer;
		@BindView(R.id.gif_download) protected ImageView gifDownload;
		@BindView(R.id.video_download) protected ImageView videoDownload;
		@BindView(R.id.gif_play) protected ImageView gifPlay;
		@BindView(R.id.gif_url_play) protected ImageView gifUrlPlay;
		@BindView(R.id.video_play) protected ImageView videoPlay;
		@BindView(R.id.video_url_play) protected ImageView videoUrlPlay;
		/**
		 * One progress bar serves both the gif and video downloads.
		 */
		@BindView(R.id.file_download_progress) protected ProgressBar fileDownload;
		@BindView(R.id.image_zoom) protected ImageView zoomImage;
		@BindView(R.id.post_text_like) protected TextView postTextLike;
		@BindView(R.id.post_text_whatsapp) protected TextView postTextWhatsapp;
		@BindView(R.id.post_text_comments) protected TextView postTextComment;
		@BindView(R.id.post_like_icon) protected ImageView postLikeIcon;
		@BindView(R.id.whatsapp) protected ImageView whatsappIcon;
		@BindView(R.id.post_comment_icon) protected ImageView postCommentIcon;
		@BindView(R.id.post_report_icon) protected ImageView postReportIcon;
		@BindView(R.id.post_share_icon) protected ImageView postShareIcon;
		@BindView(R.id.share_more_menu) protected ImageView shareMoreMenu;
		@BindView(R.id.share_more_container) protected LinearLayout shareMoreContainer;

		private ProgressDialog progressDialog;

		/**
		 * Local file to share. Set by the share buttons for non-text posts and read by the gif,
		 * video and image tasks.
		 */
		static File fileOnMobile = null;
		static String shareText = null;
		/**
		 * Either "Whatsapp" or "more", set just before a share task runs. The tasks call equals on
		 * it, so it must be set before any task executes.
		 */
		static String shareTarget;

		/**
		 * Each constructor overwrites this with its own row view. The share tasks and the report
		 * dialog take their Context from whichever holder was created last.
		 */
		protected static FrameLayout view = null;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
			// The cast requires the root of simple_image_item to be a FrameLayout; any other root
			// type throws ClassCastException here.
			ViewHolder.view = (FrameLayout) view;

			// With adjustViewBounds off, the image keeps the size the layout gives it instead of
			// resizing to the bitmap's aspect ratio. layoutParams is read here but not used.
			imageView.setAdjustViewBounds(false);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
		}
		public ProgressDialog getProgressDialog() {
			return progressDialog;
		}

		public void setProgressDialog(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		/**
		 * doInBackground does nothing, so all the work is in onPostExecute on the main thread,
		 * which sends shareText as text/plain.
		 */
		public static class share_Text_Post extends AsyncTask<String, Void, String> {
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... strings) {
				return null;
			}

			@Override
			protected void onPostExecute(String Response) {
				super.onPostExecute(Response);

				// shareTarget is "Whatsapp" for the WhatsApp icon and "more" for the general
				// share icon. Any other value goes to the chooser.
				if(shareTarget.equals("Whatsapp")) {

					// The app is checked again here. If it is gone, nothing is sent and no message
					// is shown.
					if (BaseActivity.isAppInstalled(view.getContext(), "com.whatsapp")) {
						Intent intent = new Intent();
						intent.setType("text/plain");
						intent.setPackage("com.whatsapp");
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_TEXT, shareText);
						view.getContext().startActivity(intent);
					}
				}
				else {
					// Exceptions from starting the chooser are only printed.
					try {
						Intent intent = new Intent();
						intent.setType("text/plain");
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_TEXT, shareText);
						view.getContext().startActivity(Intent.createChooser(intent, "Select the App to Share"));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Runs writeTextOnImage on fileOnMobile and shares the file it returns. A null result
		 * shows a toast and stops before any intent is built.
		 */
		public static class share_Image_Post extends AsyncTask<String, Void, String> {
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... strings) {
				return null;
			}

			@Override
			protected void onPostExecute(String Response) {
				super.onPostExecute(Response);
				Uri uri;

				File newWriteFile = BaseActivity.writeTextOnImage(view.getContext(), fileOnMobile);
				if (newWriteFile == null) {
					Toast.makeText(view.getContext(), "Couldn't share the image. Please try again", Toast.LENGTH_LONG).show();
					return;
				}

				if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
					uri = Uri.fromFile(newWriteFile);
				}else {
					uri = FileProvider.getUriForFile(view.getContext(), "com.velvitia.provider", newWriteFile);
				}

				if(shareTarget.equals("Whatsapp")) {

					if (BaseActivity.isAppInstalled(view.getContext(), "com.whatsapp")) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setPackage("com.whatsapp");
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_TEXT, shareText);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						view.getContext().startActivity(intent);
					}
				}
				else {
					try {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_TEXT, shareText);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						view.getContext().startActivity(Intent.createChooser(intent, "Select the App to Share"));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}

		public static class share_Gif_Post extends AsyncTask<String, Void, String> {
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... strings) {
				return null;
			}

			@Override
			protected void onPostExecute(String Response) {
				super.onPostExecute(Response);
				Uri uri;

				// fileOnMobile must be set here; the share buttons only start this task after
				// finding that file.
				if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
					uri = Uri.fromFile(fileOnMobile);
				}else {
					uri = FileProvider.getUriForFile(view.getContext(), "com.velvitia.provider", fileOnMobile);
				}

				if(shareTarget.equals("Whatsapp")) {

					if (BaseActivity.isAppInstalled(view.getContext(), "com.whatsapp")) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setPackage("com.whatsapp");
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_TEXT, shareText);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						view.getContext().startActivity(intent);
					}
				}
				else {
					try {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_TEXT, shareText);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						view.getContext().startActivity(Intent.createChooser(intent, "Select the App to Share"));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}


		public static class share_Video_Post extends AsyncTask<String, Void, String> {
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(String... strings) {
				return null;
			}

			@Override
			protected void onPostExecute(String Response) {
				super.onPostExecute(Response);
				Uri uri;

				if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
					uri = Uri.fromFile(fileOnMobile);
				}else {
					uri = FileProvider.getUriForFile(view.getContext(), "com.velvitia.provider", fileOnMobile);
				}

				if(shareTarget.equals("Whatsapp")) {

					if (BaseActivity.isAppInstalled(view.getContext(), "com.whatsapp")) {
						Intent intent = new Intent();
						intent.setType("video/*");
						intent.setPackage("com.whatsapp");
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_TEXT, shareText);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						view.getContext().startActivity(intent);
					}
				}
				else {
					try {
						Intent intent = new Intent();
						intent.setType("video/*");
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_TEXT, shareText);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						view.getContext().startActivity(Intent.createChooser(intent, "Select the App to Share"));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Shows a centred dialog without a title. Cancel, a touch outside or the back key closes
		 * it. OK saves a Report row for the post, closes the dialog and shows the crash_reporting
		 * message.
		 */
		public static void post_Report_Screen(final String postId) {

			final Dialog report_dialog = new Dialog(view.getContext());
			report_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			report_dialog.getWindow().getAttributes().gravity= Gravity.CENTER;
			report_dialog.setCanceledOnTouchOutside(true);
			report_dialog.setContentView(R.layout.post_report_dialog);
			report_dialog.setCancelable(true);
			report_dialog.show();

			Button cancel = report_dialog.findViewById(R.id.report_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					report_dialog.dismiss();
				}
			});

			Button ok = report_dialog.findViewById(R.id.report_ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					saveReportEntry(postId);
					report_dialog.dismiss();
					// Inside onClick the parameter named view hides the static field, so the field
					// is named through the class.
					Toast.makeText(ViewHolder.view.getContext(), R.string.crash_reporting, Toast.LENGTH_LONG).show();
				}
			});
		}

		/**
		 * Saves a Report row with the current user id and the post id. saveInBackground has no
		 * callback, so the toast in the dialog appears whether or not the save succeeds.
		 */
		public static void saveReportEntry(String postId) {
			ParseObject report = new ParseObject("Report");
			report.put("userId", BaseActivity.getCurrUserId());
			report.put("postId", postId);
			report.saveInBackground();
		}


	}

}
