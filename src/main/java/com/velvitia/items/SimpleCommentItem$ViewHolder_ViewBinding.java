/*
 * Looks up the four views of a comment row by id in the given root view and stores them in the
 * fields of SimpleCommentItem.ViewHolder; unbind later clears those fields again.
 */
package com.velvitia.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvitia.R;

public class SimpleCommentItem$ViewHolder_ViewBinding implements Unbinder {
  private SimpleCommentItem.ViewHolder target;

  public SimpleCommentItem$ViewHolder_ViewBinding(SimpleCommentItem.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes construction fail with
    // a message naming the field.
    target.commentAuthorIcon = Utils.findRequiredViewAsType(source, R.id.comment_author_icon, "field 'commentAuthorIcon'", ImageView.class);
    target.commentAuthorName = Utils.findRequiredViewAsType(source, R.id.comment_author_name, "field 'commentAuthorName'", TextView.class);
    target.commentText = Utils.findRequiredViewAsType(source, R.id.comment_text, "field 'commentText'", TextView.class);
    target.commentTime = Utils.findRequiredViewAsType(source, R.id.comment_time, "field 'commentTime'", TextView.class);
  }

  @Override
  public void unbind() {
    SimpleCommentItem.ViewHolder target = this.target;
    // The target is nulled just below, so a second unbind call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentAuthorIcon = null;
    target.commentAuthorName = null;
    target.commentText = null;
    target.commentTime = null;
  }
}
