/*
 * Gives typed, non-null access to the four views of the dynamic_dropdown_sheet_dialog layout,
 * along with the static entry points that create a binding for it or attach one to an existing
 * view. Every inflate overload ends in ViewDataBinding.inflateInternal with that layout id. Every
 * bind overload ends in the base bind lookup, so callers receive the concrete subclass registered
 * for the layout rather than constructing one. The fields are final and set once in the
 * constructor, so they refer to the same views for the binding's whole life.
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
import com.dranotra.mobile.app.common.widgets.FASearchBar;

public abstract class DynamicDropdownSheetDialogBinding extends ViewDataBinding {
  @NonNull
  public final FARecyclerView actionsRecyclerView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View draggingArea;

  @NonNull
  public final FASearchBar searchBar;

  /**
   * Views are assigned by parameter position, so a subclass must pass them in this exact order:
   * recycler view, title, dragging area, search bar.
   */
  protected DynamicDropdownSheetDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FARecyclerView actionsRecyclerView, TextView dialogTitle,
      View draggingArea, FASearchBar searchBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionsRecyclerView = actionsRecyclerView;
    this.dialogTitle = dialogTitle;
    this.draggingArea = draggingArea;
    this.searchBar = searchBar;
  }

  @NonNull
  public static DynamicDropdownSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and defers to the four-argument overload, which
    // does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DynamicDropdownSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DynamicDropdownSheetDialogBinding>inflateInternal(inflater, R.layout.dynamic_dropdown_sheet_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static DynamicDropdownSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DynamicDropdownSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a root view that is not attached anywhere, so
    // the caller must add it to a container itself.
    return ViewDataBinding.<DynamicDropdownSheetDialogBinding>inflateInternal(inflater, R.layout.dynamic_dropdown_sheet_dialog, null, false, component);
  }

  public static DynamicDropdownSheetDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DynamicDropdownSheetDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup is keyed on the dynamic_dropdown_sheet_dialog layout id, and its result is cast
    // to this type.
    return (DynamicDropdownSheetDialogBinding)bind(component, view, R.layout.dynamic_dropdown_sheet_dialog);
  }
}
