/*
 * Declares typed references to the four views of the onboarding welcome card, plus static
 * factories that produce them from R.layout.item_onboarding_welcome. Every inflate overload ends
 * in ViewDataBinding.inflateInternal and every bind overload in ViewDataBinding.bind, so the
 * concrete subclass comes from the data-binding runtime, not from a constructor call here.
 * Overloads without a component argument fill in DataBindingUtil.getDefaultComponent().
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FAButton;

public abstract class ItemOnboardingWelcomeBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView userFullName;

  @NonNull
  public final FAButton welcomeButton;

  @NonNull
  public final TextView welcomeTitleTextView;

  protected ItemOnboardingWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, TextView userFullName, FAButton welcomeButton,
      TextView welcomeTitleTextView) {
    // Only subclasses call this. The views are assigned once to final fields and stay the same for
    // the life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.userFullName = userFullName;
    this.welcomeButton = welcomeButton;
    this.welcomeTitleTextView = welcomeTitleTextView;
  }

  @NonNull
  public static ItemOnboardingWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated card is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOnboardingWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemOnboardingWelcomeBinding>inflateInternal(inflater, R.layout.item_onboarding_welcome, root, attachToRoot, component);
  }

  @NonNull
  public static ItemOnboardingWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOnboardingWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the returned root view has no parent layout parameters until the caller
    // adds it to a container.
    return ViewDataBinding.<ItemOnboardingWelcomeBinding>inflateInternal(inflater, R.layout.item_onboarding_welcome, null, false, component);
  }

  public static ItemOnboardingWelcomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemOnboardingWelcomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when the runtime returns a welcome-card binding for the view.
    return (ItemOnboardingWelcomeBinding)bind(component, view, R.layout.item_onboarding_welcome);
  }
}
