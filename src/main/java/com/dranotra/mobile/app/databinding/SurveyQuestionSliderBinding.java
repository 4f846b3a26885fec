/*
 * Typed holder for survey_question_slider, which has ten views. These are TextViews for the title,
 * description, error, placeholder, and the left, center and right labels, plus a LinearLayout
 * label container, an IndicatorSeekBar slider and an IndicatorStayLayout. The static inflate
 * overloads build the layout from the resource survey_question_slider, and the bind overloads wrap
 * an existing view. Both reach ViewDataBinding, using DataBindingUtil.getDefaultComponent() when
 * no component is given.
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
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.IndicatorStayLayout;

public abstract class SurveyQuestionSliderBinding extends ViewDataBinding {
  @NonNull
  public final TextView centerLabel;

  /**
   * Declared as IndicatorStayLayout from com.warkiz.widget, so the mapped view must be that class
   * for the cast in the subclass to succeed.
   */
  @NonNull
  public final IndicatorStayLayout indicatorLayout;

  @NonNull
  public final LinearLayout labelContainer;

  @NonNull
  public final TextView leftLabel;

  @NonNull
  public final TextView placeholderLabel;

  @NonNull
  public final TextView questionDescription;

  @NonNull
  public final TextView questionErrorLabel;

  @NonNull
  public final TextView questionTitle;

  @NonNull
  public final TextView rightLabel;

  /**
   * Declared as IndicatorSeekBar rather than a platform SeekBar, so the view in the layout must be
   * that class or a subclass of it.
   */
  @NonNull
  public final IndicatorSeekBar slider;

  /**
   * The ten views arrive in field-name order. Seven of them are TextViews, so a misplaced argument
   * in the subclass still compiles and only shows up as the wrong text in the wrong place.
   */
  protected SurveyQuestionSliderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView centerLabel, IndicatorStayLayout indicatorLayout, LinearLayout labelContainer,
      TextView leftLabel, TextView placeholderLabel, TextView questionDescription,
      TextView questionErrorLabel, TextView questionTitle, TextView rightLabel,
      IndicatorSeekBar slider) {
    // _localFieldCount goes to ViewDataBinding, which uses it for observed-field tracking.
    super(_bindingComponent, _root, _localFieldCount);
    this.centerLabel = centerLabel;
    this.indicatorLayout = indicatorLayout;
    this.labelContainer = labelContainer;
    this.leftLabel = leftLabel;
    this.placeholderLabel = placeholderLabel;
    this.questionDescription = questionDescription;
    this.questionErrorLabel = questionErrorLabel;
    this.questionTitle = questionTitle;
    this.rightLabel = rightLabel;
    this.slider = slider;
  }

  @NonNull
  public static SurveyQuestionSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SurveyQuestionSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The component may be null and is passed on unchanged. The three-argument overload delegates
    // here.
    return ViewDataBinding.<SurveyQuestionSliderBinding>inflateInternal(inflater, R.layout.survey_question_slider, parent, attachToParent, component);
  }

  @NonNull
  public static SurveyQuestionSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SurveyQuestionSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent, so the root's layout_ attributes wait until a caller adds
    // getRoot() to a container.
    return ViewDataBinding.<SurveyQuestionSliderBinding>inflateInternal(inflater, R.layout.survey_question_slider, null, false, component);
  }

  public static SurveyQuestionSliderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SurveyQuestionSliderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a survey_question_slider layout, because
    // ViewDataBinding.bind picks the binding by that layout id.
    return (SurveyQuestionSliderBinding)bind(component, view, R.layout.survey_question_slider);
  }
}
