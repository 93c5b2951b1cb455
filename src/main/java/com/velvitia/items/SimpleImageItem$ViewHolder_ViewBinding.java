/*
 * Connects a SimpleImageItem.ViewHolder to the views of its row layout: the constructor finds each
 * view by id in the source view and assigns it to the matching holder field, and unbind later sets
 * every one of those fields back to null. The holder is kept in one field, which acts as the
 * bound-or-cleared state between the two calls. A field that is added to the holder must be
 * assigned in the constructor and also cleared in unbind, or it will keep pointing at its view
 * after unbinding.
 */
package com.velvitia.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvitia.R;

public class SimpleImageItem$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder from construction until unbind; null means the bindings have been cleared.
   */
  private SimpleImageItem.ViewHolder target;

  /**
   * The source is the row's root view; the holder's fields are set in place rather than returned.
   */
  public SimpleImageItem$ViewHolder_ViewBinding(SimpleImageItem.ViewHolder target, View source) {
    this.target = target;

    // Every lookup here is required, so a missing id or a mismatched view class fails construction
    // with a message that names the field; the assignments are independent, so their order does
    // not matter.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image_img, "field 'imageView'", ImageView.class);
    target.imageName = Utils.findRequiredViewAsType(source, R.id.item_image_name, "field 'imageName'", TextView.class);
    // Unlike most of the fields, this one is bound as a ScrollView, so the layout must use that
    // class for this id.
    target.textPostContainer = Utils.findRequiredViewAsType(source, R.id.text_post_container, "field 'textPostContainer'", ScrollView.class);
    target.textPostContent = Utils.findRequiredViewAsType(source, R.id.text_post_content, "field 'textPostContent'", TextView.class);
    target.videoUrlPlay = Utils.findRequiredViewAsType(source, R.id.video_url_play, "field 'videoUrlPlay'", ImageView.class);
    target.videoPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'videoPlay'", ImageView.class);
    target.videoDownload = Utils.findRequiredViewAsType(source, R.id.video_download, "field 'videoDownload'", ImageView.class);
    target.gifUrlPlay = Utils.findRequiredViewAsType(source, R.id.gif_url_play, "field 'gifUrlPlay'", ImageView.class);
    target.gifPlay = Utils.findRequiredViewAsType(source, R.id.gif_play, "field 'gifPlay'", ImageView.class);
    target.gifDownload = Utils.findRequiredViewAsType(source, R.id.gif_download, "field 'gifDownload'", ImageView.class);
    // This field is bound to a ProgressBar, not an ImageView, despite its name.
    target.fileDownload = Utils.findRequiredViewAsType(source, R.id.file_download_progress, "field 'fileDownload'", ProgressBar.class);
    target.zoomImage = Utils.findRequiredViewAsType(source, R.id.image_zoom, "field 'zoomImage'", ImageView.class);
    target.postTextComment = Utils.findRequiredViewAsType(source, R.id.post_text_comments, "field 'postTextComment'", TextView.class);
    target.postCommentIcon = Utils.findRequiredViewAsType(source, R.id.post_comment_icon, "field 'postCommentIcon'", ImageView.class);
    target.postTextLike = Utils.findRequiredViewAsType(source, R.id.post_text_like, "field 'postTextLike'", TextView.class);
    target.postLikeIcon = Utils.findRequiredViewAsType(source, R.id.post_like_icon, "field 'postLikeIcon'", ImageView.class);
    target.postTextWhatsapp = Utils.findRequiredViewAsType(source, R.id.post_text_whatsapp, "field 'postTextWhatsapp'", TextView.class);
    target.whatsappIcon = Utils.findRequiredViewAsType(source, R.id.whatsapp, "field 'whatsappIcon'", ImageView.class);
    target.postAuthorIcon = Utils.findRequiredViewAsType(source, R.id.post_author_icon, "field 'postAuthorIcon'", ImageView.class);
    target.postAuthorName = Utils.findRequiredViewAsType(source, R.id.post_author_name, "field 'postAuthorName'", TextView.class);
    target.postAuthorStatus = Utils.findRequiredViewAsType(source, R.id.post_author_status, "field 'postAuthorStatus'", TextView.class);
    target.shareMoreMenu = Utils.findRequiredViewAsType(source, R.id.share_more_menu, "field 'shareMoreMenu'", ImageView.class);
    // The share container is bound as a LinearLayout, so the layout must use that class for it.
    target.shareMoreContainer = Utils.findRequiredViewAsType(source, R.id.share_more_container, "field 'shareMoreContainer'", LinearLayout.class);
    target.postReportIcon = Utils.findRequiredViewAsType(source, R.id.post_report_icon, "field 'postReportIcon'", ImageView.class);
    target.postShareIcon = Utils.findRequiredViewAsType(source, R.id.post_share_icon, "field 'postShareIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reads the holder into a local before the field is nulled, so the clearing below still has a
    // reference to work on.
    SimpleImageItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first makes any later unbind call throw at the check above.
    this.target = null;

    // Each field assigned in the constructor is set back to null here, which drops the holder's
    // references to the views of the row.
    target.imageView = null;
    target.imageName = null;
    target.textPostContainer = null;
    target.textPostContent = null;
    target.videoUrlPlay = null;
    target.videoPlay = null;
    target.videoDownload = null;
    target.gifUrlPlay = null;
    target.gifPlay = null;
    target.gifDownload = null;
    target.fileDownload = null;
    target.zoomImage = null;
    target.postTextComment = null;
    target.postCommentIcon = null;
    target.postTextLike = null;
    target.postLikeIcon = null;
    target.postTextWhatsapp = null;
    target.whatsappIcon = null;
    target.postAuthorIcon = null;
    target.postAuthorName = null;
    target.postAuthorStatus = null;
    target.shareMoreMenu = null;
    target.shareMoreContainer = null;
    target.postReportIcon = null;
    target.postShareIcon = null;
  }
}
