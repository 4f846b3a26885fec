/*
 * Gives typed access to the seven views of the profile_extra_info_cell layout: two text views, an
 * icon with its separate background view, a button container and two FAButtons. A concrete
 * subclass fills the final fields through the protected constructor. The static inflate and bind
 * methods hand the layout id to ViewDataBinding, which picks that subclass; the overloads that
 * take a component are deprecated, and the others pass DataBindingUtil's default component.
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
import com.dranotra.mobile.app.common.widgets.FAButton;

public abstract class ProfileExtraInfoCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView body;

  @NonNull
  public final LinearLayout buttonContainer;

  /**
   * buttonMain and buttonSkip share the FAButton type, so only the field name tells them apart.
   */
  @NonNull
  public final FAButton buttonMain;

  @NonNull
  public final FAButton buttonSkip;

  @NonNull
  public final ImageView icon;

  /**
   * Typed as plain View, so callers get only View methods on it.
   */
  @NonNull
  public final View iconBackground;

  @NonNull
  public final TextView title;

  /**
   * Views arrive in alphabetical field order, which the subclass has to follow when it casts its
   * slots.
   */
  protected ProfileExtraInfoCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView body, LinearLayout buttonContainer, FAButton buttonMain, FAButton buttonSkip,
      ImageView icon, View iconBackground, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.buttonContainer = buttonContainer;
    this.buttonMain = buttonMain;
    this.buttonSkip = buttonSkip;
    this.icon = icon;
    this.iconBackground = iconBackground;
    this.title = title;
  }

  @NonNull
  public static ProfileExtraInfoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the view to root only when attachToRoot is true; root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProfileExtraInfoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal uses the layout id to create the binding and casts the result to this type.
    return ViewDataBinding.<ProfileExtraInfoCellBinding>inflateInternal(inflater, R.layout.profile_extra_info_cell, root, attachToRoot, component);
  }

  @NonNull
  public static ProfileExtraInfoCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new view without a parent, like the overload it calls.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProfileExtraInfoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false returns a detached root that has no layout params from a parent.
    return ViewDataBinding.<ProfileExtraInfoCellBinding>inflateInternal(inflater, R.layout.profile_extra_info_cell, null, false, component);
  }

  public static ProfileExtraInfoCellBinding bind(@NonNull View view) {
    // Binds a view that already exists instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileExtraInfoCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The view has to come from profile_extra_info_cell, since the layout id decides which binding
    // class is created before the cast.
    return (ProfileExtraInfoCellBinding)bind(component, view, R.layout.profile_extra_info_cell);
  }
}
