package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;
import com.google.android.material.appbar.AppBarLayout;

public class FragmentArchivedChatListBindingImpl extends FragmentArchivedChatListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.actionBarLayout, 2);
    sViewsWithIds.put(R.id.refreshLayout, 3);
    sViewsWithIds.put(R.id.recyclerView, 4);
    sViewsWithIds.put(R.id.loadingErrorView, 5);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public FragmentArchivedChatListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Walks root once and fills the array; for example, the view with id refreshLayout ends up in
    // bindings[3].
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private FragmentArchivedChatListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppBarLayout) bindings[2]
        , (LoadingErrorView) bindings[5]
        , (FARecyclerView) bindings[4]
        , (SwipeRefreshLayout) bindings[3]
        , (Toolbar) bindings[1]
        );
    // Here the root is a ConstraintLayout, unlike the LinearLayout roots of the form screens, so
    // the cast must match the layout's root element.
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The root and toolbar tags are cleared once they are located, and setRootTag then attaches
    // this binding to the root.
    this.toolbar.setTag(null);
    setRootTag(root);
    // Leaves only bit 0x1 set, so the next frame's rebind paints the toolbar.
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
    // The flags are read and zeroed in one locked step, so an invalidateAll that arrives during
    // this pass survives for the next one.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    int androidxAppcompatWidgetToolbarAndroidColor = 0;
    if ((dirtyFlags & 0x1L) != 0) {
      // The color is read at bind time; a later color change appears only after another
      // invalidateAll.
      androidxAppcompatWidgetToolbarAndroidColor = ColorUtil.getBindedMainColor();
    }
    if ((dirtyFlags & 0x1L) != 0) {
      // Wraps the int color in a drawable, because the background setter takes a Drawable.
      ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(androidxAppcompatWidgetToolbarAndroidColor));
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
