/*
 * Concrete binding for status_settings_fragment whose only expression paints the toolbar
 * background with ColorUtil.getBindedMainColor(). The constructor gathers five views into slots
 * with mapBindings and casts them into the parent's fields. It then calls invalidateAll, which
 * sets bit 0x1 and requests a rebind. When executeBindings next runs, it snapshots and clears the
 * flags, and only if that bit was set does it fetch the color and apply it.
 */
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

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;
import com.google.android.material.appbar.AppBarLayout;

public class StatusSettingsFragmentBindingImpl extends StatusSettingsFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only three ids are listed. The root and the toolbar take slots 0 and 1 and are the two
        // views whose tags the constructor resets.
        sViewsWithIds.put(R.id.actionBarLayout, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.loading_error_view, 4);
    }

    public StatusSettingsFragmentBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are used: root 0, toolbar 1, actionBarLayout 2, recycler_view 3 and
        // loading_error_view 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private StatusSettingsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[2]
            , (LoadingErrorView) bindings[4]
            , (ConstraintLayout) bindings[0]
            , (FARecyclerView) bindings[3]
            , (Toolbar) bindings[1]
            );
        // Clears the plain tags of the root and the toolbar before setRootTag records this binding
        // on the root.
        this.mainLayout.setTag(null);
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock. Any invalidateAll that comes after this
        // sets a new bit and requests another pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The color is read only when bit 0x1 was set. A later pass with no dirty bit leaves the
        // toolbar as it is, so a new main color shows only after invalidateAll.
        int toolbarBackgroundColor = 0;
        if ((dirtyFlags & 0x1L) != 0) {
            toolbarBackgroundColor = ColorUtil.getBindedMainColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Converters wraps the int color in a ColorDrawable, which ViewBindingAdapter then
            // sets as the toolbar background.
            ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(toolbarBackgroundColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
