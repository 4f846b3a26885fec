/*
 * Declares the header cell binding, with one title TextView field and static factories that
 * inflate or bind the access_request_header_cell layout. The overloads without a component
 * parameter pass the default binding component, and every path reaches the base class with that
 * layout id.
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

public abstract class AccessRequestHeaderCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView headerTitle;

  /**
   * The only view field is set once here by a subclass.
   */
  protected AccessRequestHeaderCellBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView headerTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerTitle = headerTitle;
  }

  /**
   * Inflates into the given parent; attachToRoot decides whether the view is added to it or only
   * takes its layout params.
   */
  @NonNull
  public static AccessRequestHeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessRequestHeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccessRequestHeaderCellBinding>inflateInternal(inflater, R.layout.access_request_header_cell, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static AccessRequestHeaderCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessRequestHeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AccessRequestHeaderCellBinding>inflateInternal(inflater, R.layout.access_request_header_cell, null, false, component);
  }

  /**
   * Wraps a view that is already inflated; the cast expects a view from the header cell layout.
   */
  public static AccessRequestHeaderCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccessRequestHeaderCellBinding bind(@NonNull View view, @Nullable Object component
      ) {
    return (AccessRequestHeaderCellBinding)bind(component, view, R.layout.access_request_header_cell);
  }
}
