/*
 * Declares the typed view fields of the access request details cell layout and the static
 * factories that inflate or bind that layout. Every factory ends in the base ViewDataBinding
 * inflate or bind call with that layout id. The non-deprecated ones supply the default binding
 * component. A subclass fills the fields through the protected constructor.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class AccessRequestDetailsCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView bodyLabel;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final View fullDivider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View partialDivider;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleLabel;

  /**
   * The fields are final and set only here. A subclass passes the views in exactly this parameter
   * order, so any reordering must be mirrored there.
   */
  protected AccessRequestDetailsCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bodyLabel, ImageView chevron, View fullDivider, ImageView icon, View partialDivider,
      ConstraintLayout rootView, TextView titleLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bodyLabel = bodyLabel;
    this.chevron = chevron;
    this.fullDivider = fullDivider;
    this.icon = icon;
    this.partialDivider = partialDivider;
    this.rootView = rootView;
    this.titleLabel = titleLabel;
  }

  /**
   * Inflates into the given parent. attachToRoot decides whether the view is added to that parent
   * or only takes its layout params.
   */
  @NonNull
  public static AccessRequestDetailsCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessRequestDetailsCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccessRequestDetailsCellBinding>inflateInternal(inflater, R.layout.access_request_details_cell, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so no parent layout params are applied.
   */
  @NonNull
  public static AccessRequestDetailsCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessRequestDetailsCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AccessRequestDetailsCellBinding>inflateInternal(inflater, R.layout.access_request_details_cell, null, false, component);
  }

  /**
   * Wraps a view that is already inflated. The cast in the two-argument form expects the view to
   * come from access_request_details_cell.
   */
  public static AccessRequestDetailsCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccessRequestDetailsCellBinding bind(@NonNull View view, @Nullable Object component
      ) {
    return (AccessRequestDetailsCellBinding)bind(component, view, R.layout.access_request_details_cell);
  }
}
