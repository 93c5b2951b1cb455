package com.velvitia.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvitia.BaseActivity;
import com.velvitia.CustomApplication;
import com.velvitia.R;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * This Item represents a single comment of a user.
 */
public class SimpleCommentItem extends AbstractItem<SimpleCommentItem, SimpleCommentItem.ViewHolder> {
    private String mUserObjectId;
    private String mContent;
    private long mCommentTime;

    public SimpleCommentItem withUserObjectId(String userObjectId) {
        this.mUserObjectId = userObjectId;
        return this;
    }

    public SimpleCommentItem withContent(String content) {
        this.mContent = content;
        return this;
    }

    public SimpleCommentItem withCommentTime(long time) {
    	this.mCommentTime = time;
        return this;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);
        final Context ctx = viewHolder.itemView.getContext();

        // sets the comment text and its relative time
        viewHolder.commentText.setText(mContent);
        viewHolder.commentTime.setText(DateUtils.getRelativeTimeSpanString(mCommentTime));
        
        // looks up the author to show name and profile picture, caching the picture locally; the
        // row is marked with this item, so answers that come after it was rebound are dropped
        viewHolder.commentAuthorName.setTag(this);
        ParseQuery<ParseObject> userQuery = ParseQuery.getQuery("_User");
        userQuery.whereEqualTo("objectId", mUserObjectId);
        userQuery.findInBackground(new FindCallback<ParseObject>(){
            public void done(List<ParseObject> objects, ParseException e) {
                if (viewHolder.commentAuthorName.getTag() != SimpleCommentItem.this) {
                    return;
                }
                // An error, a null list and no match all fall back to the default icon and leave
                // the name text unchanged.
                if(e == null && objects != null && !objects.isEmpty())
                {
                    // Only the first match is used; objectId is expected to be unique.
                    String author = objects.get(0).getString("name");
                    viewHolder.commentAuthorName.setText(author);
                    if (objects.get(0).getParseFile("profilePicture") != null) {
                        final String finalIconUrl = objects.get(0).getParseFile("profilePicture").getUrl();
                        // Loads through the application context so the request does not depend on
                        // the activity lifetime.
                        Glide.with(CustomApplication.getInstance())
                                .asBitmap()
                                .load(finalIconUrl)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        // Set before caching so a failed write does not leave the
                                        // icon empty, unless the row shows another comment now.
                                        if (viewHolder.commentAuthorName.getTag() == SimpleCommentItem.this) {
                                            viewHolder.commentAuthorIcon.setImageBitmap(bitmap);
                                        }
                                        // The cache filename is derived from both user id and
                                        // picture URL, so a new picture gets its own file.
                                        String filename = BaseActivity.getProfilePicFilename(mUserObjectId, finalIconUrl).getAbsolutePath();
                                        // Writes as JPEG at quality 90; a write failure is only
                                        // logged and the bitmap is still shown.
                                        try (FileOutputStream fileOutputStream = new FileOutputStream(filename)) {
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        BaseActivity.setUserIcon(ctx, viewHolder.commentAuthorIcon);
                    }
                } else {
                    BaseActivity.setUserIcon(ctx, viewHolder.commentAuthorIcon);
                }
            }
        });
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);

        // Clears the icon so a recycled row does not briefly show the previous author's picture.
        holder.commentAuthorIcon.setImageDrawable(null);
    }

    //The viewHolder used for this item
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * This holder's root view.
         */
        protected LinearLayout view;
        @BindView(R.id.comment_author_icon)
        protected ImageView commentAuthorIcon;
        @BindView(R.id.comment_author_name)
        protected TextView commentAuthorName;
        @BindView(R.id.comment_text)
        protected TextView commentText;
        @BindView(R.id.comment_time)
       	protected TextView commentTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Requires the layout root to be a LinearLayout, otherwise the cast throws.
            view = (LinearLayout) itemView;
        }
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * defines the type defining this item. must be unique. preferably an id
     *
     * @return the type
     */
    @Override
    public int getType() {
        // Shares its id name with the image item; both items must not sit in one adapter with the
        // same type.
        return R.id.fastadapter_simple_image_item_id;
    }

    /**
     * defines the layout which will be used for this item in the list
     *
     * @return the layout for this item
     */
    @Override
    public int getLayoutRes() {
        return R.layout.comment_item;
    }
}
