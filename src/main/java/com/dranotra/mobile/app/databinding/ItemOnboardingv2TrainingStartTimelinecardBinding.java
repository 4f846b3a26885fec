/*
 * Declares typed references to the five views of the onboarding training-start timeline card, plus
 * static factories that create the binding from
 * R.layout.item_onboardingv2_training_start_timelinecard. inflate builds new views and bind wraps
 * views already inflated. Both routes go through ViewDataBinding, which constructs the concrete
 * subclass, and the overloads that take no component pass DataBindingUtil.getDefaultComponent().
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FAButton;

public abstract class ItemOnboardingv2TrainingStartTimelinecardBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView categorieTitle;

  @NonNull
  public final TextView durationTextView;

  /**
   * FAButton is the app's own widget type from its common widgets package.
   */
  @NonNull
  public final FAButton nextButton;

  /**
   * Typed as LinearLayout, so the layout must use that class, or a subclass, for this id.
   */
  @NonNull
  public final LinearLayout onboardingCapsuledShape;

  protected ItemOnboardingv2TrainingStartTimelinecardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardView, TextView categorieTitle, TextView durationTextView,
      FAButton nextButton, LinearLayout onboardingCapsuledShape) {
    // Only subclasses call this. The five final fields are assigned once and never reassigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.categorieTitle = categorieTitle;
    this.durationTextView = durationTextView;
    this.nextButton = nextButton;
    this.onboardingCapsuledShape = onboardingCapsuledShape;
  }

  @NonNull
  public static ItemOnboardingv2TrainingStartTimelinecardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. attachToRoot true adds the card to root, while false
    // uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOnboardingv2TrainingStartTimelinecardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Deprecated; the overload above reaches this same call with the default component.
    return ViewDataBinding.<ItemOnboardingv2TrainingStartTimelinecardBinding>inflateInternal(inflater, R.layout.item_onboardingv2_training_start_timelinecard, root, attachToRoot, component);
  }

  @NonNull
  public static ItemOnboardingv2TrainingStartTimelinecardBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOnboardingv2TrainingStartTimelinecardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and no attachment, so the returned root is detached.
    return ViewDataBinding.<ItemOnboardingv2TrainingStartTimelinecardBinding>inflateInternal(inflater, R.layout.item_onboardingv2_training_start_timelinecard, null, false, component);
  }

  public static ItemOnboardingv2TrainingStartTimelinecardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemOnboardingv2TrainingStartTimelinecardBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast succeeds only when the runtime returns a binding of this type for the view.
    return (ItemOnboardingv2TrainingStartTimelinecardBinding)bind(component, view, R.layout.item_onboardingv2_training_start_timelinecard);
  }
}
