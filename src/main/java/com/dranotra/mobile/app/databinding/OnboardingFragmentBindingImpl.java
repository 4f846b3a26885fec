/*
 * Concrete binding for the onboarding_fragment layout that paints the header block and toolbar in
 * the colour from ColorUtil.getBindedMainColor. The constructor maps the tree into a thirteen-slot
 * array, passes twelve slots to the base fields, keeps the root RelativeLayout, and then calls
 * invalidateAll to set dirty bit 0x1 and request a pass. executeBindings copies and clears that
 * bit under the instance lock and, when the bit was set, applies the colour. Nothing watches the
 * colour source, so a new main colour reaches these views only after another invalidateAll.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;
import com.dranotra.mobile.app.common.view.EmptyRecyclerView;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;

public class OnboardingFragmentBindingImpl extends OnboardingFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 1 and 2 are not in this table. They hold the toolbar and header block, the two views
    // that get a bound background and whose tags the constructor clears.
    sViewsWithIds.put(R.id.count_down, 3);
    sViewsWithIds.put(R.id.remaining_icon, 4);
    sViewsWithIds.put(R.id.onboardingv2_remainingdays_textview, 5);
    sViewsWithIds.put(R.id.refreshLayout, 6);
    sViewsWithIds.put(R.id.recyclerView, 7);
    sViewsWithIds.put(R.id.score_group, 8);
    sViewsWithIds.put(R.id.current_points, 9);
    sViewsWithIds.put(R.id.total_points, 10);
    sViewsWithIds.put(R.id.score_progress, 11);
    sViewsWithIds.put(R.id.loadingErrorView, 12);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  public OnboardingFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 13 slots are the root at 0, the two coloured views at 1 and 2, and the ids at 3 to 12.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private OnboardingFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The arguments follow the base constructor's order, not slot order. For example, countDown is
    // slot 3, currentPoints is slot 9 and headerBlock is slot 2.
    super(bindingComponent, root, 0, (LinearLayout) bindings[3], (AppCompatTextView) bindings[9], (LinearLayout) bindings[2], (LoadingErrorView) bindings[12], (AppCompatTextView) bindings[5], (EmptyRecyclerView) bindings[7], (SwipeRefreshLayout) bindings[6], (ImageView) bindings[4], (LinearLayout) bindings[8], (ProgressBar) bindings[11], (Toolbar) bindings[1], (AppCompatTextView) bindings[10]);
    // Tags on the root and on the two bound views are cleared once their slots are filled.
    // setRootTag then records this binding on the root.
    this.headerBlock.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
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
      // The flags are copied and reset inside the lock. An invalidateAll that arrives while the
      // views are being painted then sets a fresh bit and schedules another pass, so it is not
      // lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The initial 0 is never applied to a view. It is read only inside the same 0x1 test that
    // assigns it.
    int modelMainColorGetBindedMainColor = 0;

    if ((dirtyFlags & 0x1L) != 0) {
      // Example: after invalidateAll, dirtyFlags is 0x1 and 0x1 & 0x1 is nonzero, so the colour is
      // read once and used for both views. A later pass with dirtyFlags at 0 skips both blocks and
      // leaves the old backgrounds in place.
      modelMainColorGetBindedMainColor = ColorUtil.getBindedMainColor();
    }
    if ((dirtyFlags & 0x1L) != 0) {
      // each view gets its own background drawable
      ViewBindingAdapter.setBackground(this.headerBlock, Converters.convertColorToDrawable(modelMainColorGetBindedMainColor));
      ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(modelMainColorGetBindedMainColor));
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
