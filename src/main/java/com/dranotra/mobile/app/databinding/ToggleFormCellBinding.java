/*
 * Binds the toggle_form_cell layout and exposes four of its views: a label, a material switch and
 * two divider views. Creation goes through inflate, which builds the layout, or bind, which wraps
 * a view inflated from it. Overloads without a component use DataBindingUtil's default component
 * and forward to the version that takes one explicitly. The subclass passes the four views, in the
 * order the constructor lists them, to the protected constructor.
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
import com.google.android.material.switchmaterial.SwitchMaterial;

public abstract class ToggleFormCellBinding extends ViewDataBinding {
  @NonNull
  public final View fullDivider;

  @NonNull
  public final TextView label;

  @NonNull
  public final View partialDivider;

  /**
   * SwitchMaterial, so the caller reads and sets its checked state directly; this binding attaches
   * no listener.
   */
  @NonNull
  public final SwitchMaterial toggle;

  /**
   * Parameters follow alphabetical field order, not layout order; the subclass reorders its mapped
   * array to match.
   */
  protected ToggleFormCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View fullDivider, TextView label, View partialDivider, SwitchMaterial toggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fullDivider = fullDivider;
    this.label = label;
    this.partialDivider = partialDivider;
    this.toggle = toggle;
  }

  @NonNull
  public static ToggleFormCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true, the view is added to root and the binding for the inflated layout
    // is still returned.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToggleFormCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ToggleFormCellBinding>inflateInternal(inflater, R.layout.toggle_form_cell, root, attachToRoot, component);
  }

  @NonNull
  public static ToggleFormCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToggleFormCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached root; adding it to a parent is left to the caller.
    return ViewDataBinding.<ToggleFormCellBinding>inflateInternal(inflater, R.layout.toggle_form_cell, null, false, component);
  }

  public static ToggleFormCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToggleFormCellBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding by layout id; a view from another layout does not fit this cast.
    return (ToggleFormCellBinding)bind(component, view, R.layout.toggle_form_cell);
  }
}
