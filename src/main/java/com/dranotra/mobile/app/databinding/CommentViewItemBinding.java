/*
 * Gives typed access to the eleven views of a comment list item, either by inflating
 * R.layout.comment_view_item or by wrapping a view already inflated from it. The views include the
 * avatar, title and body text, the attachment preview, a CommentExtraInfoView and a nested
 * FARecyclerView. The two non-deprecated inflate overloads and bind(View) fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads, which call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the layout id.
 * CommentViewItemBindingImpl locates the views and, on each rebind, sets the link text color of
 * commentBody.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.view.avatar.FlexAvatarView;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.dranotra.mobile.app.module.timeline.message.CommentExtraInfoView;

public abstract class CommentViewItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView commentAttachmentContainer;

  @NonNull
  public final ImageView commentAttachmentPreview;

  /**
   * The only view the implementation updates during executeBindings, where its link text color is
   * set. Code elsewhere that sets this color may be overwritten on the next rebind.
   */
  @NonNull
  public final TextView commentBody;

  @NonNull
  public final LinearLayout commentBubble;

  @NonNull
  public final LinearLayout commentContainer;

  /**
   * A custom view instance, not a nested binding, so its own child views are reached through that
   * view rather than through this class.
   */
  @NonNull
  public final CommentExtraInfoView commentExtraInfoView;

  /**
   * Filled from the last slot, 11, of the implementation's mapped array.
   */
  @NonNull
  public final FARecyclerView commentList;

  @NonNull
  public final FlexAvatarView commentProfilePicture;

  @NonNull
  public final TextView commentTitle;

  /**
   * A separate TextView from commentTitle (slot 6); it comes from slot 4.
   */
  @NonNull
  public final TextView commentTitleNoBody;

  @NonNull
  public final ImageView giphyWatermark;

  /**
   * The parameter order differs from the slot order: the implementation passes bindings[7], [8],
   * [1] and so on. Any change here must be mirrored in those casts.
   */
  protected CommentViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView commentAttachmentContainer, ImageView commentAttachmentPreview,
      TextView commentBody, LinearLayout commentBubble, LinearLayout commentContainer,
      CommentExtraInfoView commentExtraInfoView, FARecyclerView commentList,
      FlexAvatarView commentProfilePicture, TextView commentTitle, TextView commentTitleNoBody,
      ImageView giphyWatermark) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentAttachmentContainer = commentAttachmentContainer;
    this.commentAttachmentPreview = commentAttachmentPreview;
    this.commentBody = commentBody;
    this.commentBubble = commentBubble;
    this.commentContainer = commentContainer;
    this.commentExtraInfoView = commentExtraInfoView;
    this.commentList = commentList;
    this.commentProfilePicture = commentProfilePicture;
    this.commentTitle = commentTitle;
    this.commentTitleNoBody = commentTitleNoBody;
    this.giphyWatermark = giphyWatermark;
  }

  @NonNull
  public static CommentViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommentViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root at once; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<CommentViewItemBinding>inflateInternal(inflater, R.layout.comment_view_item, root, attachToRoot, component);
  }

  @NonNull
  public static CommentViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommentViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the inflated item unattached.
    return ViewDataBinding.<CommentViewItemBinding>inflateInternal(inflater, R.layout.comment_view_item, null, false, component);
  }

  public static CommentViewItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommentViewItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning the binding class registered for this layout id.
    return (CommentViewItemBinding)bind(component, view, R.layout.comment_view_item);
  }
}
