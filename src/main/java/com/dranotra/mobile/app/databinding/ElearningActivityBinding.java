/*
 * Typed, non-null references to the views of the elearning_activity layout, plus static inflate
 * and bind overloads that route into ViewDataBinding with that layout id. Four fields,
 * completedBlock, continueBlock, deadlineBlock and discoverBlock, are
 * ElearningFragmentBlockBinding instances rather than views, so their inner views are reached
 * through those nested bindings. All fields are final and set once by the protected constructor,
 * which a concrete subclass calls after locating the views. Callers obtain instances only through
 * inflate or bind.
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

public abstract class ElearningActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView allPoints;

  /**
   * A nested binding, not a view: its own fields give the views inside this block, and the same
   * type is used for the other three blocks.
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

  /**
   * Same FASearchBar type as the dropdown sheet's search bar, but each inflation of a layout
   * produces its own instance.
   */
  @NonNull
  public final FASearchBar searchBar;

  @NonNull
  public final RelativeLayout searchContainer;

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
   * The thirty-three views and nested bindings are assigned by parameter position, so a subclass
   * must supply them in exactly this sequence. Two arguments of the same type, such as the several
   * AppCompatTextView ones, would compile if swapped and silently misassign the fields.
   */
  protected ElearningActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView allPoints, ElearningFragmentBlockBinding completedBlock,
      TextView completedTitle, ElearningFragmentBlockBinding continueBlock, FrameLayout countDown,
      AppCompatTextView currentPoints, ElearningFragmentBlockBinding deadlineBlock,
      ElearningFragmentBlockBinding discoverBlock, LinearLayout emptyResultsContainer,
      AppCompatImageView indicator, LoadingErrorView loadingErrorView,
      RelativeLayout onboardingCompleted, RecyclerView onboardingCourses,
      LinearLayout onboardingGroup, RelativeLayout onboardingHeaderContainer,
      LinearLayout onboardingProgress, AppCompatTextView onboardingTitle,
      AppCompatTextView onboardingViewAll, AppCompatTextView onboardingViewAllCompleted,
      AppCompatTextView onboardingv2RemainingdaysTextview, ProgressBar progressBar,
      RelativeLayout progressContainer, SwipeRefreshLayout refreshLayout, ImageView remainingIcon,
      LinearLayout scoreGroup, FASearchBar searchBar, RelativeLayout searchContainer,
      View searchOverlay, RecyclerView searchResultsRv, RelativeLayout searchViewRoot,
      Toolbar toolbar, AppCompatTextView totalPoints, LinearLayout totalProgress) {
    // _localFieldCount tells the base class how many observable fields the subclass may register
    // listeners for.
    super(_bindingComponent, _root, _localFieldCount);
    this.allPoints = allPoints;
    // Stored as the nested binding object, so completedBlock.getRoot() gives the included block's
    // root view.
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

  @NonNull
  public static ElearningActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and defers to the four-argument overload, which
    // performs the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ElearningActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates elearning_activity and returns the binding instance created for
    // that layout, cast to this type.
    return ViewDataBinding.<ElearningActivityBinding>inflateInternal(inflater, R.layout.elearning_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ElearningActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The view comes back without a parent, so the caller must attach it itself, for example by
    // setting it as content.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ElearningActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same inflation with no parent and no attachment.
    return ViewDataBinding.<ElearningActivityBinding>inflateInternal(inflater, R.layout.elearning_activity, null, false, component);
  }

  public static ElearningActivityBinding bind(@NonNull View view) {
    // For a view already inflated from elearning_activity, returns its binding using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ElearningActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed on elearning_activity, and the result is cast to this type.
    return (ElearningActivityBinding)bind(component, view, R.layout.elearning_activity);
  }
}
