/*
 * Binds the unread_chat_badge_layout layout and exposes two views: a TextView named badge and a
 * floating action button. The binding is created by inflating the layout or by binding a root view
 * already inflated from it. Component-less overloads read DataBindingUtil's default component and
 * delegate to the overloads that accept one, which pass the layout id to ViewDataBinding. A
 * concrete subclass supplies both views to the protected constructor.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class UnreadChatBadgeLayoutBinding extends ViewDataBinding {
  /**
   * The badge and fab fields are separate views, so text set on the badge does not change the
   * button.
   */
  @NonNull
  public final TextView badge;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Parameters follow alphabetical field order, badge then fab, and the subclass must pass the
   * views in that order.
   */
  protected UnreadChatBadgeLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView badge, FloatingActionButton fab) {
    // The base class records the component, the root and how many observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.badge = badge;
    this.fab = fab;
  }

  @NonNull
  public static UnreadChatBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The root provides layout params, and attachToRoot decides whether the view is also added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UnreadChatBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<UnreadChatBadgeLayoutBinding>inflateInternal(inflater, R.layout.unread_chat_badge_layout, root, attachToRoot, component);
  }

  @NonNull
  public static UnreadChatBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UnreadChatBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so layout_ attributes on the root wait for the caller to attach it.
    return ViewDataBinding.<UnreadChatBadgeLayoutBinding>inflateInternal(inflater, R.layout.unread_chat_badge_layout, null, false, component);
  }

  public static UnreadChatBadgeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UnreadChatBadgeLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding by layout id; the cast expects the view to be a root inflated from
    // unread_chat_badge_layout.
    return (UnreadChatBadgeLayoutBinding)bind(component, view, R.layout.unread_chat_badge_layout);
  }
}
