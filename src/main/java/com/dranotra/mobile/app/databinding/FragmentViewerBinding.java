/*
 * Gives typed access to the two views of the viewer layout, an outer LinearLayout and a
 * FrameLayout container, and provides the static ways to inflate fragment_viewer or bind an
 * existing tree of it. Every path ends in ViewDataBinding with that layout id, and the overloads
 * without a component argument pass DataBindingUtil's default.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class FragmentViewerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout mainrootview;

  /**
   * Takes container before mainrootview, in field-name order, and a subclass must pass them in
   * this order.
   */
  protected FragmentViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, LinearLayout mainrootview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.mainrootview = mainrootview;
  }

  @NonNull
  public static FragmentViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches the new tree to root only when attachToRoot is true; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentViewerBinding>inflateInternal(inflater, R.layout.fragment_viewer, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentViewerBinding>inflateInternal(inflater, R.layout.fragment_viewer, null, false, component);
  }

  @NonNull
  public static FragmentViewerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentViewerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding built for fragment_viewer is of this type.
    return (FragmentViewerBinding)bind(component, view, R.layout.fragment_viewer);
  }
}
