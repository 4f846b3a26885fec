/*
 * Declares the data-binding type for the event_details_date_time_cell layout, which pairs a date
 * row and a time row, each with a LinearLayout, icon and text, plus two divider views. All fields
 * are public, final and set once in the constructor. Each static inflate or bind overload without
 * a component supplies DataBindingUtil.getDefaultComponent() and delegates to a deprecated
 * overload that gives ViewDataBinding the layout id.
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

public abstract class EventDetailsDateTimeCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView descriptionDate;

  @NonNull
  public final TextView descriptionTime;

  @NonNull
  public final View dividerFull;

  @NonNull
  public final View dividerWithMargin;

  @NonNull
  public final ImageView iconDate;

  @NonNull
  public final ImageView iconTime;

  @NonNull
  public final LinearLayout rootViewDate;

  @NonNull
  public final LinearLayout rootViewTime;

  /**
   * The concrete subclass passes 0 for _localFieldCount, so no observable field is tracked.
   */
  protected EventDetailsDateTimeCellBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView descriptionDate, TextView descriptionTime, View dividerFull,
      View dividerWithMargin, ImageView iconDate, ImageView iconTime, LinearLayout rootViewDate,
      LinearLayout rootViewTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descriptionDate = descriptionDate;
    this.descriptionTime = descriptionTime;
    this.dividerFull = dividerFull;
    this.dividerWithMargin = dividerWithMargin;
    this.iconDate = iconDate;
    this.iconTime = iconTime;
    this.rootViewDate = rootViewDate;
    this.rootViewTime = rootViewTime;
  }

  @NonNull
  public static EventDetailsDateTimeCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EventDetailsDateTimeCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Builds the binding from the inflated layout; the view joins root only when attachToRoot is
    // true.
    return ViewDataBinding.<EventDetailsDateTimeCellBinding>inflateInternal(inflater, R.layout.event_details_date_time_cell, root, attachToRoot, component);
  }

  @NonNull
  public static EventDetailsDateTimeCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EventDetailsDateTimeCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the view comes back detached.
    return ViewDataBinding.<EventDetailsDateTimeCellBinding>inflateInternal(inflater, R.layout.event_details_date_time_cell, null, false, component);
  }

  public static EventDetailsDateTimeCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EventDetailsDateTimeCellBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Resolves the binding for an already inflated view via the layout id, then casts it to this
    // type.
    return (EventDetailsDateTimeCellBinding)bind(component, view, R.layout.event_details_date_time_cell);
  }
}
