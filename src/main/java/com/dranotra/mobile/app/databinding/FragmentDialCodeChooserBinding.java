/*
 * Exposes the four views of the fragment_dial_code_chooser layout as fields and routes every
 * factory into inflateInternal or the base bind with that layout id. Overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent(). The constructor stores the views in the
 * order a subclass supplies them.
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
import com.dranotra.mobile.app.common.widgets.FASearchBar;
import com.google.android.material.appbar.AppBarLayout;

public abstract class FragmentDialCodeChooserBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBarLayout;

  @NonNull
  public final FARecyclerView recyclerView;

  @NonNull
  public final FASearchBar searchBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The views must arrive in the declared order. The subclass in this package passes 0 for
   * _localFieldCount because it observes nothing.
   */
  protected FragmentDialCodeChooserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout actionBarLayout, FARecyclerView recyclerView, FASearchBar searchBar,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.recyclerView = recyclerView;
    this.searchBar = searchBar;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentDialCodeChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless one was registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialCodeChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true, the new hierarchy is added to root, which must then be non-null.
    return ViewDataBinding.<FragmentDialCodeChooserBinding>inflateInternal(inflater, R.layout.fragment_dial_code_chooser, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDialCodeChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialCodeChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no container layout parameters are applied to the root.
    return ViewDataBinding.<FragmentDialCodeChooserBinding>inflateInternal(inflater, R.layout.fragment_dial_code_chooser, null, false, component);
  }

  public static FragmentDialCodeChooserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDialCodeChooserBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_dial_code_chooser.
    return (FragmentDialCodeChooserBinding)bind(component, view, R.layout.fragment_dial_code_chooser);
  }
}
