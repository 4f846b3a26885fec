/*
 * Gives typed access to the eleven views of the comment extra info layout: its text views, linear
 * containers and no-likes icon. It obtains them either by inflating
 * R.layout.comment_extra_info_view or by wrapping a view already inflated from that layout. The
 * two non-deprecated inflate overloads and bind(View) fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads, which call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the layout id.
 * CommentExtraInfoViewBindingImpl locates the views and passes them to the constructor. The layout
 * root has no field here.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class CommentExtraInfoViewBinding extends ViewDataBinding {
  /**
   * Filled from slot 2 of the implementation's mapped view array, not slot 1, since slot order
   * follows the layout and not field order.
   */
  @NonNull
  public final TextView commentExtraInfo;

  @NonNull
  public final TextView commentExtraInfoDate;

  /**
   * Filled from slot 1, the first id the implementation maps.
   */
  @NonNull
  public final LinearLayout commentExtraInfoEditedContainer;

  /**
   * The TextView inside the like toggle; its LinearLayout container is a separate field.
   */
  @NonNull
  public final TextView commentExtraInfoLikeToggle;

  @NonNull
  public final LinearLayout commentExtraInfoLikeToggleContainer;

  /**
   * Slot 6; its text and icon children sit at slots 7 and 8.
   */
  @NonNull
  public final LinearLayout commentExtraInfoNoLikesContainer;

  @NonNull
  public final ImageView commentExtraInfoNoLikesIcon;

  @NonNull
  public final TextView commentExtraInfoNoLikesText;

  @NonNull
  public final LinearLayout commentExtraInfoReplyContainer;

  @NonNull
  public final LinearLayout commentExtraInfoTranslateContainer;

  @NonNull
  public final TextView commentExtraInfoTranslateText;

  /**
   * The parameter order differs from the slot order: the implementation passes bindings[2], [3],
   * [1], [5], [4] and so on. Any change to this signature must be mirrored in those casts.
   */
  protected CommentExtraInfoViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView commentExtraInfo, TextView commentExtraInfoDate,
      LinearLayout commentExtraInfoEditedContainer, TextView commentExtraInfoLikeToggle,
      LinearLayout commentExtraInfoLikeToggleContainer,
      LinearLayout commentExtraInfoNoLikesContainer, ImageView commentExtraInfoNoLikesIcon,
      TextView commentExtraInfoNoLikesText, LinearLayout commentExtraInfoReplyContainer,
      LinearLayout commentExtraInfoTranslateContainer, TextView commentExtraInfoTranslateText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentExtraInfo = commentExtraInfo;
    this.commentExtraInfoDate = commentExtraInfoDate;
    this.commentExtraInfoEditedContainer = commentExtraInfoEditedContainer;
    this.commentExtraInfoLikeToggle = commentExtraInfoLikeToggle;
    this.commentExtraInfoLikeToggleContainer = commentExtraInfoLikeToggleContainer;
    this.commentExtraInfoNoLikesContainer = commentExtraInfoNoLikesContainer;
    this.commentExtraInfoNoLikesIcon = commentExtraInfoNoLikesIcon;
    this.commentExtraInfoNoLikesText = commentExtraInfoNoLikesText;
    this.commentExtraInfoReplyContainer = commentExtraInfoReplyContainer;
    this.commentExtraInfoTranslateContainer = commentExtraInfoTranslateContainer;
    this.commentExtraInfoTranslateText = commentExtraInfoTranslateText;
  }

  @NonNull
  public static CommentExtraInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so whatever DataBindingUtil.setDefaultComponent last installed
    // applies here.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommentExtraInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root at once; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<CommentExtraInfoViewBinding>inflateInternal(inflater, R.layout.comment_extra_info_view, root, attachToRoot, component);
  }

  @NonNull
  public static CommentExtraInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommentExtraInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the caller must attach getRoot() itself.
    return ViewDataBinding.<CommentExtraInfoViewBinding>inflateInternal(inflater, R.layout.comment_extra_info_view, null, false, component);
  }

  public static CommentExtraInfoViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommentExtraInfoViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning the binding class registered for this layout id.
    return (CommentExtraInfoViewBinding)bind(component, view, R.layout.comment_extra_info_view);
  }
}
