/*
 * Declares the holder for the timeline_settings_group_cell layout: the image and initials, name, a
 * container for the notification and visibility icons, a switch, an overflow icon, a subgroup
 * icon, a divider and the root row. Binding work is left to a subclass. The inflate overloads
 * reach ViewDataBinding.inflateInternal with this layout's ID, and the bind overloads reach
 * ViewDataBinding.bind, which selects the concrete class from it. Overloads without a component
 * use DataBindingUtil.getDefaultComponent().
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
import com.google.android.material.switchmaterial.SwitchMaterial;

public abstract class TimelineSettingsGroupCellBinding extends ViewDataBinding {
  @NonNull
  public final ImageView channelImage;

  @NonNull
  public final TextView channelInitials;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final ImageView channelNotificationIcon;

  @NonNull
  public final SwitchMaterial channelSwitch;

  @NonNull
  public final ImageView channelVisibilityIcon;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout iconContainer;

  @NonNull
  public final ImageView overflowMenu;

  /**
   * The subclass fills this from slot 0, which is the layout's root LinearLayout. It is the same
   * view as the root given to the constructor.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView subgroupIcon;

  /**
   * Arguments are in alphabetical field order, not layout order. The subclass reorders its slots
   * to match, and _localFieldCount goes to ViewDataBinding to size its observed-field tracking.
   */
  protected TimelineSettingsGroupCellBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView channelImage, TextView channelInitials, TextView channelName,
      ImageView channelNotificationIcon, SwitchMaterial channelSwitch,
      ImageView channelVisibilityIcon, View divider, LinearLayout iconContainer,
      ImageView overflowMenu, LinearLayout rootView, ImageView subgroupIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelImage = channelImage;
    this.channelInitials = channelInitials;
    this.channelName = channelName;
    this.channelNotificationIcon = channelNotificationIcon;
    this.channelSwitch = channelSwitch;
    this.channelVisibilityIcon = channelVisibilityIcon;
    this.divider = divider;
    this.iconContainer = iconContainer;
    this.overflowMenu = overflowMenu;
    this.rootView = rootView;
    this.subgroupIcon = subgroupIcon;
  }

  @NonNull
  public static TimelineSettingsGroupCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null only when attachToRoot is false, since attaching needs a container.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimelineSettingsGroupCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TimelineSettingsGroupCellBinding>inflateInternal(inflater, R.layout.timeline_settings_group_cell, root, attachToRoot, component);
  }

  @NonNull
  public static TimelineSettingsGroupCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimelineSettingsGroupCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false produce a detached view without parent layout parameters.
    return ViewDataBinding.<TimelineSettingsGroupCellBinding>inflateInternal(inflater, R.layout.timeline_settings_group_cell, null, false, component);
  }

  @NonNull
  public static TimelineSettingsGroupCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimelineSettingsGroupCellBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being inflated from timeline_settings_group_cell, as the class is
    // looked up by that layout ID.
    return (TimelineSettingsGroupCellBinding)bind(component, view, R.layout.timeline_settings_group_cell);
  }
}
