/*
 * Implements the empty-view binding. Its one bound value is the text color of actionButton, read
 * from ColorUtil.getBindedButtonColor(). The constructor maps six slots, clears the tags of the
 * button and root, tags the root with this binding and marks it dirty. executeBindings copies and
 * clears mDirtyFlags under synchronized(this) and applies the color only when bit 0x1 was set.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;

public class ComponentEmptyViewBindingImpl extends ComponentEmptyViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 2 to 5 are found by view id. The button at slot 1 is absent because it carries a bound
    // expression and is found through its layout tag.
    sViewsWithIds.put(R.id.refreshLayoutEmptyView, 2);
    sViewsWithIds.put(R.id.imageView, 3);
    sViewsWithIds.put(R.id.titleTextView, 4);
    sViewsWithIds.put(R.id.descriptionTextView, 5);
  }

  private long mDirtyFlags = -1L;
  public ComponentEmptyViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 is the slot count: the root, the button and the four mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ComponentEmptyViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[1]
        , (LinearLayout) bindings[0]
        , (AppCompatTextView) bindings[5]
        , (ImageView) bindings[3]
        , (SwipeRefreshLayout) bindings[2]
        , (AppCompatTextView) bindings[4]
        );
    // Clears the tag by which mapBindings found the button.
    this.actionButton.setTag(null);
    this.componentView.setTag(null);
    setRootTag(root);
    // Sets mDirtyFlags to 0x1, so the first executeBindings colors the button.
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
    // No variables exist for this layout, so nothing is stored for any id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0 there is nothing to observe, so no change is reported.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The copy and clear happen inside the lock, so an invalidateAll arriving mid-update sets
      // the bit again for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int actionButtonTextColor = 0;
    // The color is read anew on each dirty pass, so a change in what ColorUtil returns appears
    // only after invalidateAll triggers another rebind.
    if ((dirtyFlags & 0x1L) != 0) {
        actionButtonTextColor = ColorUtil.getBindedButtonColor();
    }

    if ((dirtyFlags & 0x1L) != 0) {
        this.actionButton.setTextColor(actionButtonTextColor);
    }
  }
}
