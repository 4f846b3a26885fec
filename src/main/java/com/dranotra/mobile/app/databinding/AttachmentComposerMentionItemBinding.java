/*
 * Typed handle on the mention item layout, exposing an icon RoundedImageView, a LinearLayout with
 * id root_view, and a title TextView. Static inflate overloads build the view tree from the layout
 * resource, and bind attaches to an existing root. The overloads without a component use the
 * default DataBindingComponent and defer to the deprecated ones, which call the ViewDataBinding
 * helpers.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class AttachmentComposerMentionItemBinding extends ViewDataBinding {
  @NonNull
  public final com.dranotra.mobile.app.common.widgets.RoundedImageView icon;

  /**
   * This is an inner LinearLayout found by id, not the layout's outermost view that getRoot
   * returns.
   */
  @NonNull
  public final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.TextView title;

  /**
   * Views arrive in icon, rootView, title order, whatever their slot numbers in the subclass.
   */
  protected AttachmentComposerMentionItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      com.dranotra.mobile.app.common.widgets.RoundedImageView icon,
      android.widget.LinearLayout rootView,
      android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.rootView = rootView;
    this.title = title;
  }

  @NonNull
  public static AttachmentComposerMentionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentComposerMentionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root. With false, root only supplies
    // layout params.
    return ViewDataBinding.<AttachmentComposerMentionItemBinding>inflateInternal(inflater, R.layout.attachment_composer_mention_item, root, attachToRoot, component);
  }

  @NonNull
  public static AttachmentComposerMentionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentComposerMentionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AttachmentComposerMentionItemBinding>inflateInternal(inflater, R.layout.attachment_composer_mention_item, null, false, component);
  }

  /**
   * The view must be the root of the mention item layout.
   */
  public static AttachmentComposerMentionItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttachmentComposerMentionItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (AttachmentComposerMentionItemBinding)bind(component, view, R.layout.attachment_composer_mention_item);
  }
}
