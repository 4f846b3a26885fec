/*
 * Completes the dial-code chooser binding by collecting five views in one pass over the hierarchy
 * and binding one value: the toolbar background colour from ColorUtil.getBindedMainColor().
 * invalidateAll sets the only dirty bit and requests a rebind. executeBindings reads and clears
 * that bit under the lock, then applies the colour.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;

public class FragmentDialCodeChooserBindingImpl extends FragmentDialCodeChooserBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 0 and 1 are the root and the toolbar, so ids start at 2; search_bar, for example,
        // is read back from bindings[3].
        sViewsWithIds.put(R.id.actionBarLayout, 2);
        sViewsWithIds.put(R.id.search_bar, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentDialCodeChooserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 covers slots 0 through 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentDialCodeChooserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[4]
            , (com.dranotra.mobile.app.common.widgets.FASearchBar) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // The root LinearLayout has no field in the parent class, so it is kept here from slot 0.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // Leaves bit 0 set, so the first binding pass paints the toolbar.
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
            // Any set bit counts, although only bit 0 is set after construction.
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
        long dirtyFlags = 0;
        // Taking and clearing the flags together means an invalidateAll during this pass is kept
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int toolbarColor = 0;

        if ((dirtyFlags & 0x1L) != 0) {
                // read toolbarColor
                toolbarColor = ColorUtil.getBindedMainColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The colour is read on each pass, so a changed main colour appears only after
            // invalidateAll.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(toolbarColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
