/*
 * Binds the survey_image_cell layout to a typed holder that exposes its one ImageView. Each static
 * factory ends in ViewDataBinding: inflate builds the layout from its resource through
 * inflateInternal, and bind wraps a view that is already inflated. Overloads without a component
 * pass DataBindingUtil.getDefaultComponent(). The concrete subclass maps the views and keeps the
 * rebind state.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class SurveyImageCellBinding extends ViewDataBinding {
  /**
   * Set once in the constructor and never replaced, so a caller can keep this reference for as
   * long as the binding lives.
   */
  @NonNull
  public final ImageView imageComponent;

  protected SurveyImageCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageComponent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageComponent = imageComponent;
  }

  @NonNull
  public static SurveyImageCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SurveyImageCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Marked @Deprecated, yet the three-argument overload delegates here, so every inflation with
    // a parent passes through this line.
    return ViewDataBinding.<SurveyImageCellBinding>inflateInternal(inflater, R.layout.survey_image_cell, parent, attachToParent, component);
  }

  @NonNull
  public static SurveyImageCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SurveyImageCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToParent is false, so the root comes back detached. The caller
    // must add getRoot() to a container itself.
    return ViewDataBinding.<SurveyImageCellBinding>inflateInternal(inflater, R.layout.survey_image_cell, null, false, component);
  }

  public static SurveyImageCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SurveyImageCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a survey_image_cell layout, because
    // ViewDataBinding.bind chooses the binding by that layout id.
    return (SurveyImageCellBinding)bind(component, view, R.layout.survey_image_cell);
  }
}
