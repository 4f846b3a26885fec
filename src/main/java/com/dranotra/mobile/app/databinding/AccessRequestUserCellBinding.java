/*
 * Holds typed references to the four views of an access-request user cell layout: an image view,
 * two labels and the ConstraintLayout at its root. Inflate variants create a fresh tree through
 * inflateInternal with this layout id, while bind variants wrap a tree that already exists. The
 * subclass assigns the fields once in its constructor.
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

public abstract class AccessRequestUserCellBinding extends ViewDataBinding {
  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView detailsLabel;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final ConstraintLayout rootView;

  /**
   * rootView is the layout's top ConstraintLayout, which is the same view that is passed as _root.
   */
  protected AccessRequestUserCellBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, ImageView chevron, TextView detailsLabel, TextView nameLabel,
      ConstraintLayout rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chevron = chevron;
    this.detailsLabel = detailsLabel;
    this.nameLabel = nameLabel;
    this.rootView = rootView;
  }

  @NonNull
  public static AccessRequestUserCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessRequestUserCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccessRequestUserCellBinding>inflateInternal(inflater, R.layout.access_request_user_cell, root, attachToRoot, component);
  }

  @NonNull
  public static AccessRequestUserCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessRequestUserCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned root is detached and has no layout
    // parameters, so the caller must add it to a container.
    return ViewDataBinding.<AccessRequestUserCellBinding>inflateInternal(inflater, R.layout.access_request_user_cell, null, false, component);
  }

  public static AccessRequestUserCellBinding bind(@NonNull View view) {
    // Returns a binding for a view of this layout instead of inflating a new tree. The cast relies
    // on the library resolving the layout id to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccessRequestUserCellBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (AccessRequestUserCellBinding)bind(component, view, R.layout.access_request_user_cell);
  }
}
