/*
 * Typed holder for survey_question_cell. It exposes a question title TextView, a multiple-options
 * label TextView and an FARecyclerView option list. The static inflate overloads build the layout
 * from the resource survey_question_cell, and the bind overloads wrap an existing view. All of
 * them call into ViewDataBinding, defaulting a missing component to
 * DataBindingUtil.getDefaultComponent(). The subclass fills these fields from the views it maps.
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
import com.dranotra.mobile.app.common.widgets.FARecyclerView;

public abstract class SurveyQuestionCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView multipleOptionsLabel;

  /**
   * Declared as FARecyclerView, so the subclass casts the mapped view to that type. The view in
   * the layout must be that class, or the cast fails.
   */
  @NonNull
  public final FARecyclerView optionList;

  @NonNull
  public final TextView questionTitle;

  /**
   * The views arrive in field-name order. multipleOptionsLabel and questionTitle are both
   * TextViews, so swapping them still compiles.
   */
  protected SurveyQuestionCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView multipleOptionsLabel, FARecyclerView optionList, TextView questionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.multipleOptionsLabel = multipleOptionsLabel;
    this.optionList = optionList;
    this.questionTitle = questionTitle;
  }

  @NonNull
  public static SurveyQuestionCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SurveyQuestionCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The component may be null and is passed through unchanged. The three-argument overload
    // delegates here.
    return ViewDataBinding.<SurveyQuestionCellBinding>inflateInternal(inflater, R.layout.survey_question_cell, parent, attachToParent, component);
  }

  @NonNull
  public static SurveyQuestionCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SurveyQuestionCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller places getRoot() itself.
    return ViewDataBinding.<SurveyQuestionCellBinding>inflateInternal(inflater, R.layout.survey_question_cell, null, false, component);
  }

  public static SurveyQuestionCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SurveyQuestionCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a survey_question_cell layout.
    return (SurveyQuestionCellBinding)bind(component, view, R.layout.survey_question_cell);
  }
}
