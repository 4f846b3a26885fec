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
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class FragmentArchivedChatListBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBarLayout;

  @NonNull
  public final LoadingErrorView loadingErrorView;

  @NonNull
  public final FARecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Called only by a subclass. Each field is final and assigned here once, in the parameter order
   * the subclass follows.
   */
  protected FragmentArchivedChatListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout actionBarLayout, LoadingErrorView loadingErrorView,
      FARecyclerView recyclerView, SwipeRefreshLayout refreshLayout, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.loadingErrorView = loadingErrorView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  /**
   * Fills in the library's default component.
   */
  @NonNull
  public static FragmentArchivedChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A non-null parent supplies layout parameters for the root, and attachToParent also adds the
   * root to parent, after which the caller must not add it again.
   */
  @NonNull
  @Deprecated
  public static FragmentArchivedChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentArchivedChatListBinding>inflateInternal(inflater, R.layout.fragment_archived_chat_list, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentArchivedChatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates detached, with no parent and no container layout parameters.
   */
  @NonNull
  @Deprecated
  public static FragmentArchivedChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentArchivedChatListBinding>inflateInternal(inflater, R.layout.fragment_archived_chat_list, null, false, component);
  }

  public static FragmentArchivedChatListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a fragment_archived_chat_list tree; the cast narrows the result
   * to this type.
   */
  @Deprecated
  public static FragmentArchivedChatListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentArchivedChatListBinding)bind(component, view, R.layout.fragment_archived_chat_list);
  }
}
