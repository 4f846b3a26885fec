/*
 * Gives typed access to the more page layout: the main content container, a SwipeRefreshLayout and
 * an FARecyclerView. All inflate overloads resolve to inflateInternal with
 * R.layout.fragment_more_page, and both bind overloads wrap an existing view of that layout. The
 * three final fields are set once by the protected constructor.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;

public abstract class FragmentMorePageBinding extends ViewDataBinding {
  /**
   * In the implementing class this field receives slot 0, the layout's root view.
   */
  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final FARecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Parameter order is mainContent, recyclerView, refreshLayout; the implementing class must pass
   * views in exactly this order.
   */
  protected FragmentMorePageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout mainContent, FARecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainContent = mainContent;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public static FragmentMorePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMorePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true attaches the inflated view to root; false takes only layout params from
    // it.
    return ViewDataBinding.<FragmentMorePageBinding>inflateInternal(inflater, R.layout.fragment_more_page, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMorePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMorePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return a detached view for the caller to add.
    return ViewDataBinding.<FragmentMorePageBinding>inflateInternal(inflater, R.layout.fragment_more_page, null, false, component);
  }

  public static FragmentMorePageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMorePageBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a fragment_more_page layout for this cast to hold.
    return (FragmentMorePageBinding)bind(component, view, R.layout.fragment_more_page);
  }
}
