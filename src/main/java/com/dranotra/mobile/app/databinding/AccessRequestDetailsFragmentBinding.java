/*
 * Declares the typed view fields of the access request details screen (app bar, toolbar, list and
 * approve and reject buttons) and the static factories for that layout. The inflate overloads
 * either attach to a given parent or inflate without one. The bind overloads wrap a view that
 * already exists. Every path reaches the base class with the access_request_details_fragment
 * layout id, and the non-deprecated ones use the default binding component.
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

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FAButton;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class AccessRequestDetailsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBarLayout;

  @NonNull
  public final FAButton approveButton;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final FARecyclerView recyclerView;

  @NonNull
  public final FAButton rejectButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores each view once in a final field. A subclass supplies the views in this parameter order,
   * for example approveButton second and toolbar last.
   */
  protected AccessRequestDetailsFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout actionBarLayout, FAButton approveButton,
      LinearLayout buttonContainer, FARecyclerView recyclerView, FAButton rejectButton,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.approveButton = approveButton;
    this.buttonContainer = buttonContainer;
    this.recyclerView = recyclerView;
    this.rejectButton = rejectButton;
    this.toolbar = toolbar;
  }

  /**
   * Inflates into the given parent; attachToRoot decides whether the view is added to it or only
   * takes its layout params.
   */
  @NonNull
  public static AccessRequestDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessRequestDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccessRequestDetailsFragmentBinding>inflateInternal(inflater, R.layout.access_request_details_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so no parent layout params are applied.
   */
  @NonNull
  public static AccessRequestDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessRequestDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AccessRequestDetailsFragmentBinding>inflateInternal(inflater, R.layout.access_request_details_fragment, null, false, component);
  }

  /**
   * Wraps a view that is already inflated; the cast in the two-argument form expects a view from
   * this layout.
   */
  public static AccessRequestDetailsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccessRequestDetailsFragmentBinding bind(@NonNull View view, @Nullable Object component
      ) {
    return (AccessRequestDetailsFragmentBinding)bind(component, view, R.layout.access_request_details_fragment);
  }
}
