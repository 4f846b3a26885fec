/*
 * Declares the typed view fields for the status_preset_view_item layout: a root ConstraintLayout
 * and three text labels. Its static factories pass that layout id to ViewDataBinding.
 * inflateInternal builds a new view tree, and bind attaches to an existing one. Overloads without
 * a component argument use DataBindingUtil.getDefaultComponent(); those taking one are deprecated.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class StatusPresetViewItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView detailsLabel;

  @NonNull
  public final TextView emojiLabel;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleLabel;

  /**
   * The label and layout arguments arrive in alphabetical order of field name. The subclass
   * supplies them already cast from its bindings array.
   */
  protected StatusPresetViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView detailsLabel, TextView emojiLabel, ConstraintLayout rootView, TextView titleLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailsLabel = detailsLabel;
    this.emojiLabel = emojiLabel;
    this.rootView = rootView;
    this.titleLabel = titleLabel;
  }

  @NonNull
  public static StatusPresetViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StatusPresetViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new view is added to root; otherwise root, if given, only
    // supplies layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.status_preset_view_item, root, attachToRoot, component);
  }

  @NonNull
  public static StatusPresetViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StatusPresetViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the result must be added to a view hierarchy by
    // the caller.
    return ViewDataBinding.<StatusPresetViewItemBinding>inflateInternal(inflater, R.layout.status_preset_view_item, null, false, component);
  }

  public static StatusPresetViewItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StatusPresetViewItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from status_preset_view_item. Binding any other layout yields
    // a different binding type and fails here.
    return (StatusPresetViewItemBinding)bind(component, view, R.layout.status_preset_view_item);
  }
}
