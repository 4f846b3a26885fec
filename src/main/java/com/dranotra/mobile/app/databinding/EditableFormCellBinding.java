/*
 * Typed holder for the five views of the editable_form_cell layout: an icon, a Material
 * TextInputLayout with its TextInputEditText, a divider and an error label. The static inflate and
 * bind overloads route into ViewDataBinding with that layout id, so callers receive the concrete
 * subclass registered for it. The fields are final and set once by the protected constructor.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class EditableFormCellBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final TextView errorLabel;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextInputEditText inputField;

  @NonNull
  public final TextInputLayout textInputLayout;

  /**
   * Arguments are assigned by position in the order divider, error label, icon, input field, text
   * input layout; a subclass that passes them out of order misassigns the fields.
   */
  protected EditableFormCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, TextView errorLabel, ImageView icon, TextInputEditText inputField,
      TextInputLayout textInputLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.errorLabel = errorLabel;
    this.icon = icon;
    this.inputField = inputField;
    this.textInputLayout = textInputLayout;
  }

  @NonNull
  public static EditableFormCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Defers to the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EditableFormCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot only takes effect when root is non-null; with a root and false, the root still
    // supplies layout params but the view is not added to it.
    return ViewDataBinding.<EditableFormCellBinding>inflateInternal(inflater, R.layout.editable_form_cell, root, attachToRoot, component);
  }

  @NonNull
  public static EditableFormCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EditableFormCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EditableFormCellBinding>inflateInternal(inflater, R.layout.editable_form_cell, null, false, component);
  }

  public static EditableFormCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditableFormCellBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base lookup result, which is keyed on editable_form_cell.
    return (EditableFormCellBinding)bind(component, view, R.layout.editable_form_cell);
  }
}
