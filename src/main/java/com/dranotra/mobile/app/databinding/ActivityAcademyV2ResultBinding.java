/*
 * Holds typed references to the four text views of the academy result layout: a title, a body, and
 * back and next labels. Inflate variants build a new tree from the layout id through
 * inflateInternal, and bind variants wrap an existing tree. A concrete subclass fills each final
 * field once in its constructor.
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

public abstract class ActivityAcademyV2ResultBinding extends ViewDataBinding {
  @NonNull
  public final TextView academyResultBack;

  @NonNull
  public final TextView academyResultBody;

  @NonNull
  public final TextView academyResultNext;

  @NonNull
  public final TextView academyResultTitle;

  /**
   * The constructor is protected, so only a subclass creates instances, and callers go through
   * inflate or bind.
   */
  protected ActivityAcademyV2ResultBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, TextView academyResultBack, TextView academyResultBody,
      TextView academyResultNext, TextView academyResultTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.academyResultBack = academyResultBack;
    this.academyResultBody = academyResultBody;
    this.academyResultNext = academyResultNext;
    this.academyResultTitle = academyResultTitle;
  }

  @NonNull
  public static ActivityAcademyV2ResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAcademyV2ResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is non-null, the tree is added to root. When it is false,
    // root only lends its layout parameters.
    return ViewDataBinding.<ActivityAcademyV2ResultBinding>inflateInternal(inflater, R.layout.activity_academy_v2_result, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAcademyV2ResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the default component, which stays null unless the app has installed one through
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAcademyV2ResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAcademyV2ResultBinding>inflateInternal(inflater, R.layout.activity_academy_v2_result, null, false, component);
  }

  public static ActivityAcademyV2ResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAcademyV2ResultBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The binding is looked up by layout id, and the cast assumes the library maps that id to a
    // subclass of this type.
    return (ActivityAcademyV2ResultBinding)bind(component, view, R.layout.activity_academy_v2_result);
  }
}
