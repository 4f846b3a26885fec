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

public abstract class FormsListFragmentBinding extends ViewDataBinding {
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
   * Assigns each final field once. The subclass must pass the views in exactly this parameter
   * order, because the types alone do not tell the search button apart from other text views.
   */
  protected FormsListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout actionBarLayout, LoadingErrorView loadingErrorView, FARecyclerView recyclerView,
      SwipeRefreshLayout refreshLayout, FASearchBar searchBar, TextView searchButton,
      FrameLayout searchButtonContainer, Toolbar toolbar) {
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
   * Delegates with the library's default component.
   */
  @NonNull
  public static FormsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A non-null parent gives the new root its layout parameters. attachToParent also adds the root
   * to parent, so the caller must not add the root again.
   */
  @NonNull
  @Deprecated
  public static FormsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FormsListFragmentBinding>inflateInternal(inflater, R.layout.forms_list_fragment, parent, attachToParent, component);
  }

  @NonNull
  public static FormsListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the returned root is detached and has no container layout
   * parameters.
   */
  @NonNull
  @Deprecated
  public static FormsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FormsListFragmentBinding>inflateInternal(inflater, R.layout.forms_list_fragment, null, false, component);
  }

  /**
   * Expects the root of a forms_list_fragment tree.
   */
  public static FormsListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast narrows the library's result to this type; passing a view from another layout does
   * not yield this binding.
   */
  @Deprecated
  public static FormsListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (FormsListFragmentBinding)bind(component, view, R.layout.forms_list_fragment);
  }
}
