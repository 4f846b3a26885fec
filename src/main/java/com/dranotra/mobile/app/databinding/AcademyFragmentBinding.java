/*
 * Binding for the academy_fragment layout. It extends ViewDataBinding and exposes the layout's
 * views as final public fields, so callers use them without findViewById. Four of those fields are
 * ElearningFragmentBlockBinding instances for included block layouts, so their inner views are
 * reached through them. Instances come from the static inflate and bind factories, which all end
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.academy_fragment.
 * Overloads without a component argument fill in DataBindingUtil.getDefaultComponent(). The class
 * is abstract, so the returned object is a concrete subclass supplied by the data binding runtime.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FASearchBar;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;

public abstract class AcademyFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView allPoints;

  /**
   * A nested binding rather than a view; its root and children are reached through its own fields,
   * as with the other three block bindings.
   */
  @NonNull
  public final ElearningFragmentBlockBinding completedBlock;

  @NonNull
  public final TextView completedTitle;

  @NonNull
  public final ElearningFragmentBlockBinding continueBlock;

  @NonNull
  public final FrameLayout countDown;

  @NonNull
  public final AppCompatTextView currentPoints;

  @NonNull
  public final ElearningFragmentBlockBinding deadlineBlock;

  @NonNull
  public final ElearningFragmentBlockBinding discoverBlock;

  @NonNull
  public final LinearLayout emptyResultsContainer;

  @NonNull
  public final AppCompatImageView indicator;

  @NonNull
  public final LoadingErrorView loadingErrorView;

  @NonNull
  public final RelativeLayout onboardingCompleted;

  @NonNull
  public final RecyclerView onboardingCourses;

  @NonNull
  public final LinearLayout onboardingGroup;

  @NonNull
  public final RelativeLayout onboardingHeaderContainer;

  @NonNull
  public final LinearLayout onboardingProgress;

  @NonNull
  public final AppCompatTextView onboardingTitle;

  @NonNull
  public final AppCompatTextView onboardingViewAll;

  @NonNull
  public final AppCompatTextView onboardingViewAllCompleted;

  @NonNull
  public final AppCompatTextView onboardingv2RemainingdaysTextview;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout progressContainer;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ImageView remainingIcon;

  @NonNull
  public final LinearLayout scoreGroup;

  @NonNull
  public final FASearchBar searchBar;

  @NonNull
  public final RelativeLayout searchContainer;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View searchOverlay;

  @NonNull
  public final RecyclerView searchResultsRv;

  @NonNull
  public final RelativeLayout searchViewRoot;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView totalPoints;

  @NonNull
  public final LinearLayout totalProgress;

  /**
   * Protected, so only subclasses construct it. Arguments must arrive in exactly this order,
   * because many share a type and a swap would compile yet wire the wrong view to a field.
   */
  protected AcademyFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView allPoints, ElearningFragmentBlockBinding completedBlock,
      TextView completedTitle, ElearningFragmentBlockBinding continueBlock,
      FrameLayout countDown, AppCompatTextView currentPoints,
      ElearningFragmentBlockBinding deadlineBlock, ElearningFragmentBlockBinding discoverBlock,
      LinearLayout emptyResultsContainer, AppCompatImageView indicator,
      LoadingErrorView loadingErrorView, RelativeLayout onboardingCompleted,
      RecyclerView onboardingCourses, LinearLayout onboardingGroup,
      RelativeLayout onboardingHeaderContainer, LinearLayout onboardingProgress,
      AppCompatTextView onboardingTitle, AppCompatTextView onboardingViewAll,
      AppCompatTextView onboardingViewAllCompleted,
      AppCompatTextView onboardingv2RemainingdaysTextview, ProgressBar progressBar,
      RelativeLayout progressContainer, SwipeRefreshLayout refreshLayout, ImageView remainingIcon,
      LinearLayout scoreGroup, FASearchBar searchBar, RelativeLayout searchContainer,
      View searchOverlay, RecyclerView searchResultsRv, RelativeLayout searchViewRoot,
      Toolbar toolbar, AppCompatTextView totalPoints, LinearLayout totalProgress) {
    // _localFieldCount is the number of observable variables the base class tracks for this
    // layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.allPoints = allPoints;
    this.completedBlock = completedBlock;
    this.completedTitle = completedTitle;
    this.continueBlock = continueBlock;
    this.countDown = countDown;
    this.currentPoints = currentPoints;
    this.deadlineBlock = deadlineBlock;
    this.discoverBlock = discoverBlock;
    this.emptyResultsContainer = emptyResultsContainer;
    this.indicator = indicator;
    this.loadingErrorView = loadingErrorView;
    this.onboardingCompleted = onboardingCompleted;
    this.onboardingCourses = onboardingCourses;
    this.onboardingGroup = onboardingGroup;
    this.onboardingHeaderContainer = onboardingHeaderContainer;
    this.onboardingProgress = onboardingProgress;
    this.onboardingTitle = onboardingTitle;
    this.onboardingViewAll = onboardingViewAll;
    this.onboardingViewAllCompleted = onboardingViewAllCompleted;
    this.onboardingv2RemainingdaysTextview = onboardingv2RemainingdaysTextview;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
    this.refreshLayout = refreshLayout;
    this.remainingIcon = remainingIcon;
    this.scoreGroup = scoreGroup;
    this.searchBar = searchBar;
    this.searchContainer = searchContainer;
    this.searchOverlay = searchOverlay;
    this.searchResultsRv = searchResultsRv;
    this.searchViewRoot = searchViewRoot;
    this.toolbar = toolbar;
    this.totalPoints = totalPoints;
    this.totalProgress = totalProgress;
  }

  /**
   * Uses the default binding component. attachToParent has the usual LayoutInflater meaning: when
   * true, the root is added to parent.
   */
  @NonNull
  public static AcademyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This overload and the other component-taking inflate both pass R.layout.academy_fragment to
   * inflateInternal, and every other inflate ends in one of them.
   */
  @Deprecated
  @NonNull
  public static AcademyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<AcademyFragmentBinding>inflateInternal(inflater, R.layout.academy_fragment, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached; the caller adds it later.
   */
  @NonNull
  public static AcademyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AcademyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToParent false matches the no-parent overload above.
    return ViewDataBinding.<AcademyFragmentBinding>inflateInternal(inflater, R.layout.academy_fragment, null, false, component);
  }

  /**
   * Wraps an already inflated view instead of inflating a new one; the view is expected to be the
   * root of academy_fragment.
   */
  @NonNull
  public static AcademyFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AcademyFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns the base type, so the result is cast. The layout id picks which
    // binding class is built for the view.
    return (AcademyFragmentBinding)bind(component, view, R.layout.academy_fragment);
  }
}
