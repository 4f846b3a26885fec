/*
 * Declares the typed views of the survey_detail_activity layout. These are a toolbar, a progress
 * bar, a swipe-controlled view pager, a bottom action bar with previous and next buttons, an
 * anonymous notice with its label, and a loading/error view. The static inflate and bind methods
 * pass that layout id to ViewDataBinding, which creates the concrete subclass that assigns these
 * fields. Overloads without a component use DataBindingUtil.getDefaultComponent(), and those with
 * one are deprecated. No field refers to the root view; getRoot() from the base class gives access
 * to it.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.view.SwipeControlledViewPager;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;

public abstract class SurveyDetailActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout anonymousContainer;

  @NonNull
  public final TextView anonymousLabel;

  @NonNull
  public final LinearLayout bottomActionBar;

  @NonNull
  public final LoadingErrorView loadingErrorView;

  @NonNull
  public final Button nextButton;

  /**
   * previousButton is an ImageButton while nextButton is a text Button. Code that restyles both
   * must treat them as different widget types.
   */
  @NonNull
  public final ImageButton previousButton;

  @NonNull
  public final ProgressBar surveyProgress;

  @NonNull
  public final SwipeControlledViewPager surveyViewPager;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The nine view arguments arrive in alphabetical order of field name. _localFieldCount sizes the
   * base class's tracking of observable fields.
   */
  protected SurveyDetailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout anonymousContainer, TextView anonymousLabel, LinearLayout bottomActionBar,
      LoadingErrorView loadingErrorView, Button nextButton, ImageButton previousButton,
      ProgressBar surveyProgress, SwipeControlledViewPager surveyViewPager, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anonymousContainer = anonymousContainer;
    this.anonymousLabel = anonymousLabel;
    this.bottomActionBar = bottomActionBar;
    this.loadingErrorView = loadingErrorView;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
    this.surveyProgress = surveyProgress;
    this.surveyViewPager = surveyViewPager;
    this.toolbar = toolbar;
  }

  @NonNull
  public static SurveyDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SurveyDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root; with false, a non-null root only lends
    // layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.survey_detail_activity, root, attachToRoot, component);
  }

  @NonNull
  public static SurveyDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SurveyDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The inflated tree has no parent, so an activity must pass getRoot() to setContentView or
    // attach it some other way.
    return ViewDataBinding.<SurveyDetailActivityBinding>inflateInternal(inflater, R.layout.survey_detail_activity, null, false, component);
  }

  public static SurveyDetailActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SurveyDetailActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires a view inflated from survey_detail_activity.
    return (SurveyDetailActivityBinding)bind(component, view, R.layout.survey_detail_activity);
  }
}
