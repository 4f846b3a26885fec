/*
 * Holds typed references to the four views of an action sheet dialog layout: a dragging area, a
 * title and two recycler views. Inflate variants create the tree from the layout id through
 * inflateInternal, and bind variants wrap one that already exists. In both cases the subclass
 * assigns every final field once.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;

public abstract class ActionSheetDialogBinding extends ViewDataBinding {
  @NonNull
  public final FARecyclerView actionsRecyclerView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View draggingArea;

  @NonNull
  public final FARecyclerView emojiRecyclerView;

  /**
   * draggingArea is typed as a plain View, so only View methods are available on it without a
   * cast.
   */
  protected ActionSheetDialogBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, FARecyclerView actionsRecyclerView, TextView dialogTitle,
      View draggingArea, FARecyclerView emojiRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionsRecyclerView = actionsRecyclerView;
    this.dialogTitle = dialogTitle;
    this.draggingArea = draggingArea;
    this.emojiRecyclerView = emojiRecyclerView;
  }

  @NonNull
  public static ActionSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActionSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot follow LayoutInflater rules: true with a non-null root adds the tree
    // to root, while false only borrows root's layout parameters.
    return ViewDataBinding.<ActionSheetDialogBinding>inflateInternal(inflater, R.layout.action_sheet_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ActionSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActionSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActionSheetDialogBinding>inflateInternal(inflater, R.layout.action_sheet_dialog, null, false, component);
  }

  public static ActionSheetDialogBinding bind(@NonNull View view) {
    // Works on a view already inflated from this layout. The library resolves the layout id to the
    // matching subclass, which the cast assumes.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionSheetDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActionSheetDialogBinding)bind(component, view, R.layout.action_sheet_dialog);
  }
}
