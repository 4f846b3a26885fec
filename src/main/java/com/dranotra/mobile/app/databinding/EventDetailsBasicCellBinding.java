/*
 * Declares the data-binding type for the event_details_basic_cell layout, exposing its description
 * text, icon, two divider views and a LinearLayout named rootView as public final fields. Every
 * static inflate and bind overload that lacks a component supplies
 * DataBindingUtil.getDefaultComponent() and delegates to a deprecated overload, which passes
 * R.layout.event_details_basic_cell to ViewDataBinding to build the concrete binding.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class EventDetailsBasicCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final View dividerFull;

  @NonNull
  public final View dividerWithMargin;

  @NonNull
  public final ImageView icon;

  /**
   * This rootView field is the child view with id root_view, not the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * _localFieldCount sizes the observer table in ViewDataBinding; the concrete subclass passes 0.
   */
  protected EventDetailsBasicCellBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView description, View dividerFull, View dividerWithMargin,
      ImageView icon, LinearLayout rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.dividerFull = dividerFull;
    this.dividerWithMargin = dividerWithMargin;
    this.icon = icon;
    this.rootView = rootView;
  }

  @NonNull
  public static EventDetailsBasicCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EventDetailsBasicCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout into root, attaching only if attachToRoot is true, and returns the
    // binding made for it.
    return ViewDataBinding.<EventDetailsBasicCellBinding>inflateInternal(inflater, R.layout.event_details_basic_cell, root, attachToRoot, component);
  }

  @NonNull
  public static EventDetailsBasicCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EventDetailsBasicCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EventDetailsBasicCellBinding>inflateInternal(inflater, R.layout.event_details_basic_cell, null, false, component);
  }

  public static EventDetailsBasicCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EventDetailsBasicCellBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up or creates the binding for view through ViewDataBinding.bind, keyed by this layout
    // id.
    return (EventDetailsBasicCellBinding)bind(component, view, R.layout.event_details_basic_cell);
  }
}
