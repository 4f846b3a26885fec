/*
 * Concrete binding for the toggle cell: it maps five views by id into an array, then hands four of
 * them to the parent constructor in that constructor's order. A dirty flag shared with the
 * library's rebind machinery records whether a bind pass is pending. The layout has no variables,
 * so the pass only clears the flag. Construction marks the binding dirty and requests a rebind.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class ToggleFormCellBindingImpl extends ToggleFormCellBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The layout order gives label 1, toggle 2, partial_divider 3 and full_divider 4, while slot 0
    // holds the root, so the array has 5 slots.
    sViewsWithIds.put(R.id.label, 1);
    sViewsWithIds.put(R.id.toggle, 2);
    sViewsWithIds.put(R.id.partial_divider, 3);
    sViewsWithIds.put(R.id.full_divider, 4);
  }

  private final ConstraintLayout mboundView0;

  /**
   * Starts fully set, meaning all pending, until invalidateAll replaces it with bit 0.
   */
  private long mDirtyFlags = -1L;

  public ToggleFormCellBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ToggleFormCellBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root, @NonNull Object[] bindings) {
    // Maps array slots to the parent's alphabetical parameters: fullDivider takes slot 4, label 1,
    // partialDivider 3 and toggle 2. Changing the id table without updating these indexes would
    // assign the wrong views.
    super(bindingComponent, root, 0
        , (View) bindings[4]
        , (TextView) bindings[1]
        , (View) bindings[3]
        , (SwitchMaterial) bindings[2]
        );
    // Slot 0 is the ConstraintLayout root, kept privately because the parent exposes no field for
    // it.
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Records this binding on the root so it can later be retrieved from the view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Guarded by the lock so invalidation and executeBindings do not overwrite each other's
      // flag.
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
      // Returns true for every id and keeps nothing, since the layout has no variables.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // With nothing to bind, the pass just marks the binding clean.
      mDirtyFlags = 0;
    }
  }
}
