/*
 * Abstract holder for the onboarding_fragment layout, exposing twelve of its views as final fields
 * that a subclass supplies once at construction. Each static inflate and bind method ends in
 * ViewDataBinding with that layout id. The overloads without a component argument use
 * DataBindingUtil's default component, and the deprecated overloads take one from the caller.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.view.EmptyRecyclerView;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;

public abstract class OnboardingFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout countDown;

  @NonNull
  public final AppCompatTextView currentPoints;

  @NonNull
  public final LinearLayout headerBlock;

  @NonNull
  public final LoadingErrorView loadingErrorView;

  @NonNull
  public final AppCompatTextView onboardingv2RemainingdaysTextview;

  @NonNull
  public final EmptyRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ImageView remainingIcon;

  @NonNull
  public final LinearLayout scoreGroup;

  @NonNull
  public final ProgressBar scoreProgress;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView totalPoints;

  /**
   * Views are passed by position. Swapping two arguments of the same type, such as two of the
   * three AppCompatTextView or LinearLayout parameters, still compiles but puts each view in the
   * wrong field.
   */
  protected OnboardingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout countDown, AppCompatTextView currentPoints, LinearLayout headerBlock,
      LoadingErrorView loadingErrorView, AppCompatTextView onboardingv2RemainingdaysTextview,
      EmptyRecyclerView recyclerView, SwipeRefreshLayout refreshLayout, ImageView remainingIcon,
      LinearLayout scoreGroup, ProgressBar scoreProgress, Toolbar toolbar,
      AppCompatTextView totalPoints) {
    // _localFieldCount tells the base class how many observable fields to track. The
    // implementation in this package passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.countDown = countDown;
    this.currentPoints = currentPoints;
    this.headerBlock = headerBlock;
    this.loadingErrorView = loadingErrorView;
    this.onboardingv2RemainingdaysTextview = onboardingv2RemainingdaysTextview;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.remainingIcon = remainingIcon;
    this.scoreGroup = scoreGroup;
    this.scoreProgress = scoreProgress;
    this.toolbar = toolbar;
    this.totalPoints = totalPoints;
  }

  @NonNull
  public static OnboardingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's current default component, so binding adapters are looked up there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OnboardingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.onboarding_fragment and returns its binding. Root supplies layout params,
    // and when attachToRoot is true it also becomes the parent.
    return ViewDataBinding.<OnboardingFragmentBinding>inflateInternal(inflater, R.layout.onboarding_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static OnboardingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller receives a detached root and must attach it itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OnboardingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, no parent layout params are applied to the inflated
    // view.
    return ViewDataBinding.<OnboardingFragmentBinding>inflateInternal(inflater, R.layout.onboarding_fragment, null, false, component);
  }

  public static OnboardingFragmentBinding bind(@NonNull View view) {
    // For a view already inflated from onboarding_fragment, this returns a binding for that view
    // rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OnboardingFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding found for this layout id being of this class.
    return (OnboardingFragmentBinding)bind(component, view, R.layout.onboarding_fragment);
  }
}
