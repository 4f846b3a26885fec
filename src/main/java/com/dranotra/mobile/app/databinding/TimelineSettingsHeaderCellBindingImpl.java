/*
 * Concrete binding for the header cell: it maps the cell's view tree into an array and stores the
 * title view. It keeps a dirty flag that tells the library whether a bind pass is still pending.
 * The layout has no variables or observable fields, so a bind pass only clears that flag.
 * Construction ends by marking the binding dirty and requesting a rebind, so executeBindings runs
 * once after creation.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class TimelineSettingsHeaderCellBindingImpl extends TimelineSettingsHeaderCellBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 1 holds the header title and slot 0 the root, which is why mapBindings is asked for 2
    // slots.
    sViewsWithIds.put(R.id.header_title, 1);
  }

  private final LinearLayout mboundView0;

  /**
   * Starts with every bit set, meaning all pending, until invalidateAll narrows it to bit 0.
   */
  private long mDirtyFlags = -1L;

  public TimelineSettingsHeaderCellBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private TimelineSettingsHeaderCellBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root, @NonNull Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the root view's tag now that mapBindings has placed the view in slot 0.
    this.mboundView0.setTag(null);
    // Records this binding on the root so it can be retrieved from the view later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The lock keeps the flag consistent between callers on any thread and executeBindings.
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Reports success for any id while storing nothing, because the layout declares no
      // variables.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There are no values to push into views; clearing the flag makes hasPendingBindings false
      // until the next invalidateAll.
      mDirtyFlags = 0;
    }
  }
}
