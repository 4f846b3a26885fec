/*
 * Declares the typed fields of the notification_schedule_day_cell layout, a chevron image, a
 * divider, an item container and two text views, and the static ways to inflate or bind it through
 * the data binding library. Each inflate overload forwards the layout id, an optional parent and
 * an attach flag to ViewDataBinding.inflateInternal. Each bind overload forwards to
 * ViewDataBinding.bind. When no component is supplied, the library's default component is passed.
 * The subclass the library creates sets every final field once in the constructor.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class NotificationScheduleDayCellBinding extends ViewDataBinding {
  @NonNull
  public final ImageView chevron;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout itemContainer;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView subtitle;

  /**
   * _localFieldCount is how many observable fields the binding watches. The concrete subclass
   * decides the value.
   */
  protected NotificationScheduleDayCellBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView chevron, View divider, ConstraintLayout itemContainer,
      TextView itemTitle, TextView subtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chevron = chevron;
    this.divider = divider;
    this.itemContainer = itemContainer;
    this.itemTitle = itemTitle;
    this.subtitle = subtitle;
  }

  @NonNull
  public static NotificationScheduleDayCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns the library-wide default, which may be null when none has been
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationScheduleDayCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root, while the binding still wraps
    // the cell's own root view.
    return ViewDataBinding.<NotificationScheduleDayCellBinding>inflateInternal(inflater, R.layout.notification_schedule_day_cell, root, attachToRoot, component);
  }

  @NonNull
  public static NotificationScheduleDayCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the detached form, so no parent helps build layout params and the caller attaches the
    // root later.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationScheduleDayCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The cell is inflated without a container, so its root gets no parent-derived layout params.
    return ViewDataBinding.<NotificationScheduleDayCellBinding>inflateInternal(inflater, R.layout.notification_schedule_day_cell, null, false, component);
  }

  @NonNull
  public static NotificationScheduleDayCellBinding bind(@NonNull View view) {
    // Binds a view inflated elsewhere, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationScheduleDayCellBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library resolves the binding type from the layout id, and the cast narrows its general
    // result to this class.
    return (NotificationScheduleDayCellBinding)bind(component, view, R.layout.notification_schedule_day_cell);
  }
}
