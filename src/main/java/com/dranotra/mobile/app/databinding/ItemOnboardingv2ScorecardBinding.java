/*
 * Declares typed references to the six views of the onboarding scorecard card (the card, a frame,
 * three text views and an icon), together with static factories that create the binding from
 * R.layout.item_onboardingv2_scorecard. Callers use inflate when they need new views and bind when
 * the layout is already inflated. Both routes end in ViewDataBinding, which builds the concrete
 * subclass, and the overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class ItemOnboardingv2ScorecardBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout countDown;

  @NonNull
  public final TextView onboardingv2OverviewHeaderPointscore;

  @NonNull
  public final TextView onboardingv2OverviewHeaderPointstotal;

  @NonNull
  public final TextView onboardingv2RemainingdaysTextview;

  @NonNull
  public final ImageView remainingIcon;

  protected ItemOnboardingv2ScorecardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardView, FrameLayout countDown,
      TextView onboardingv2OverviewHeaderPointscore,
      TextView onboardingv2OverviewHeaderPointstotal,
      TextView onboardingv2RemainingdaysTextview, ImageView remainingIcon) {
    // Only subclasses call this. The root and observed-field count go to ViewDataBinding first,
    // then each of the six final fields is set once, in parameter order.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.countDown = countDown;
    this.onboardingv2OverviewHeaderPointscore = onboardingv2OverviewHeaderPointscore;
    this.onboardingv2OverviewHeaderPointstotal = onboardingv2OverviewHeaderPointstotal;
    this.onboardingv2RemainingdaysTextview = onboardingv2RemainingdaysTextview;
    this.remainingIcon = remainingIcon;
  }

  @NonNull
  public static ItemOnboardingv2ScorecardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload with the default component. attachToRoot true adds the
    // card to root; false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOnboardingv2ScorecardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated; the overload above reaches this same call with the default component.
    return ViewDataBinding.<ItemOnboardingv2ScorecardBinding>inflateInternal(inflater, R.layout.item_onboardingv2_scorecard, root, attachToRoot, component);
  }

  @NonNull
  public static ItemOnboardingv2ScorecardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOnboardingv2ScorecardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is returned detached and without parent layout
    // parameters.
    return ViewDataBinding.<ItemOnboardingv2ScorecardBinding>inflateInternal(inflater, R.layout.item_onboardingv2_scorecard, null, false, component);
  }

  public static ItemOnboardingv2ScorecardBinding bind(@NonNull View view) {
    // Meant for a view already inflated from the scorecard layout; the default component is filled
    // in.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemOnboardingv2ScorecardBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so it only succeeds when the runtime produces a scorecard
    // binding for the view.
    return (ItemOnboardingv2ScorecardBinding)bind(component, view, R.layout.item_onboardingv2_scorecard);
  }
}
