/*
 * Abstract holder for the notifications_turned_off_view layout, exposing its divider, icon and
 * text views as final fields set once at construction. Each static inflate and bind method ends in
 * ViewDataBinding with that layout id. The overloads without a component argument pass
 * DataBindingUtil's default component, and the deprecated ones let the caller supply one.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class NotificationsTurnedOffViewBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  /**
   * Subclasses pass in the views they found. These fields are assigned here and never reassigned.
   */
  protected NotificationsTurnedOffViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View divider, ImageView icon, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.icon = icon;
    this.text = text;
  }

  @NonNull
  public static NotificationsTurnedOffViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever component DataBindingUtil currently holds as its default, so binding adapters
    // come from there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationsTurnedOffViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root supplies layout params for the inflated view. When attachToRoot is true, root also
    // becomes its parent.
    return ViewDataBinding.<NotificationsTurnedOffViewBinding>inflateInternal(inflater, R.layout.notifications_turned_off_view, root, attachToRoot, component);
  }

  @NonNull
  public static NotificationsTurnedOffViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationsTurnedOffViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the view comes back detached and without layout params from any
    // parent.
    return ViewDataBinding.<NotificationsTurnedOffViewBinding>inflateInternal(inflater, R.layout.notifications_turned_off_view, null, false, component);
  }

  public static NotificationsTurnedOffViewBinding bind(@NonNull View view) {
    // Intended for a view already inflated from this layout: it returns a binding for that view
    // rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotificationsTurnedOffViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the binding found for this layout id is of this class.
    return (NotificationsTurnedOffViewBinding)bind(component, view, R.layout.notifications_turned_off_view);
  }
}
