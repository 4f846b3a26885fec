/*
 * Declares the holder for the timeline_filter_subgroup_cell layout: a name text view, a profile
 * image and a notifications-off icon. The binding behaviour itself lives in a subclass. Every
 * inflate overload reaches ViewDataBinding.inflateInternal with this layout's ID, and every bind
 * overload reaches ViewDataBinding.bind, which picks the concrete class for that layout. Overloads
 * with no component use DataBindingUtil.getDefaultComponent().
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class TimelineFilterSubgroupCellBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView channelName;

  @NonNull
  public final ImageView channelProfileImage;

  @NonNull
  public final ImageView timelineFilterSubgroupCellNotificationsOff;

  /**
   * Receives views already found by the subclass and passes _localFieldCount to ViewDataBinding to
   * size its tracking of observed fields.
   */
  protected TimelineFilterSubgroupCellBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView channelName, ImageView channelProfileImage,
      ImageView timelineFilterSubgroupCellNotificationsOff) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelName = channelName;
    this.channelProfileImage = channelProfileImage;
    this.timelineFilterSubgroupCellNotificationsOff = timelineFilterSubgroupCellNotificationsOff;
  }

  @NonNull
  public static TimelineFilterSubgroupCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Attaching needs a container, so a null root works only with attachToRoot false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimelineFilterSubgroupCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TimelineFilterSubgroupCellBinding>inflateInternal(inflater, R.layout.timeline_filter_subgroup_cell, root, attachToRoot, component);
  }

  @NonNull
  public static TimelineFilterSubgroupCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimelineFilterSubgroupCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the result is detached and has no parent layout parameters.
    return ViewDataBinding.<TimelineFilterSubgroupCellBinding>inflateInternal(inflater, R.layout.timeline_filter_subgroup_cell, null, false, component);
  }

  @NonNull
  public static TimelineFilterSubgroupCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimelineFilterSubgroupCellBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from timeline_filter_subgroup_cell, since the class
    // is chosen by that layout ID.
    return (TimelineFilterSubgroupCellBinding)bind(component, view, R.layout.timeline_filter_subgroup_cell);
  }
}
