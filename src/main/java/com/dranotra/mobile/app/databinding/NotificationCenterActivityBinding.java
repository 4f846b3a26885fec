/*
 * Declares the typed view fields of the notification_center_activity layout and the static ways to
 * inflate it or bind an existing view to it through the data binding library. Each overload hands
 * the layout id to ViewDataBinding.inflateInternal or ViewDataBinding.bind. It passes the default
 * binding component when the caller gives none. The concrete subclass sets the final fields once
 * in its constructor, and the calling screen then reaches the toolbar, filter list, refresh
 * layout, list, error view and chip directly.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;
import com.dranotra.mobile.app.common.widgets.OTTopChip;
import com.dranotra.mobile.app.module.calendar.views.FilterListView;

public abstract class NotificationCenterActivityBinding extends ViewDataBinding {
  @NonNull
  public final LoadingErrorView loadingErrorView;

  /**
   * NotificationCenterActivityBindingImpl fills this from slot 0, the layout's root, so it is the
   * same view as getRoot().
   */
  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final OTTopChip newNotificationsChip;

  @NonNull
  public final FilterListView notificationsFilterList;

  @NonNull
  public final FARecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * NotificationCenterActivityBindingImpl paints this toolbar's background in the app's main
   * color.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * _localFieldCount is the number of observable fields watched. The Impl subclass passes 0.
   */
  protected NotificationCenterActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LoadingErrorView loadingErrorView, LinearLayout mainContent,
      OTTopChip newNotificationsChip, FilterListView notificationsFilterList,
      FARecyclerView recyclerView, SwipeRefreshLayout refreshLayout, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingErrorView = loadingErrorView;
    this.mainContent = mainContent;
    this.newNotificationsChip = newNotificationsChip;
    this.notificationsFilterList = notificationsFilterList;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public static NotificationCenterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever was set library-wide, and it may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationCenterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the tree joins root, but the binding still wraps the layout's own
    // top view.
    return ViewDataBinding.<NotificationCenterActivityBinding>inflateInternal(inflater, R.layout.notification_center_activity, root, attachToRoot, component);
  }

  @NonNull
  public static NotificationCenterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationCenterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root gets no layout params derived from a container.
    return ViewDataBinding.<NotificationCenterActivityBinding>inflateInternal(inflater, R.layout.notification_center_activity, null, false, component);
  }

  @NonNull
  public static NotificationCenterActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationCenterActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library resolves the binding type from the layout id, and this cast narrows its result.
    return (NotificationCenterActivityBinding)bind(component, view, R.layout.notification_center_activity);
  }
}
