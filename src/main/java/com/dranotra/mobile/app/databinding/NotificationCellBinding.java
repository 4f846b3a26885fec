/*
 * Declares the typed view fields of the notification_cell layout and the static entry points that
 * inflate it or bind an existing view to it through the data binding library. Every overload ends
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the layout id. When the caller
 * gives no component, the default binding component is passed. The concrete subclass sets each
 * final field once in its constructor, so callers read views straight from the fields after
 * inflating.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daimajia.swipe.SwipeLayout;
import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.view.avatar.FlexAvatarView;

public abstract class NotificationCellBinding extends ViewDataBinding {
  @NonNull
  public final ImageView badgeImageView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout markReadLayout;

  @NonNull
  public final LinearLayout markUnreadLayout;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final ImageView overflowMenu;

  @NonNull
  public final ConstraintLayout parentContainer;

  @NonNull
  public final FlexAvatarView profileImageView;

  /**
   * NotificationCellBindingImpl takes this from slot 0 of its bindings array, where it is the
   * layout's root, so it is the same view as getRoot().
   */
  @NonNull
  public final SwipeLayout swipe;

  /**
   * Typed as a plain View and not as an image or text. NotificationCellBindingImpl tints its
   * background with the app's main color.
   */
  @NonNull
  public final View unreadBadge;

  /**
   * _localFieldCount is the number of observable fields the binding watches.
   * NotificationCellBindingImpl passes 0, so nothing in this cell is observed.
   */
  protected NotificationCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView badgeImageView, TextView dateTextView, LinearLayout deleteLayout, View divider,
      LinearLayout markReadLayout, LinearLayout markUnreadLayout, TextView messageTextView,
      ImageView overflowMenu, ConstraintLayout parentContainer, FlexAvatarView profileImageView,
      SwipeLayout swipe, View unreadBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeImageView = badgeImageView;
    this.dateTextView = dateTextView;
    this.deleteLayout = deleteLayout;
    this.divider = divider;
    this.markReadLayout = markReadLayout;
    this.markUnreadLayout = markUnreadLayout;
    this.messageTextView = messageTextView;
    this.overflowMenu = overflowMenu;
    this.parentContainer = parentContainer;
    this.profileImageView = profileImageView;
    this.swipe = swipe;
    this.unreadBadge = unreadBadge;
  }

  @NonNull
  public static NotificationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns the library-wide default component, which may be null if none
    // was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root, while the binding still wraps
    // the cell's own root view.
    return ViewDataBinding.<NotificationCellBinding>inflateInternal(inflater, R.layout.notification_cell, root, attachToRoot, component);
  }

  @NonNull
  public static NotificationCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the detached form, so no parent takes part in building layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given here, so the cell's root is built without layout params taken from a
    // container.
    return ViewDataBinding.<NotificationCellBinding>inflateInternal(inflater, R.layout.notification_cell, null, false, component);
  }

  @NonNull
  public static NotificationCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding type from the layout id, and the cast narrows its general
    // result to this class.
    return (NotificationCellBinding)bind(component, view, R.layout.notification_cell);
  }
}
