/*
 * Exposes the two text views of the timeline important-header layout as typed fields. It also
 * supplies static factories that either inflate that layout or wrap a view that is already
 * inflated. Every factory ends in ViewDataBinding with R.layout.item_timeline_important_header.
 * The overloads without a component argument pass DataBindingUtil's default component. The object
 * returned is the concrete binding that the data binding library builds for this layout.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

@SuppressWarnings("unchecked")
public abstract class ItemTimelineImportantHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView importantLabel;

  @NonNull
  public final TextView seeAllButton;

  /**
   * Only stores the views found by the concrete binding. The local field count is passed on so the
   * base class can size its table of observed fields.
   */
  protected ItemTimelineImportantHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView importantLabel, TextView seeAllButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.importantLabel = importantLabel;
    this.seeAllButton = seeAllButton;
  }

  @NonNull
  public static ItemTimelineImportantHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies the layout parameters for the inflated view. The view is added to root only
    // when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTimelineImportantHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Marked deprecated, but every public inflate overload with a parent ends here, with the
    // component either given or defaulted.
    return ViewDataBinding.<ItemTimelineImportantHeaderBinding>inflateInternal(inflater, R.layout.item_timeline_important_header, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTimelineImportantHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTimelineImportantHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the new root view is neither attached nor
    // given layout parameters from a container.
    return ViewDataBinding.<ItemTimelineImportantHeaderBinding>inflateInternal(inflater, R.layout.item_timeline_important_header, null, false, component);
  }

  public static ItemTimelineImportantHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTimelineImportantHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library checks the view's layout tag against this layout id before building or reusing a
    // binding. The cast relies on that check.
    return (ItemTimelineImportantHeaderBinding)bind(component, view, R.layout.item_timeline_important_header);
  }
}
