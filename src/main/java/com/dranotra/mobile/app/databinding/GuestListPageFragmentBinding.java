/*
 * Holds typed references to five views of the guest list page layout (a loading/error view, a
 * recycler view, a swipe-to-refresh layout, a search bar and the frame named for it) and offers
 * static factories that create or attach a binding. Every factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same guest_list_page_fragment
 * resource. The concrete subclass finds the views and hands them to the protected constructor,
 * which fixes them in final fields.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.dranotra.mobile.app.common.widgets.FASearchBar;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;

public abstract class GuestListPageFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LoadingErrorView loadingErrorView;

  @NonNull
  public final FARecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final FASearchBar searchBar;

  @NonNull
  public final FrameLayout searchFrameLayout;

  /**
   * Each view is assigned once here and cannot change afterwards; the parameter order is
   * alphabetical by field and differs from the slot order the subclass uses to find the views.
   */
  protected GuestListPageFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingErrorView loadingErrorView, FARecyclerView recyclerView,
      SwipeRefreshLayout refreshLayout, FASearchBar searchBar, FrameLayout searchFrameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingErrorView = loadingErrorView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.searchBar = searchBar;
    this.searchFrameLayout = searchFrameLayout;
  }

  @NonNull
  public static GuestListPageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the app-wide default component, which stays null unless
    // DataBindingUtil.setDefaultComponent was called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GuestListPageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null it supplies layout parameters for the inflated tree, and with
    // attachToRoot true the tree is also added to root.
    return ViewDataBinding.<GuestListPageFragmentBinding>inflateInternal(inflater, R.layout.guest_list_page_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static GuestListPageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GuestListPageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned root carries no parent layout parameters and sits in no view
    // group until the caller adds it.
    return ViewDataBinding.<GuestListPageFragmentBinding>inflateInternal(inflater, R.layout.guest_list_page_fragment, null, false, component);
  }

  public static GuestListPageFragmentBinding bind(@NonNull View view) {
    // Use this on a view tree that is already inflated, for example a fragment view created
    // without this class.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GuestListPageFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The library chooses the binding class by layout id, so the cast holds only for a tree
    // inflated from guest_list_page_fragment.
    return (GuestListPageFragmentBinding)bind(component, view, R.layout.guest_list_page_fragment);
  }
}
