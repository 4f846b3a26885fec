/*
 * Holds typed references to the views of the form_yes_no_cell layout: a question title, a
 * description and an error label, plus a yes row and a no row that each have a title text. The
 * static inflate methods build the view tree and this binding together, and the bind methods
 * attach a binding to a tree that already exists. Both paths go through the data binding library,
 * which picks the concrete subclass for the layout id; that subclass locates each view and hands
 * it to the protected constructor.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class FormYesNoCellBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout optionNo;

  @NonNull
  public final TextView optionNoTitle;

  @NonNull
  public final LinearLayout optionYes;

  @NonNull
  public final TextView optionYesTitle;

  @NonNull
  public final TextView questionDescription;

  @NonNull
  public final TextView questionErrorLabel;

  @NonNull
  public final TextView questionTitle;

  /**
   * Called only by a subclass, which passes the views it located in the tree in this parameter
   * order; each field is set once and never reassigned.
   */
  protected FormYesNoCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout optionNo, TextView optionNoTitle, LinearLayout optionYes,
      TextView optionYesTitle, TextView questionDescription, TextView questionErrorLabel,
      TextView questionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.optionNo = optionNo;
    this.optionNoTitle = optionNoTitle;
    this.optionYes = optionYes;
    this.optionYesTitle = optionYesTitle;
    this.questionDescription = questionDescription;
    this.questionErrorLabel = questionErrorLabel;
    this.questionTitle = questionTitle;
  }

  @NonNull
  public static FormYesNoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A non-null parent supplies layout parameters for the new root, and attachToParent also adds
   * the root to parent, so the caller must not add it a second time.
   */
  @NonNull
  @Deprecated
  public static FormYesNoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FormYesNoCellBinding>inflateInternal(inflater, R.layout.form_yes_no_cell, parent, attachToParent, component);
  }

  @NonNull
  public static FormYesNoCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With no parent the root gets no container layout parameters and stays detached until the
   * caller adds it somewhere.
   */
  @NonNull
  @Deprecated
  public static FormYesNoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FormYesNoCellBinding>inflateInternal(inflater, R.layout.form_yes_no_cell, null, false, component);
  }

  public static FormYesNoCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a form_yes_no_cell tree; the cast narrows the library's result to
   * this type.
   */
  @Deprecated
  public static FormYesNoCellBinding bind(@NonNull View view, @Nullable Object component) {
    return (FormYesNoCellBinding)bind(component, view, R.layout.form_yes_no_cell);
  }
}
