/*
 * Gives typed access to the five views of the fragment_exchange_details layout, including a
 * LoadingErrorView and a MessageInputBar alongside the list and the toolbar. The inflate overloads
 * all reach inflateInternal with that layout id, and the bind overloads reach the base bind. Forms
 * without a component argument substitute DataBindingUtil.getDefaultComponent().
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
import com.dranotra.mobile.app.common.widgets.MessageInputBar;
import com.google.android.material.appbar.AppBarLayout;

public abstract class FragmentExchangeDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBarLayout;

  @NonNull
  public final LoadingErrorView loadingErrorView;

  @NonNull
  public final MessageInputBar messageInputBar;

  @NonNull
  public final FARecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The parameter order is fixed and must match what the subclass passes. loadingErrorView comes
   * before messageInputBar and recyclerView even though the subclass maps them to later slots.
   */
  protected FragmentExchangeDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout actionBarLayout, LoadingErrorView loadingErrorView,
      MessageInputBar messageInputBar, FARecyclerView recyclerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.loadingErrorView = loadingErrorView;
    this.messageInputBar = messageInputBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentExchangeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one was registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExchangeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null only when attachToRoot is false; otherwise the result is added to it.
    return ViewDataBinding.<FragmentExchangeDetailsBinding>inflateInternal(inflater, R.layout.fragment_exchange_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExchangeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExchangeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view gets no layout parameters from a container.
    return ViewDataBinding.<FragmentExchangeDetailsBinding>inflateInternal(inflater, R.layout.fragment_exchange_details, null, false, component);
  }

  public static FragmentExchangeDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExchangeDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing view; the cast relies on that view coming from fragment_exchange_details.
    return (FragmentExchangeDetailsBinding)bind(component, view, R.layout.fragment_exchange_details);
  }
}
