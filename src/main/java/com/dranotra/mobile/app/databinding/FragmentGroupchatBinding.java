/*
 * Declares typed handles for the ten views of the group chat layout and the static entry points
 * that inflate or attach it. Every inflate overload ends in inflateInternal with
 * R.layout.fragment_groupchat, and both bind overloads go through the base bind with that same
 * layout id. The binding object returned has these final fields filled in through the protected
 * constructor. The overloads without a component pass DataBindingUtil.getDefaultComponent(), so
 * callers normally use those.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotra.mobile.app.R;
import com.google.android.material.appbar.AppBarLayout;

public abstract class FragmentGroupchatBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBarLayout;

  @NonNull
  public final RelativeLayout groupChatCollegasFrame;

  @NonNull
  public final AppCompatEditText groupchatEdittextGroupname;

  @NonNull
  public final AppCompatTextView groupchatNameCounter;

  @NonNull
  public final ConstraintLayout groupchatNameFrameLayout;

  @NonNull
  public final RecyclerView groupchatSelecteduserRecyclerview;

  /**
   * Despite its name this field is a RelativeLayout, and the implementing class passes the
   * layout's root view (slot 0) into it.
   */
  @NonNull
  public final RelativeLayout linearLayout2;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final AppCompatTextView numberOfCollegaues;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Each field is final, non-null and assigned exactly once here. The subclass must therefore hand
   * over a view for every parameter, in this parameter order.
   */
  protected FragmentGroupchatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout actionBarLayout, RelativeLayout groupChatCollegasFrame,
      AppCompatEditText groupchatEdittextGroupname, AppCompatTextView groupchatNameCounter,
      ConstraintLayout groupchatNameFrameLayout, RecyclerView groupchatSelecteduserRecyclerview,
      RelativeLayout linearLayout2, ProgressBar loadingView, AppCompatTextView numberOfCollegaues,
      Toolbar toolbar) {
    // The base class keeps the component and root and sizes its observable-field tracking by
    // _localFieldCount, which the implementation passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.groupChatCollegasFrame = groupChatCollegasFrame;
    this.groupchatEdittextGroupname = groupchatEdittextGroupname;
    this.groupchatNameCounter = groupchatNameCounter;
    this.groupchatNameFrameLayout = groupchatNameFrameLayout;
    this.groupchatSelecteduserRecyclerview = groupchatSelecteduserRecyclerview;
    this.linearLayout2 = linearLayout2;
    this.loadingView = loadingView;
    this.numberOfCollegaues = numberOfCollegaues;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentGroupchatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupchatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentGroupchatBinding>inflateInternal(inflater, R.layout.fragment_groupchat, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGroupchatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupchatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return a detached view without parent layout params;
    // the caller must add it to a hierarchy itself.
    return ViewDataBinding.<FragmentGroupchatBinding>inflateInternal(inflater, R.layout.fragment_groupchat, null, false, component);
  }

  public static FragmentGroupchatBinding bind(@NonNull View view) {
    // view must be the root of a fragment_groupchat layout, because the base lookup is keyed by
    // that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGroupchatBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast to this type relies on the base bind resolving the layout id above to this layout's
    // binding class.
    return (FragmentGroupchatBinding)bind(component, view, R.layout.fragment_groupchat);
  }
}
