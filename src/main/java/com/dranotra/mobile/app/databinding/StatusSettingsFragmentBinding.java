/*
 * Declares the typed views of the status_settings_fragment layout: an app bar with a toolbar, a
 * recycler list, a loading/error view and the main ConstraintLayout. Callers get an instance
 * through inflate or bind. Each of these passes the layout id to ViewDataBinding, which creates
 * the concrete subclass that fills these fields. The public overloads without a component supply
 * DataBindingUtil.getDefaultComponent(); the overloads taking one explicitly are deprecated.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class StatusSettingsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBarLayout;

  @NonNull
  public final LoadingErrorView loadingErrorView;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final FARecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The view arguments are in alphabetical order of field name. _localFieldCount sizes the base
   * class's tracking of observable fields.
   */
  protected StatusSettingsFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout actionBarLayout, LoadingErrorView loadingErrorView,
      ConstraintLayout mainLayout, FARecyclerView recyclerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.loadingErrorView = loadingErrorView;
    this.mainLayout = mainLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static StatusSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StatusSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root. When it is false, a
    // non-null root only provides layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.status_settings_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static StatusSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StatusSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result is detached, so a caller such as a fragment must return or attach getRoot()
    // itself.
    return ViewDataBinding.<StatusSettingsFragmentBinding>inflateInternal(inflater, R.layout.status_settings_fragment, null, false, component);
  }

  public static StatusSettingsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StatusSettingsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from status_settings_fragment.
    return (StatusSettingsFragmentBinding)bind(component, view, R.layout.status_settings_fragment);
  }
}
