/*
 * Gives typed access to the six views of the empty-state component layout: a title, a description,
 * an image, an action button, a SwipeRefreshLayout and the root LinearLayout. It obtains them
 * either by inflating R.layout.component_empty_view or by wrapping a view already inflated from
 * it. The two non-deprecated inflate overloads and bind(View) fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads, which call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. ComponentEmptyViewBindingImpl locates
 * the views and sets the button text color on each rebind.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;

public abstract class ComponentEmptyViewBinding extends ViewDataBinding {
  /**
   * The only view whose appearance the implementation sets, giving it a text color in
   * executeBindings.
   */
  @NonNull
  public final Button actionButton;

  /**
   * The layout root, filled from slot 0.
   */
  @NonNull
  public final LinearLayout componentView;

  @NonNull
  public final AppCompatTextView descriptionTextView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SwipeRefreshLayout refreshLayoutEmptyView;

  @NonNull
  public final AppCompatTextView titleTextView;

  /**
   * The parameter order differs from the slot order: the implementation passes bindings[1], [0],
   * [5], [3], [2], [4], so a change here must be mirrored there.
   */
  protected ComponentEmptyViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, LinearLayout componentView, AppCompatTextView descriptionTextView,
      ImageView imageView, SwipeRefreshLayout refreshLayoutEmptyView,
      AppCompatTextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.componentView = componentView;
    this.descriptionTextView = descriptionTextView;
    this.imageView = imageView;
    this.refreshLayoutEmptyView = refreshLayoutEmptyView;
    this.titleTextView = titleTextView;
  }

  @NonNull
  public static ComponentEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComponentEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root at once; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ComponentEmptyViewBinding>inflateInternal(inflater, R.layout.component_empty_view, root, attachToRoot, component);
  }

  @NonNull
  public static ComponentEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComponentEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the inflated view unattached.
    return ViewDataBinding.<ComponentEmptyViewBinding>inflateInternal(inflater, R.layout.component_empty_view, null, false, component);
  }

  public static ComponentEmptyViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComponentEmptyViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning the binding class registered for this layout id.
    return (ComponentEmptyViewBinding)bind(component, view, R.layout.component_empty_view);
  }
}
