/*
 * Typed handle on the mention popup window layout, whose one exposed view is the FARecyclerView
 * mentionsList. Callers build it with a static inflate overload, or wrap an already inflated root
 * with bind. Overloads that take no component supply the default DataBindingComponent and call the
 * deprecated forms, which hand the layout resource to the ViewDataBinding library.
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

public abstract class AttachmentComposerMentionPopupWindowBinding extends ViewDataBinding {
  @NonNull
  public final com.dranotra.mobile.app.common.widgets.FARecyclerView mentionsList;

  /**
   * Receives the list view already located by the subclass. _localFieldCount sets how many
   * observable fields the base class tracks.
   */
  protected AttachmentComposerMentionPopupWindowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, com.dranotra.mobile.app.common.widgets.FARecyclerView mentionsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mentionsList = mentionsList;
  }

  @NonNull
  public static AttachmentComposerMentionPopupWindowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentComposerMentionPopupWindowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<AttachmentComposerMentionPopupWindowBinding>inflateInternal(inflater, R.layout.attachment_composer_mention_popup_window, root, attachToRoot, component);
  }

  /**
   * No parent is given and attachToRoot is false, so the returned root is detached and has no
   * parent layout params.
   */
  @NonNull
  public static AttachmentComposerMentionPopupWindowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentComposerMentionPopupWindowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<AttachmentComposerMentionPopupWindowBinding>inflateInternal(inflater, R.layout.attachment_composer_mention_popup_window, null, false, component);
  }

  /**
   * Not marked NonNull. The view must be the root of the popup window layout.
   */
  public static AttachmentComposerMentionPopupWindowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttachmentComposerMentionPopupWindowBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (AttachmentComposerMentionPopupWindowBinding)bind(component, view, R.layout.attachment_composer_mention_popup_window);
  }
}
