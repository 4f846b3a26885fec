/*
 * Declares the data-binding type for the event_details_attending_view_item layout: three public
 * view fields set once by the constructor, plus static factories. Each inflate and bind overload
 * without a component fills in DataBindingUtil.getDefaultComponent() and delegates to the
 * deprecated overload that takes one, which hands the layout id to ViewDataBinding to create the
 * concrete binding.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.module.events.HorizontalProfilePicturesView;

public abstract class EventDetailsAttendingViewItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView goingText;

  @NonNull
  public final HorizontalProfilePicturesView usersPreview;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields the subclass will track.
   */
  protected EventDetailsAttendingViewItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container, TextView goingText,
      HorizontalProfilePicturesView usersPreview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.goingText = goingText;
    this.usersPreview = usersPreview;
  }

  @NonNull
  public static EventDetailsAttendingViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EventDetailsAttendingViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root and returns the binding created for it,
    // attached only when attachToRoot is true.
    return ViewDataBinding.<EventDetailsAttendingViewItemBinding>inflateInternal(inflater, R.layout.event_details_attending_view_item, root, attachToRoot, component);
  }

  @NonNull
  public static EventDetailsAttendingViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EventDetailsAttendingViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the view is returned detached.
    return ViewDataBinding.<EventDetailsAttendingViewItemBinding>inflateInternal(inflater, R.layout.event_details_attending_view_item, null, false, component);
  }

  public static EventDetailsAttendingViewItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EventDetailsAttendingViewItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Goes through ViewDataBinding.bind with the layout id, and the cast assumes the binding made
    // for that id is this type.
    return (EventDetailsAttendingViewItemBinding)bind(component, view, R.layout.event_details_attending_view_item);
  }
}
