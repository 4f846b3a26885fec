/*
 * Declares the holder for the timeline_filter_section_header layout and its two text views, and
 * leaves per-instance binding work to a subclass. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout's resource ID, and every bind overload ends in
 * ViewDataBinding.bind. Both choose the concrete class from the layout. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent() instead.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class TimelineFilterSectionHeaderBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView channelCount;

  @NonNull
  public final AppCompatTextView channelName;

  /**
   * _localFieldCount goes unchanged to ViewDataBinding, which sizes its tracking of observed
   * fields from it. The view arguments arrive already located by the subclass.
   */
  protected TimelineFilterSectionHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView channelCount, AppCompatTextView channelName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelCount = channelCount;
    this.channelName = channelName;
  }

  @NonNull
  public static TimelineFilterSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null only when attachToRoot is false, since attaching needs a container.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimelineFilterSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TimelineFilterSectionHeaderBinding>inflateInternal(inflater, R.layout.timeline_filter_section_header, root, attachToRoot, component);
  }

  @NonNull
  public static TimelineFilterSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimelineFilterSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false mean the view is neither attached nor given a parent's layout
    // parameters.
    return ViewDataBinding.<TimelineFilterSectionHeaderBinding>inflateInternal(inflater, R.layout.timeline_filter_section_header, null, false, component);
  }

  @NonNull
  public static TimelineFilterSectionHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimelineFilterSectionHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view having been inflated from timeline_filter_section_header, because
    // the lookup selects the binding class by that layout ID.
    return (TimelineFilterSectionHeaderBinding)bind(component, view, R.layout.timeline_filter_section_header);
  }
}
