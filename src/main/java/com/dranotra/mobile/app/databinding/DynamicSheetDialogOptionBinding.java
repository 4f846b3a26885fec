/*
 * Typed holder for the three views of the dynamic_sheet_dialog_option layout: two text views and
 * an image view. The static inflate and bind methods all route into ViewDataBinding with that
 * layout id. Callers therefore never construct the class directly and get whichever concrete
 * binding is registered for the layout.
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

public abstract class DynamicSheetDialogOptionBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionName;

  @NonNull
  public final TextView actionSubtitle;

  @NonNull
  public final ImageView selectedIcon;

  /**
   * View arguments are stored by position, so the name, subtitle and icon must arrive in that
   * order; swapping the two TextView arguments would still compile.
   */
  protected DynamicSheetDialogOptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView actionName, TextView actionSubtitle, ImageView selectedIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionName = actionName;
    this.actionSubtitle = actionSubtitle;
    this.selectedIcon = selectedIcon;
  }

  @NonNull
  public static DynamicSheetDialogOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component so callers that have none configured can use
    // the shorter overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DynamicSheetDialogOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DynamicSheetDialogOptionBinding>inflateInternal(inflater, R.layout.dynamic_sheet_dialog_option, root, attachToRoot, component);
  }

  @NonNull
  public static DynamicSheetDialogOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DynamicSheetDialogOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, no container supplies layout params, and the view is returned detached for
    // the caller to place.
    return ViewDataBinding.<DynamicSheetDialogOptionBinding>inflateInternal(inflater, R.layout.dynamic_sheet_dialog_option, null, false, component);
  }

  public static DynamicSheetDialogOptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DynamicSheetDialogOptionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup is keyed on the dynamic_sheet_dialog_option layout id, and the result is cast to
    // this type.
    return (DynamicSheetDialogOptionBinding)bind(component, view, R.layout.dynamic_sheet_dialog_option);
  }
}
