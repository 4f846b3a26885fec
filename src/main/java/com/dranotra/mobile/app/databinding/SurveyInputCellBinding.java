/*
 * Typed holder for the survey_input_cell layout. It exposes six views: a LinearLayout root, a
 * FrameLayout answer container, an EditText answer field, and TextViews for the title, the
 * description and the error label. The static inflate and bind factories route to ViewDataBinding
 * with the layout id survey_input_cell. When no component is given, they default it to
 * DataBindingUtil.getDefaultComponent(). The subclass maps the layout's views into these fields.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class SurveyInputCellBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout answerContainer;

  @NonNull
  public final EditText answerInputField;

  @NonNull
  public final TextView questionDescription;

  @NonNull
  public final TextView questionErrorLabel;

  @NonNull
  public final TextView questionTitle;

  /**
   * The subclass fills this from slot 0 of its mapped views, which is the slot that holds the
   * layout's root.
   */
  @NonNull
  public final LinearLayout surveyRootView;

  /**
   * The views arrive in field-name order, not layout order. Three of them are TextViews, so if the
   * subclass swaps two of them the code still compiles and the wrong text simply lands in the
   * wrong view.
   */
  protected SurveyInputCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout answerContainer, EditText answerInputField, TextView questionDescription,
      TextView questionErrorLabel, TextView questionTitle, LinearLayout surveyRootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answerContainer = answerContainer;
    this.answerInputField = answerInputField;
    this.questionDescription = questionDescription;
    this.questionErrorLabel = questionErrorLabel;
    this.questionTitle = questionTitle;
    this.surveyRootView = surveyRootView;
  }

  @NonNull
  public static SurveyInputCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SurveyInputCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The component may be null, and it is passed on unchanged. This overload is @Deprecated, but
    // the three-argument overload still relies on it.
    return ViewDataBinding.<SurveyInputCellBinding>inflateInternal(inflater, R.layout.survey_input_cell, parent, attachToParent, component);
  }

  @NonNull
  public static SurveyInputCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SurveyInputCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root is neither attached nor given layout params from a container. Its
    // layout_ attributes are resolved only once a caller adds it somewhere.
    return ViewDataBinding.<SurveyInputCellBinding>inflateInternal(inflater, R.layout.survey_input_cell, null, false, component);
  }

  public static SurveyInputCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SurveyInputCellBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind looks up the binding by the layout id survey_input_cell. The cast
    // assumes view is the root of that layout.
    return (SurveyInputCellBinding)bind(component, view, R.layout.survey_input_cell);
  }
}
