/*
 * Binds the exchange-user-responses layout to its views and paints the toolbar background with
 * ColorUtil's main color. The static id table tells mapBindings which view goes into which slot of
 * a five-element array, and the private constructor casts those slots into the superclass fields.
 * The single dirty bit in mDirtyFlags is guarded by this object's monitor. invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings consumes it, so the toolbar color is reapplied
 * only after an invalidation.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotra.mobile.app.R;

public class FragmentExchangeUserResponsesBindingImpl extends FragmentExchangeUserResponsesBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 2 to 4 are found by id, while slot 0 (root LinearLayout) and slot 1 (toolbar) have
        // no entry here. The array size of 5 passed to mapBindings must stay above the highest
        // slot.
        sViewsWithIds.put(R.id.actionBarLayout, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.loading_error_view, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentExchangeUserResponsesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentExchangeUserResponsesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.dranotra.mobile.app.common.widgets.LoadingErrorView) bindings[4]
            , (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root and toolbar tags are cleared once the views are mapped. setRootTag then records
        // this binding on root, which lets a later bind on the same view find it.
        this.rootLayout.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // Setting the dirty bit here makes the first bind pass apply the toolbar color.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so an invalidation arriving
            // mid-pass sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int colorUtilGetBindedMainColor = 0;

        if ((dirtyFlags & 0x1L) != 0) {

                // read ColorUtil.getBindedMainColor()
                colorUtilGetBindedMainColor = com.dranotra.mobile.app.common.util.ColorUtil.getBindedMainColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // The color int is wrapped in a drawable for the background. When bit 0x1 is clear,
            // the toolbar background is left as it was.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(colorUtilGetBindedMainColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
