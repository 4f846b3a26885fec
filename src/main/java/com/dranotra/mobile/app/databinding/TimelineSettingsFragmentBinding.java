/*
 * Declares the holder for the timeline_settings_fragment layout, which contains an app bar, a
 * toolbar and a recycler view, and leaves the binding work to a subclass. Every inflate overload
 * calls ViewDataBinding.inflateInternal with this layout's ID, and every bind overload calls
 * ViewDataBinding.bind. Both pick the concrete class from that ID. Overloads without a component
 * fall back to DataBindingUtil.getDefaultComponent().
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class TimelineSettingsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBarLayout;

  @NonNull
  public final FARecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The views come already located by the subclass, and _localFieldCount is passed on to size
   * ViewDataBinding's tracking of observed fields.
   */
  protected TimelineSettingsFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout actionBarLayout, FARecyclerView recyclerView,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static TimelineSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Attaching requires a container, so root may be null only when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimelineSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TimelineSettingsFragmentBinding>inflateInternal(inflater, R.layout.timeline_settings_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TimelineSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimelineSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false give a detached view with no parent layout parameters.
    return ViewDataBinding.<TimelineSettingsFragmentBinding>inflateInternal(inflater, R.layout.timeline_settings_fragment, null, false, component);
  }

  @NonNull
  public static TimelineSettingsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimelineSettingsFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must come from timeline_settings_fragment for the cast to hold, because the lookup
    // chooses the class by that layout ID.
    return (TimelineSettingsFragmentBinding)bind(component, view, R.layout.timeline_settings_fragment);
  }
}
