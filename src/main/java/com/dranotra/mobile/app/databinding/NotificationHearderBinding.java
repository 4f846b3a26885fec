/*
 * Declares the typed fields for the notification_hearder layout, a divider and a header title, and
 * the static ways to inflate or bind it through the data binding library. Each overload forwards
 * the layout id and a component to the library, using the default component when none is given.
 * The concrete subclass sets both fields once in its constructor.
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

public abstract class NotificationHearderBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final TextView headerTitle;

  /**
   * _localFieldCount counts observable fields. NotificationHearderBindingImpl passes 0.
   */
  protected NotificationHearderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, TextView headerTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.headerTitle = headerTitle;
  }

  @NonNull
  public static NotificationHearderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null if none was set library-wide.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationHearderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true, the tree is added to root, but the binding wraps the header's own
    // root view.
    return ViewDataBinding.<NotificationHearderBinding>inflateInternal(inflater, R.layout.notification_hearder, root, attachToRoot, component);
  }

  @NonNull
  public static NotificationHearderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationHearderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the header's root has no container-derived layout params.
    return ViewDataBinding.<NotificationHearderBinding>inflateInternal(inflater, R.layout.notification_hearder, null, false, component);
  }

  @NonNull
  public static NotificationHearderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationHearderBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class from the layout id, and the cast narrows its result to
    // this type.
    return (NotificationHearderBinding)bind(component, view, R.layout.notification_hearder);
  }
}
