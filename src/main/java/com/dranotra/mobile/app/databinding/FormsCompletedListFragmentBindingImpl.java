package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.dranotra.mobile.app.common.widgets.FASearchBar;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;
import com.google.android.material.appbar.AppBarLayout;

public class FormsCompletedListFragmentBindingImpl extends FormsCompletedListFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.actionBarLayout, 2);
    sViewsWithIds.put(R.id.search_button_container, 3);
    sViewsWithIds.put(R.id.search_button, 4);
    sViewsWithIds.put(R.id.search_bar, 5);
    sViewsWithIds.put(R.id.refresh_layout, 6);
    sViewsWithIds.put(R.id.recycler_view, 7);
    sViewsWithIds.put(R.id.loading_error_view, 8);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public FormsCompletedListFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private FormsCompletedListFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts follow the slot map. For example, bindings[8] holds the loading_error_view view
    // and bindings[1] holds the toolbar.
    super(bindingComponent, root, 0
        , (AppBarLayout) bindings[2]
        , (LoadingErrorView) bindings[8]
        , (FARecyclerView) bindings[7]
        , (SwipeRefreshLayout) bindings[6]
        , (FASearchBar) bindings[5]
        , (TextView) bindings[4]
        , (FrameLayout) bindings[3]
        , (Toolbar) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Once the root and toolbar are located, their binding tags are no longer needed and are
    // cleared. setRootTag then records this binding on the root.
    this.toolbar.setTag(null);
    setRootTag(root);
    // Leaves only bit 0x1 pending, so the first rebind sets the toolbar background.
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
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and cleared under the lock. An invalidateAll that arrives during the
    // pass therefore sets a fresh bit for the next pass instead of being wiped.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Stays 0 unless bit 0x1 is set, and in that case the toolbar is not touched either.
    int androidxAppcompatWidgetToolbarAndroidColor = 0;
    if ((dirtyFlags & 0x1L) != 0) {
      // The color is read at bind time, so a later change in ColorUtil shows only after another
      // invalidateAll and rebind.
      androidxAppcompatWidgetToolbarAndroidColor = ColorUtil.getBindedMainColor();
    }
    if ((dirtyFlags & 0x1L) != 0) {
      // The int color is wrapped in a drawable because setBackground takes a Drawable, not a color
      // value.
      ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(androidxAppcompatWidgetToolbarAndroidColor));
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
