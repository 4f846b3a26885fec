/*
 * Implements the collapsed attachment composer menu binding, which has no bound expressions.
 * Construction maps the layout's views into a two-slot array, tags the root and marks the binding
 * dirty; executeBindings only clears that mark. mDirtyFlags, read and written under
 * synchronized(this), is the only state that invalidateAll, hasPendingBindings and executeBindings
 * share.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;

public class CollapsedAttachmentComposerMenuBindingImpl extends CollapsedAttachmentComposerMenuBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The list is found by its view id and placed in slot 1; slot 0 is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.collapsed_item_list, 1);
  }

  /**
   * Starts with every bit set, but the constructor's invalidateAll call narrows it to 0x1 before
   * construction returns.
   */
  private long mDirtyFlags = -1L;
  public CollapsedAttachmentComposerMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private CollapsedAttachmentComposerMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[0]
        , (FARecyclerView) bindings[1]
        );
    // The root's layout tag is cleared before setRootTag stores this binding on it.
    this.collapsedItemContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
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
    // No variables exist for this layout, so nothing is stored for any variableId.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag is the whole bind step: hasPendingBindings then reports false until
    // invalidateAll runs again.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
