/*
 * Concrete binding for the info cell: it resolves the views by id into an array and keeps the text
 * view. It holds a dirty flag that the library's rebind scheduling checks. With no variables or
 * observable fields, a bind pass has nothing to set and only resets the flag. The constructor
 * marks everything dirty and requests a rebind, so executeBindings runs once after the binding is
 * built.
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

public class TimelineSettingsInfoCellBindingImpl extends TimelineSettingsInfoCellBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The info text takes slot 1 and the root takes slot 0, giving the two slots requested below.
    sViewsWithIds.put(R.id.info_text, 1);
  }

  private final LinearLayout mboundView0;

  /**
   * All bits set at first, so the binding counts as pending even before invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  public TimelineSettingsInfoCellBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private TimelineSettingsInfoCellBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root, @NonNull Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Drops the tag the root carried into mapping, since slot 0 already holds the view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules a pass, so hasPendingBindings is true until that pass
    // runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Only bit 0 is used, because there is a single thing to rebind here: the whole binding.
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
      // Any variable id is accepted and ignored; the layout declares none.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Done under the same lock as invalidateAll, so a concurrent invalidation is not lost
      // between the read and the reset.
      mDirtyFlags = 0;
    }
  }
}
