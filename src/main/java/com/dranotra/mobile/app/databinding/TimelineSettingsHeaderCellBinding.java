/*
 * Gives typed access to the single text view of the timeline_settings_header_cell layout, and
 * creates that binding either by inflating the layout or by wrapping a view already inflated from
 * it. Each overload without a component argument fetches DataBindingUtil's default component and
 * forwards to the overload that takes one. That overload passes the layout id to ViewDataBinding.
 * The concrete subclass supplies the view reference through the protected constructor.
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

public abstract class TimelineSettingsHeaderCellBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor and marked non-null, so callers can use it without checks
   * once inflate or bind returns.
   */
  @NonNull
  public final TextView headerTitle;

  protected TimelineSettingsHeaderCellBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView headerTitle) {
    // The local field count says how many observable fields the binding tracks; the concrete
    // subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.headerTitle = headerTitle;
  }

  @NonNull
  public static TimelineSettingsHeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The root supplies layout params, and when attachToRoot is true the inflated view is also
    // added to it, as LayoutInflater does.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimelineSettingsHeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TimelineSettingsHeaderCellBinding>inflateInternal(inflater, R.layout.timeline_settings_header_cell, root, attachToRoot, component);
  }

  @NonNull
  public static TimelineSettingsHeaderCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimelineSettingsHeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach false, the root's layout_ attributes get no parent params
    // until the caller adds the view somewhere.
    return ViewDataBinding.<TimelineSettingsHeaderCellBinding>inflateInternal(inflater, R.layout.timeline_settings_header_cell, null, false, component);
  }

  public static TimelineSettingsHeaderCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimelineSettingsHeaderCellBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up a binding for this layout id; the cast assumes the view is the root inflated from
    // timeline_settings_header_cell.
    return (TimelineSettingsHeaderCellBinding)bind(component, view, R.layout.timeline_settings_header_cell);
  }
}
