/*
 * Holds typed references to the six views of the access requests list screen: app bar, toolbar,
 * search bar, pull-to-refresh container, recycler view and a loading/error view. Inflate variants
 * build a new tree from the layout id through inflateInternal, and bind variants wrap an existing
 * one. The subclass fills every final field once, so a caller can keep the binding and reach the
 * views without lookups.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.dranotra.mobile.app.common.widgets.FASearchBar;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class AccessRequestsListFragmentBinding extends ViewDataBinding {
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
  public final Toolbar toolbar;

  /**
   * The argument order differs from the slot order in the subclass, which casts each bindings
   * entry to the type expected here. A type mismatch fails with a ClassCastException during
   * construction.
   */
  protected AccessRequestsListFragmentBinding(@Nullable Object _bindingComponent,
      @NonNull View _root, int _localFieldCount, AppBarLayout actionBarLayout,
      LoadingErrorView loadingErrorView, FARecyclerView recyclerView,
      SwipeRefreshLayout refreshLayout, FASearchBar searchBar, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.loadingErrorView = loadingErrorView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.searchBar = searchBar;
    this.toolbar = toolbar;
  }

  @NonNull
  public static AccessRequestsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so that a single path does the inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessRequestsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root still shapes the layout parameters of the returned view but
    // does not receive it.
    return ViewDataBinding.<AccessRequestsListFragmentBinding>inflateInternal(inflater, R.layout.access_requests_list_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AccessRequestsListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessRequestsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates the same layout with a null parent and no attach, for callers that place the view
    // themselves.
    return ViewDataBinding.<AccessRequestsListFragmentBinding>inflateInternal(inflater, R.layout.access_requests_list_fragment, null, false, component);
  }

  public static AccessRequestsListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccessRequestsListFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast to this type depends on the library resolving the layout id to this binding's
    // subclass.
    return (AccessRequestsListFragmentBinding)bind(component, view, R.layout.access_requests_list_fragment);
  }
}
