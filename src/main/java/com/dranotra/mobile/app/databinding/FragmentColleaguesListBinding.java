/*
 * Exposes the views of the fragment_colleagues_list layout as final fields and offers static
 * factories that produce an instance. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and every bind overload ends in the base
 * bind with the same id. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent(). The constructor only stores the views it receives, so a
 * subclass has to find them in the inflated hierarchy and pass them in the declared order.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.view.EmptyRecyclerView;
import com.dranotra.mobile.app.common.widgets.FASearchBar;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Abstract, so callers get an instance from inflate or bind rather than by constructing it, and
 * then use the fields instead of looking views up by id.
 */
public abstract class FragmentColleaguesListBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBarLayout;

  @NonNull
  public final ImageView birthdayImageview;

  /**
   * The name follows the layout id collegaues_birthdays_view as it is spelled there.
   */
  @NonNull
  public final ConstraintLayout collegauesBirthdaysView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final TextView numberOfBirthdaysToday;

  @NonNull
  public final EmptyRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final FrameLayout rightArrowView;

  @NonNull
  public final FASearchBar searchBar;

  @NonNull
  public final RelativeLayout searchFrameLayout;

  @NonNull
  public final TextView textviewBirthdays;

  @NonNull
  public final Toolbar toolbar;

  /**
   * _localFieldCount sizes the base class's table of observed fields. The views must come in
   * exactly this order. The two ImageViews share a type, as do the two TextViews, so swapping
   * either pair would still compile but bind the wrong view.
   */
  protected FragmentColleaguesListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout actionBarLayout, ImageView birthdayImageview, ConstraintLayout collegauesBirthdaysView,
      ImageView imageView2, CoordinatorLayout mainContent, TextView numberOfBirthdaysToday,
      EmptyRecyclerView recyclerView, SwipeRefreshLayout refreshLayout, FrameLayout rightArrowView,
      FASearchBar searchBar, RelativeLayout searchFrameLayout, TextView textviewBirthdays, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.birthdayImageview = birthdayImageview;
    this.collegauesBirthdaysView = collegauesBirthdaysView;
    this.imageView2 = imageView2;
    this.mainContent = mainContent;
    this.numberOfBirthdaysToday = numberOfBirthdaysToday;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.rightArrowView = rightArrowView;
    this.searchBar = searchBar;
    this.searchFrameLayout = searchFrameLayout;
    this.textviewBirthdays = textviewBirthdays;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentColleaguesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, which is null unless one was registered with
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentColleaguesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the returned view is
    // not added to it.
    return ViewDataBinding.<FragmentColleaguesListBinding>inflateInternal(inflater, R.layout.fragment_colleagues_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentColleaguesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentColleaguesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is inflated without layout parameters from a container.
    return ViewDataBinding.<FragmentColleaguesListBinding>inflateInternal(inflater, R.layout.fragment_colleagues_list, null, false, component);
  }

  public static FragmentColleaguesListBinding bind(@NonNull View view) {
    // Wraps a view inflated elsewhere, so the fields point into that existing hierarchy rather
    // than a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentColleaguesListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentColleaguesListBinding)bind(component, view, R.layout.fragment_colleagues_list);
  }
}
