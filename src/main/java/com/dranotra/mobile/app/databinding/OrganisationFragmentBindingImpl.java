/*
 * Concrete binding for the organisation_fragment layout that paints the toolbar background in the
 * colour from ColorUtil.getBindedMainColor. The constructor fills a five-slot array from the view
 * tree, gives slots 1 to 4 to the base fields, keeps the root LinearLayout and calls
 * invalidateAll, which sets dirty bit 0x1 and requests a pass. executeBindings copies and clears
 * the flags under the instance lock and applies the colour only if that bit was set. The colour
 * source is not observed, so a changed main colour reaches the toolbar only after invalidateAll is
 * called again.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;
import com.google.android.material.appbar.AppBarLayout;

public class OrganisationFragmentBindingImpl extends OrganisationFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 1 is absent because it holds the toolbar, the one view with a bound background, whose
    // tag the constructor clears. The ids therefore start at 2.
    sViewsWithIds.put(R.id.actionBarLayout, 2);
    sViewsWithIds.put(R.id.refreshLayout, 3);
    sViewsWithIds.put(R.id.recyclerView, 4);
  }

  @NonNull
  private final LinearLayout rootLayout;

  public OrganisationFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // There are 5 slots: the root, the toolbar and the three ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private OrganisationFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The base constructor's order differs from slot order: actionBarLayout is slot 2,
    // recyclerView is 4, refreshLayout is 3 and toolbar is 1.
    super(bindingComponent, root, 0, (AppBarLayout) bindings[2], (RecyclerView) bindings[4], (SwipeRefreshLayout) bindings[3], (Toolbar) bindings[1]);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Tags on the root and the bound toolbar are cleared once their slots are read, and setRootTag
    // then marks the root.
    this.toolbar.setTag(null);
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The copy and reset happen in one locked step, so an invalidateAll during the painting
      // below sets a new bit and a new pass rather than being wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The 0 default never reaches the toolbar, because it is only used inside the same 0x1 test
    // that assigns it.
    int modelMainColorGetBindedMainColor = 0;

    if ((dirtyFlags & 0x1L) != 0) {
      // Example: after invalidateAll, dirtyFlags is 0x1 and 0x1 & 0x1 is nonzero, so the colour is
      // read here. A pass with dirtyFlags at 0 skips the read and leaves the existing background.
      modelMainColorGetBindedMainColor = ColorUtil.getBindedMainColor();
    }
    if ((dirtyFlags & 0x1L) != 0) {
      // Converters.convertColorToDrawable wraps the int colour in a ColorDrawable, which becomes
      // the toolbar background.
      ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(modelMainColorGetBindedMainColor));
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
