/*
 * Concrete binding for the organisation cell. The constructor maps the tree into a six-slot array,
 * hands slots 1 to 5 to the base fields and keeps the root LinearLayout. It then requests a pass
 * that only clears the dirty flags, because the layout binds no variables or observable fields.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class OrganisationCellBindingImpl extends OrganisationCellBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root and the five ids take slots 1 to 5. Because no view has a bound value,
    // every non-root view appears in this table.
    sViewsWithIds.put(R.id.channelProfileImage, 1);
    sViewsWithIds.put(R.id.channelTextIconWrapper, 2);
    sViewsWithIds.put(R.id.channel_name_background, 3);
    sViewsWithIds.put(R.id.channel_name_initials, 4);
    sViewsWithIds.put(R.id.channelName, 5);
  }

  @NonNull
  private final LinearLayout rootLayout;

  public OrganisationCellBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array size is 6: the root plus five views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private OrganisationCellBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The base constructor's order differs from the id table's, so channelName takes slot 5 first
    // and channelTextIconWrapper takes slot 2 last.
    super(bindingComponent, root, 0, (TextView) bindings[5], (View) bindings[3], (TextView) bindings[4], (ImageView) bindings[1], (FrameLayout) bindings[2]);
    this.rootLayout = (LinearLayout) bindings[0];
    // The root's tag is cleared, and setRootTag then records this binding on the root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings. hasPendingBindings stays true until that pass resets the flags to
    // 0.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Nothing is stored, and true is returned for any id and value.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
