/*
 * Typed holder for the survey_option_cell layout, with a LinearLayout background and a TextView
 * title. The inflate overloads either attach the layout to a parent or inflate it detached, and
 * the bind overloads wrap a view that is already inflated. Every path reaches ViewDataBinding with
 * the layout id survey_option_cell. Unless a component is passed, each path uses
 * DataBindingUtil.getDefaultComponent().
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

public abstract class SurveyOptionCellBinding extends ViewDataBinding {
  /**
   * This is also the layout's root: the subclass fills it from slot 0 and clears its tag.
   */
  @NonNull
  public final LinearLayout optionBackground;

  @NonNull
  public final TextView optionTitle;

  protected SurveyOptionCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout optionBackground, TextView optionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.optionBackground = optionBackground;
    this.optionTitle = optionTitle;
  }

  @NonNull
  public static SurveyOptionCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the root is added to parent at once. When parent attaches rows
    // itself, pass false, and parent then only supplies the layout params.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SurveyOptionCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The component may be null and is passed through unchanged. All inflation with a parent ends
    // here.
    return ViewDataBinding.<SurveyOptionCellBinding>inflateInternal(inflater, R.layout.survey_option_cell, parent, attachToParent, component);
  }

  @NonNull
  public static SurveyOptionCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SurveyOptionCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SurveyOptionCellBinding>inflateInternal(inflater, R.layout.survey_option_cell, null, false, component);
  }

  public static SurveyOptionCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SurveyOptionCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a survey_option_cell layout.
    return (SurveyOptionCellBinding)bind(component, view, R.layout.survey_option_cell);
  }
}
