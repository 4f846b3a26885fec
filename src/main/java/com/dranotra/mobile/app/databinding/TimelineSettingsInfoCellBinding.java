/*
 * Binds the timeline_settings_info_cell layout and exposes its one text view as a typed, non-null
 * field. Callers either inflate the layout, with or without a parent, or bind a view that was
 * already inflated from it. Each public shortcut reads DataBindingUtil's default component and
 * delegates to the matching overload that takes an explicit component. The subclass supplies the
 * text view through the protected constructor.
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

public abstract class TimelineSettingsInfoCellBinding extends ViewDataBinding {
  /**
   * Set once during construction and never reassigned, so it always refers to the view from this
   * binding's own tree.
   */
  @NonNull
  public final TextView infoText;

  protected TimelineSettingsInfoCellBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView infoText) {
    // The base class keeps the component and root and sizes its observable-field tracking from the
    // count, which is 0 for this layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.infoText = infoText;
  }

  @NonNull
  public static TimelineSettingsInfoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing attachToRoot true with a null root leaves nothing to attach to, so the view is
    // returned detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimelineSettingsInfoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TimelineSettingsInfoCellBinding>inflateInternal(inflater, R.layout.timeline_settings_info_cell, root, attachToRoot, component);
  }

  @NonNull
  public static TimelineSettingsInfoCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimelineSettingsInfoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must attach the returned root and supply layout params
    // itself.
    return ViewDataBinding.<TimelineSettingsInfoCellBinding>inflateInternal(inflater, R.layout.timeline_settings_info_cell, null, false, component);
  }

  public static TimelineSettingsInfoCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimelineSettingsInfoCellBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a timeline_settings_info_cell inflation, or the cast to this
    // binding type cannot hold.
    return (TimelineSettingsInfoCellBinding)bind(component, view, R.layout.timeline_settings_info_cell);
  }
}
