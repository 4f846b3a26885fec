package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.dranotra.mobile.app.common.widgets.FASearchBar;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class FormsCompletedListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBarLayout;

  @NonNull
  public final LoadingErrorView loadingErrorView;

  @NonNull
  public final FARecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final FASearchBar searchBar;

  @NonNull
  public final TextView searchButton;

  @NonNull
  public final FrameLayout searchButtonContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Every field is final and assigned only here. The subclass decides which located view goes into
   * each parameter, so this parameter order must match the order in which it passes them.
   */
  protected FormsCompletedListFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout actionBarLayout, LoadingErrorView loadingErrorView,
      FARecyclerView recyclerView, SwipeRefreshLayout refreshLayout, FASearchBar searchBar,
      TextView searchButton, FrameLayout searchButtonContainer, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.loadingErrorView = loadingErrorView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.searchBar = searchBar;
    this.searchButton = searchButton;
    this.searchButtonContainer = searchButtonContainer;
    this.toolbar = toolbar;
  }

  /**
   * Uses the library's default component and otherwise behaves like the four-argument overload.
   */
  @NonNull
  public static FormsCompletedListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When parent is non-null it supplies layout parameters for the new root. attachToParent also
   * adds the root to parent, in which case the caller must not add it again, or Android rejects
   * the second parent.
   */
  @NonNull
  @Deprecated
  public static FormsCompletedListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FormsCompletedListFragmentBinding>inflateInternal(inflater, R.layout.forms_completed_list_fragment, parent, attachToParent, component);
  }

  @NonNull
  public static FormsCompletedListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With no parent the root is inflated detached and without container layout parameters.
   */
  @NonNull
  @Deprecated
  public static FormsCompletedListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FormsCompletedListFragmentBinding>inflateInternal(inflater, R.layout.forms_completed_list_fragment, null, false, component);
  }

  /**
   * Works only on a view whose tree was inflated from this layout.
   */
  public static FormsCompletedListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of this layout; bind returns its binding, and the cast narrows it to
   * this type.
   */
  @Deprecated
  public static FormsCompletedListFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FormsCompletedListFragmentBinding)bind(component, view, R.layout.forms_completed_list_fragment);
  }
}
