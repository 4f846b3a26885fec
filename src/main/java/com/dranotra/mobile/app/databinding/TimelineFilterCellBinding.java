/*
 * Wraps the views of the timeline_filter_cell layout. inflate builds the view tree and hands it to
 * bind, which finds the five required child views by ID once and stores direct references to them
 * in an immutable holder. Callers then read the public final fields instead of repeating
 * findViewById, and getRoot returns the top LinearLayout. Because every lookup happens before the
 * holder exists, an instance is never built with a view missing.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotra.mobile.app.R;

public final class TimelineFilterCellBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the view it receives to LinearLayout, so a layout whose
   * top element has another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView channelName;

  @NonNull
  public final Button channelNameButton;

  @NonNull
  public final ImageView channelProfileImage;

  @NonNull
  public final LinearLayout channelTextIconWrapper;

  @NonNull
  public final ImageView timelineFilterCellNotificationsOff;

  /**
   * Private, so instances come only from bind, which has already found every argument.
   */
  private TimelineFilterCellBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView channelName, @NonNull Button channelNameButton,
      @NonNull ImageView channelProfileImage, @NonNull LinearLayout channelTextIconWrapper,
      @NonNull ImageView timelineFilterCellNotificationsOff) {
    this.rootView = rootView;
    this.channelName = channelName;
    this.channelNameButton = channelNameButton;
    this.channelProfileImage = channelProfileImage;
    this.channelTextIconWrapper = channelTextIconWrapper;
    this.timelineFilterCellNotificationsOff = timelineFilterCellNotificationsOff;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineFilterCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container's layout parameters are applied to the new root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimelineFilterCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view itself; attaching happens below and
    // only when requested. If attachToParent is true, parent must not be null, because addView is
    // called on it.
    View root = inflater.inflate(R.layout.timeline_filter_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineFilterCellBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup. When a lookup returns null, the break leaves id holding
    // exactly the view that was missing; a layout without channelNameButton, for example, reports
    // that ID.
    missingId: {
      id = R.id.channelName;
      AppCompatTextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.channelNameButton;
      Button channelNameButton = ViewBindings.findChildViewById(rootView, id);
      if (channelNameButton == null) {
        break missingId;
      }

      id = R.id.channelProfileImage;
      ImageView channelProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (channelProfileImage == null) {
        break missingId;
      }

      id = R.id.channelTextIconWrapper;
      LinearLayout channelTextIconWrapper = ViewBindings.findChildViewById(rootView, id);
      if (channelTextIconWrapper == null) {
        break missingId;
      }

      id = R.id.timeline_filter_cell_notifications_off;
      ImageView timelineFilterCellNotificationsOff = ViewBindings.findChildViewById(rootView, id);
      if (timelineFilterCellNotificationsOff == null) {
        break missingId;
      }

      return new TimelineFilterCellBinding((LinearLayout) rootView, channelName, channelNameButton,
          channelProfileImage, channelTextIconWrapper, timelineFilterCellNotificationsOff);
    }
    // Converts the numeric ID into its resource name, so the exception message names the view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
