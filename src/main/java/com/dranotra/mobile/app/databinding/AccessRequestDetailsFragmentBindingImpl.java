/*
 * Concrete binding for the access request details screen. A seven-slot mapping fills the fields:
 * the root is at 0, the toolbar is at 1 and is found by tag, and the views found by id are at 2 to
 * 6. The single dirty bit, set by invalidateAll, makes executeBindings fetch the main color and
 * apply it as the toolbar background. There are no variables and no observed fields, so nothing
 * else ever sets that bit.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dranotra.mobile.app.R;

public class AccessRequestDetailsFragmentBindingImpl extends AccessRequestDetailsFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 6 must match the indices read in the private constructor; the toolbar has no
        // entry and sits in slot 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.actionBarLayout, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.button_container, 4);
        sViewsWithIds.put(R.id.approve_button, 5);
        sViewsWithIds.put(R.id.reject_button, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AccessRequestDetailsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AccessRequestDetailsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.dranotra.mobile.app.common.widgets.FAButton) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[3]
            , (com.dranotra.mobile.app.common.widgets.FAButton) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The toolbar's mapping tag is cleared, just as the root's is, once both are stored.
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x1 directly, which replaces the all-ones initial mask.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask under the lock, so that an invalidation arriving during the
        // bind is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int bindedMainColor = 0;
        // The color is fetched only when bit 0x1 is set; after the first pass this happens again
        // only when invalidateAll is called.
        if ((dirtyFlags & 0x1L) != 0) {

                bindedMainColor = com.dranotra.mobile.app.common.util.ColorUtil.getBindedMainColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // The integer color becomes a plain drawable and replaces the toolbar background.
            ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(bindedMainColor));
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
