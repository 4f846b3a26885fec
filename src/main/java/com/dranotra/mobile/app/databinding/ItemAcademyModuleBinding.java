/*
 * Holds typed references to four views of the academy module item layout (a vertical line image, a
 * type image, a title label and a progress label) and offers static inflate and bind factories for
 * that layout. Every factory reaches ViewDataBinding.inflateInternal or bind with the
 * item_academy_module resource. The concrete subclass locates the views and passes them to the
 * protected constructor, which keeps them in final fields.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.RoundedImageView;

public abstract class ItemAcademyModuleBinding extends ViewDataBinding {
  @NonNull
  public final RoundedImageView academyVerticalLine;

  @NonNull
  public final AppCompatTextView progressLabel;

  @NonNull
  public final AppCompatTextView titleLabel;

  @NonNull
  public final RoundedImageView typeImageView;

  /**
   * Parameters are in alphabetical field order; the subclass maps them from slots 1, 4, 3 and 2
   * respectively, so the two label parameters are easy to swap by mistake.
   */
  protected ItemAcademyModuleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView academyVerticalLine, AppCompatTextView progressLabel,
      AppCompatTextView titleLabel, RoundedImageView typeImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.academyVerticalLine = academyVerticalLine;
    this.progressLabel = progressLabel;
    this.titleLabel = titleLabel;
    this.typeImageView = typeImageView;
  }

  @NonNull
  public static ItemAcademyModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component registered through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAcademyModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root the item gets that parent's layout parameters, and it is added to root
    // only if attachToRoot is true.
    return ViewDataBinding.<ItemAcademyModuleBinding>inflateInternal(inflater, R.layout.item_academy_module, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAcademyModuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAcademyModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result is detached and has no parent layout parameters, so the caller must add it to a
    // parent itself.
    return ViewDataBinding.<ItemAcademyModuleBinding>inflateInternal(inflater, R.layout.item_academy_module, null, false, component);
  }

  public static ItemAcademyModuleBinding bind(@NonNull View view) {
    // For a tree that is already inflated, such as an existing item view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAcademyModuleBinding bind(@NonNull View view, @Nullable Object component) {
    // Succeeds only for a tree from item_academy_module, since the library selects the binding
    // class by that layout id.
    return (ItemAcademyModuleBinding)bind(component, view, R.layout.item_academy_module);
  }
}
