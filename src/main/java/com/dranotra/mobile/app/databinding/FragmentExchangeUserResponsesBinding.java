/*
 * Exposes the four views of the fragment_exchange_user_responses layout as fields, with static
 * factories that inflate or bind that layout. All inflate overloads reach inflateInternal with the
 * layout id, and both bind overloads reach the base bind. The forms without a component argument
 * pass DataBindingUtil.getDefaultComponent().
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
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class FragmentExchangeUserResponsesBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBarLayout;

  @NonNull
  public final LoadingErrorView loadingErrorView;

  @NonNull
  public final FARecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Views must be passed in the declared order; the base constructor receives the component, the
   * root and the count of observed fields.
   */
  protected FragmentExchangeUserResponsesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout actionBarLayout, LoadingErrorView loadingErrorView,
      FARecyclerView recyclerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.loadingErrorView = loadingErrorView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentExchangeUserResponsesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component stays null unless one was registered through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExchangeUserResponsesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout parameters and may be null.
    return ViewDataBinding.<FragmentExchangeUserResponsesBinding>inflateInternal(inflater, R.layout.fragment_exchange_user_responses, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExchangeUserResponsesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExchangeUserResponsesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the returned root is not attached to any
    // container.
    return ViewDataBinding.<FragmentExchangeUserResponsesBinding>inflateInternal(inflater, R.layout.fragment_exchange_user_responses, null, false, component);
  }

  public static FragmentExchangeUserResponsesBinding bind(@NonNull View view) {
    // Uses the default component for a view that was inflated elsewhere.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExchangeUserResponsesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from fragment_exchange_user_responses.
    return (FragmentExchangeUserResponsesBinding)bind(component, view, R.layout.fragment_exchange_user_responses);
  }
}
