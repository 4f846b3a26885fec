/*
 * Exposes every view of the fragment_new_chat layout as a final public field and offers static
 * factories that inflate or bind that layout. Each overload without a component gets
 * DataBindingUtil.getDefaultComponent() and passes it to its deprecated twin. That twin calls
 * ViewDataBinding.inflateInternal, or bind, with R.layout.fragment_new_chat. A concrete subclass
 * fills the fields through the protected constructor and does the binding work itself.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FASearchBar;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Abstract because the rebind logic (executeBindings, invalidateAll and the dirty-state checks)
 * lives in a subclass chosen by layout id when the layout is inflated or bound.
 */
public abstract class FragmentNewChatBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBarLayout;

  @NonNull
  public final ImageView groupchatIcon;

  @NonNull
  public final RecyclerView groupchatListRecyclerview;

  @NonNull
  public final RecyclerView groupchatSelecteduserRecyclerview;

  @NonNull
  public final TextView groupchatSelecteduserRecyclerviewCountUsers;

  @NonNull
  public final LinearLayout groupchatSelecteduserRecyclerviewFrame;

  /**
   * Typed as RelativeLayout despite its name; the subclass passes the layout root here.
   */
  @NonNull
  public final RelativeLayout linearLayout2;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final FASearchBar searchBar;

  @NonNull
  public final RelativeLayout searchFrameLayout;

  @NonNull
  public final FrameLayout startGroupchatLayout;

  @NonNull
  public final ConstraintLayout startGroupchatLayoutInnerframe;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout topborderNewchatRecyclerview;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and it passes 0. The
   * views are stored in parameter order, so a subclass must pass them in exactly this order or a
   * field would receive the wrong view.
   */
  protected FragmentNewChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout actionBarLayout, ImageView groupchatIcon, RecyclerView groupchatListRecyclerview,
      RecyclerView groupchatSelecteduserRecyclerview,
      TextView groupchatSelecteduserRecyclerviewCountUsers,
      LinearLayout groupchatSelecteduserRecyclerviewFrame, RelativeLayout linearLayout2,
      ProgressBar loadingView, SwipeRefreshLayout refreshLayout, FASearchBar searchBar,
      RelativeLayout searchFrameLayout, FrameLayout startGroupchatLayout,
      ConstraintLayout startGroupchatLayoutInnerframe, Toolbar toolbar,
      FrameLayout topborderNewchatRecyclerview) {
    // The superclass receives the root and the component before any field is set, as a Java
    // constructor requires.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.groupchatIcon = groupchatIcon;
    this.groupchatListRecyclerview = groupchatListRecyclerview;
    this.groupchatSelecteduserRecyclerview = groupchatSelecteduserRecyclerview;
    this.groupchatSelecteduserRecyclerviewCountUsers = groupchatSelecteduserRecyclerviewCountUsers;
    this.groupchatSelecteduserRecyclerviewFrame = groupchatSelecteduserRecyclerviewFrame;
    this.linearLayout2 = linearLayout2;
    this.loadingView = loadingView;
    this.refreshLayout = refreshLayout;
    this.searchBar = searchBar;
    this.searchFrameLayout = searchFrameLayout;
    this.startGroupchatLayout = startGroupchatLayout;
    this.startGroupchatLayoutInnerframe = startGroupchatLayoutInnerframe;
    this.toolbar = toolbar;
    this.topborderNewchatRecyclerview = topborderNewchatRecyclerview;
  }

  /**
   * root supplies layout parameters for the inflated view, and with attachToRoot true the view is
   * also added to root.
   */
  @NonNull
  public static FragmentNewChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns the binding for its view tree, cast to this type; component
    // may be null.
    return ViewDataBinding.<FragmentNewChatBinding>inflateInternal(inflater, R.layout.fragment_new_chat, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNewChatBinding>inflateInternal(inflater, R.layout.fragment_new_chat, null, false, component);
  }

  /**
   * For a view tree that is already inflated, for example one from a layout resource.
   */
  public static FragmentNewChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewChatBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of fragment_new_chat; a view from another layout
    // gets a binding of a different class.
    return (FragmentNewChatBinding)bind(component, view, R.layout.fragment_new_chat);
  }
}
