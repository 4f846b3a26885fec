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

public class FormsListFragmentBindingImpl extends FormsListFragmentBinding {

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

  public FormsListFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Walks root once; for example, the view with id search_bar ends up in bindings[5] and becomes
    // searchBar.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private FormsListFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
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
    // The toolbar's tag was only needed to find it; it is cleared before setRootTag stores this
    // binding on the root.
    this.toolbar.setTag(null);
    setRootTag(root);
    // Replaces the initial all-ones value with the single bit 0x1 and requests the first rebind.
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
    // The dirty flag stays non-zero from construction or invalidateAll until the next
    // executeBindings.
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
    // Taking a snapshot and clearing under the lock means a concurrent invalidateAll is kept for
    // the next pass and not erased.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    int androidxAppcompatWidgetToolbarAndroidColor = 0;
    // The color is fetched only when bit 0x1 is set. For example, after construction the flags
    // equal 0x1, so this pass reads the color and sets the background.
    if ((dirtyFlags & 0x1L) != 0) {
      androidxAppcompatWidgetToolbarAndroidColor = ColorUtil.getBindedMainColor();
    }
    if ((dirtyFlags & 0x1L) != 0) {
      // The int color is converted to a drawable because the background setter takes a Drawable.
      ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(androidxAppcompatWidgetToolbarAndroidColor));
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
