/*
 * Abstract holder for the organisation_fragment layout, exposing its app bar, toolbar,
 * swipe-refresh layout and RecyclerView as final fields that a subclass fills once. Each static
 * inflate and bind method ends in ViewDataBinding with that layout id. The plain overloads use
 * DataBindingUtil's default component, and the deprecated ones use a component given by the
 * caller.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.google.android.material.appbar.AppBarLayout;

public abstract class OrganisationFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBarLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The views arrive by position and the four types all differ, so a wrong order here would not
   * compile rather than wire the wrong field.
   */
  protected OrganisationFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout actionBarLayout, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout,
      Toolbar toolbar) {
    // The local field count is the number of observable fields the base class watches. The
    // implementation in this package passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public static OrganisationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's current default component, so binding adapters are looked up there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrganisationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root lends its layout params to the inflated view, and becomes its parent only when
    // attachToRoot is true.
    return ViewDataBinding.<OrganisationFragmentBinding>inflateInternal(inflater, R.layout.organisation_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static OrganisationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, returning a detached root that the caller must attach or hand back
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrganisationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false means the view gets no parent layout params.
    return ViewDataBinding.<OrganisationFragmentBinding>inflateInternal(inflater, R.layout.organisation_fragment, null, false, component);
  }

  public static OrganisationFragmentBinding bind(@NonNull View view) {
    // For a view already inflated from organisation_fragment, this returns a binding for that view
    // rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrganisationFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding found for this layout id being of this class.
    return (OrganisationFragmentBinding)bind(component, view, R.layout.organisation_fragment);
  }
}
