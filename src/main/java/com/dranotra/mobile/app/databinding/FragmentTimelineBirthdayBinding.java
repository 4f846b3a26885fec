/*
 * Declares the typed view handles for the birthday timeline layout and the static entry points
 * that produce a binding for it. Every inflate and bind overload funnels into ViewDataBinding with
 * the layout id fragment_timeline_birthday, and the short overloads only add DataBindingUtil's
 * default component. The fields are final and set once in the constructor, so a subclass must
 * supply every view at construction.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.linkedin.android.spyglass.ui.RichEditorView;

public abstract class FragmentTimelineBirthdayBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout commentContainer;

  @NonNull
  public final RecyclerView commentRecyclerView;

  @NonNull
  public final RichEditorView commentTextField;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final FrameLayout messageContainer;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final ScrollView textInput;

  /**
   * Arguments arrive in field-name order, which need not match the order of views in the layout; a
   * subclass must cast and pass each view in this exact sequence.
   */
  protected FragmentTimelineBirthdayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout commentContainer, RecyclerView commentRecyclerView,
      RichEditorView commentTextField, RelativeLayout mainContent, FrameLayout messageContainer,
      SwipeRefreshLayout refreshLayout, NestedScrollView scrollView, ImageButton sendButton,
      ScrollView textInput) {
    // _localFieldCount sizes the base class's table of observed fields; a subclass passes 0 when
    // nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.commentContainer = commentContainer;
    this.commentRecyclerView = commentRecyclerView;
    this.commentTextField = commentTextField;
    this.mainContent = mainContent;
    this.messageContainer = messageContainer;
    this.refreshLayout = refreshLayout;
    this.scrollView = scrollView;
    this.sendButton = sendButton;
    this.textInput = textInput;
  }

  @NonNull
  public static FragmentTimelineBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Resolves to the four-argument form with the default component, for callers without a custom
    // DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_timeline_birthday under root; with attachToRoot false, root only supplies
    // layout parameters, as with LayoutInflater.
    return ViewDataBinding.<FragmentTimelineBirthdayBinding>inflateInternal(inflater, R.layout.fragment_timeline_birthday, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTimelineBirthdayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned tree is detached and its root gets no parent
    // layout parameters.
    return ViewDataBinding.<FragmentTimelineBirthdayBinding>inflateInternal(inflater, R.layout.fragment_timeline_birthday, null, false, component);
  }

  @NonNull
  public static FragmentTimelineBirthdayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineBirthdayBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout instead of inflating a new one; the cast
    // assumes the binding made for this layout id is of this type.
    return (FragmentTimelineBirthdayBinding)bind(component, view, R.layout.fragment_timeline_birthday);
  }
}
