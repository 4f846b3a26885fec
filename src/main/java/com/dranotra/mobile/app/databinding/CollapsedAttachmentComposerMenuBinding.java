/*
 * Gives typed access to the two views of the collapsed attachment composer menu layout, either by
 * inflating R.layout.collapsed_attachment_composer_menu or by wrapping a view already inflated
 * from it. The two non-deprecated inflate overloads and bind(View) fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads. Those call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the layout id.
 * CollapsedAttachmentComposerMenuBindingImpl locates the views and passes them to the protected
 * constructor.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;

public abstract class CollapsedAttachmentComposerMenuBinding extends ViewDataBinding {
  /**
   * The layout root, filled from slot 0 of the view array the implementation maps.
   */
  @NonNull
  public final FrameLayout collapsedItemContainer;

  @NonNull
  public final FARecyclerView collapsedItemList;

  /**
   * Protected so that only a subclass that has already located both views can build the binding;
   * the views are stored as passed.
   */
  protected CollapsedAttachmentComposerMenuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout collapsedItemContainer, FARecyclerView collapsedItemList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collapsedItemContainer = collapsedItemContainer;
    this.collapsedItemList = collapsedItemList;
  }

  @NonNull
  public static CollapsedAttachmentComposerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CollapsedAttachmentComposerMenuBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root at once; with false, root only
    // supplies layout parameters and the caller adds getRoot() itself.
    return ViewDataBinding.<CollapsedAttachmentComposerMenuBinding>inflateInternal(inflater, R.layout.collapsed_attachment_composer_menu, root, attachToRoot, component);
  }

  @NonNull
  public static CollapsedAttachmentComposerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CollapsedAttachmentComposerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the inflated layout is not attached anywhere.
    return ViewDataBinding.<CollapsedAttachmentComposerMenuBinding>inflateInternal(inflater, R.layout.collapsed_attachment_composer_menu, null, false, component);
  }

  public static CollapsedAttachmentComposerMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CollapsedAttachmentComposerMenuBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library returning the binding class registered for this layout id.
    return (CollapsedAttachmentComposerMenuBinding)bind(component, view, R.layout.collapsed_attachment_composer_menu);
  }
}
