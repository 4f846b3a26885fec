/*
 * Declares the typed view fields for the status_input_view_item layout and the static ways to
 * obtain them. Every inflate overload ends in ViewDataBinding.inflateInternal with that layout id,
 * and every bind overload ends in ViewDataBinding.bind. That way the data binding library creates
 * the concrete subclass that fills the fields. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), and the overloads that take an explicit component are
 * marked deprecated.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class StatusInputViewItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final FrameLayout emojiContainer;

  @NonNull
  public final TextView emojiLabel;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText statusInput;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to watch. The remaining
   * arguments arrive in alphabetical order of field name, already cast by the subclass.
   */
  protected StatusInputViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeBtn, FrameLayout emojiContainer, TextView emojiLabel, ImageView icon,
      ConstraintLayout rootView, EditText statusInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeBtn = closeBtn;
    this.emojiContainer = emojiContainer;
    this.emojiLabel = emojiLabel;
    this.icon = icon;
    this.rootView = rootView;
    this.statusInput = statusInput;
  }

  @NonNull
  public static StatusInputViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StatusInputViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; otherwise root, which may be
    // null, only supplies layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.status_input_view_item, root, attachToRoot, component);
  }

  @NonNull
  public static StatusInputViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StatusInputViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach false, the layout comes back detached, so the caller must add
    // getRoot() to a hierarchy itself.
    return ViewDataBinding.<StatusInputViewItemBinding>inflateInternal(inflater, R.layout.status_input_view_item, null, false, component);
  }

  public static StatusInputViewItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StatusInputViewItemBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns the general base type, so the cast narrows it. It relies on the
    // view having been inflated from status_input_view_item.
    return (StatusInputViewItemBinding)bind(component, view, R.layout.status_input_view_item);
  }
}
