/*
 * Typed holder for survey_pdf_cell, exposing two ImageViews and one TextView. Its six static
 * factories reach ViewDataBinding in one of two ways. They either inflate the layout
 * survey_pdf_cell, attached or detached, or they bind a view that is already inflated. Overloads
 * without a component use DataBindingUtil.getDefaultComponent(). The root is not exposed as a
 * field, so callers reach it through getRoot().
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

public abstract class SurveyPdfCellBinding extends ViewDataBinding {
  @NonNull
  public final ImageView openPdfIcon;

  @NonNull
  public final ImageView pdfIcon;

  @NonNull
  public final TextView pdfName;

  /**
   * The views arrive in field-name order. openPdfIcon and pdfIcon share the ImageView type, so if
   * the subclass swaps them the code compiles and the wrong icon is used.
   */
  protected SurveyPdfCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView openPdfIcon, ImageView pdfIcon, TextView pdfName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.openPdfIcon = openPdfIcon;
    this.pdfIcon = pdfIcon;
    this.pdfName = pdfName;
  }

  @NonNull
  public static SurveyPdfCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SurveyPdfCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The component may be null and is passed on unchanged. The three-argument overload delegates
    // here.
    return ViewDataBinding.<SurveyPdfCellBinding>inflateInternal(inflater, R.layout.survey_pdf_cell, parent, attachToParent, component);
  }

  @NonNull
  public static SurveyPdfCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SurveyPdfCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent. The caller must attach getRoot() itself.
    return ViewDataBinding.<SurveyPdfCellBinding>inflateInternal(inflater, R.layout.survey_pdf_cell, null, false, component);
  }

  public static SurveyPdfCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SurveyPdfCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a survey_pdf_cell layout.
    return (SurveyPdfCellBinding)bind(component, view, R.layout.survey_pdf_cell);
  }
}
