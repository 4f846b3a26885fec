/*
 * Holds typed references to the six named views of the timeline search layout and supplies the
 * static ways to obtain a binding for fragment_timeline_search. Inflating creates a new tree,
 * binding wraps a tree that already exists, and the overloads without a component argument pass
 * DataBindingUtil's default. The root LinearLayout has no field here, so only the subclass keeps
 * it.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;

public abstract class FragmentTimelineSearchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LoadingErrorView loadingErrorView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final FARecyclerView searchList;

  @NonNull
  public final EditText searchView;

  @NonNull
  public final Toolbar toolbarSub;

  /**
   * The six views arrive in field-name order, and a subclass must pass them in exactly this
   * sequence.
   */
  protected FragmentTimelineSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView backButton, LoadingErrorView loadingErrorView,
      SwipeRefreshLayout refreshLayout, FARecyclerView searchList, EditText searchView,
      Toolbar toolbarSub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.loadingErrorView = loadingErrorView;
    this.refreshLayout = refreshLayout;
    this.searchList = searchList;
    this.searchView = searchView;
    this.toolbarSub = toolbarSub;
  }

  @NonNull
  public static FragmentTimelineSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_timeline_search; root receives the tree only when attachToRoot is true,
    // and otherwise it just supplies layout parameters.
    return ViewDataBinding.<FragmentTimelineSearchBinding>inflateInternal(inflater, R.layout.fragment_timeline_search, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTimelineSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the tree comes back detached.
    return ViewDataBinding.<FragmentTimelineSearchBinding>inflateInternal(inflater, R.layout.fragment_timeline_search, null, false, component);
  }

  @NonNull
  public static FragmentTimelineSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view from this layout; the cast assumes the binding made for this layout
    // id is of this type.
    return (FragmentTimelineSearchBinding)bind(component, view, R.layout.fragment_timeline_search);
  }
}
