/*
 * Exposes the twenty views of the v2 timeline list layout as final typed fields, from the
 * AppBarLayout and CollapsingToolbarLayout to the tab bar, SwipeRefreshLayout and recycler view,
 * plus static factories that inflate or bind fragment_timeline_listv2. All inflate overloads reach
 * ViewDataBinding.inflateInternal with that layout id, and those without a component argument fill
 * in DataBindingUtil's default. A subclass creates the instance and must hand every view to the
 * constructor, after which the references never change.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.dranotra.mobile.app.common.widgets.FATabBar;
import com.dranotra.mobile.app.common.widgets.OTTopChip;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class FragmentTimelineListv2Binding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout coordinatorView;

  @NonNull
  public final ImageView expandedImage;

  @NonNull
  public final TextView expandedTitle;

  @NonNull
  public final LinearLayout expandedTitleContent;

  @NonNull
  public final ImageView filterTimelineButton;

  @NonNull
  public final ImageView gradientImage;

  @NonNull
  public final ImageView headerLogo;

  @NonNull
  public final ImageView iconSubtitle;

  @NonNull
  public final TextView locationTitle;

  @NonNull
  public final LinearLayout locationTitleContainer;

  @NonNull
  public final OTTopChip newMessagesChip;

  @NonNull
  public final TextView notificationsBadge;

  @NonNull
  public final ImageView notificationsButton;

  @NonNull
  public final FARecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView searchView;

  @NonNull
  public final FATabBar tabBar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final Toolbar toolbarSub;

  /**
   * The twenty views arrive sorted by field name, and several share a type (six ImageView, four
   * TextView, two LinearLayout), so swapping same-typed arguments still compiles and only shows up
   * at runtime as content in the wrong view.
   */
  protected FragmentTimelineListv2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, CoordinatorLayout coordinatorView,
      ImageView expandedImage, TextView expandedTitle, LinearLayout expandedTitleContent,
      ImageView filterTimelineButton, ImageView gradientImage, ImageView headerLogo,
      ImageView iconSubtitle, TextView locationTitle, LinearLayout locationTitleContainer,
      OTTopChip newMessagesChip, TextView notificationsBadge, ImageView notificationsButton,
      FARecyclerView recyclerView, SwipeRefreshLayout refreshLayout, TextView searchView,
      FATabBar tabBar, CollapsingToolbarLayout toolbarLayout, Toolbar toolbarSub) {
    // Hands _localFieldCount to the base class, which sizes its observer table from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.coordinatorView = coordinatorView;
    this.expandedImage = expandedImage;
    this.expandedTitle = expandedTitle;
    this.expandedTitleContent = expandedTitleContent;
    this.filterTimelineButton = filterTimelineButton;
    this.gradientImage = gradientImage;
    this.headerLogo = headerLogo;
    this.iconSubtitle = iconSubtitle;
    this.locationTitle = locationTitle;
    this.locationTitleContainer = locationTitleContainer;
    this.newMessagesChip = newMessagesChip;
    this.notificationsBadge = notificationsBadge;
    this.notificationsButton = notificationsButton;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.searchView = searchView;
    this.tabBar = tabBar;
    this.toolbarLayout = toolbarLayout;
    this.toolbarSub = toolbarSub;
  }

  @NonNull
  public static FragmentTimelineListv2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, for callers that don't use a custom
    // DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineListv2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_timeline_listv2; root supplies layout parameters and receives the tree
    // only when attachToRoot is true.
    return ViewDataBinding.<FragmentTimelineListv2Binding>inflateInternal(inflater, R.layout.fragment_timeline_listv2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTimelineListv2Binding inflate(@NonNull LayoutInflater inflater) {
    // Chains through the two-argument form with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineListv2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and false, so the returned tree is detached and carries no parent layout
    // parameters.
    return ViewDataBinding.<FragmentTimelineListv2Binding>inflateInternal(inflater, R.layout.fragment_timeline_listv2, null, false, component);
  }

  @NonNull
  public static FragmentTimelineListv2Binding bind(@NonNull View view) {
    // Binds to an existing view from this layout with the default component instead of inflating a
    // new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineListv2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding for fragment_timeline_listv2 is of this type.
    return (FragmentTimelineListv2Binding)bind(component, view, R.layout.fragment_timeline_listv2);
  }
}
