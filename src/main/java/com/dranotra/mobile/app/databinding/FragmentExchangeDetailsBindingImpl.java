/*
 * Completes the exchange-details binding: one pass over the inflated hierarchy fills six slots,
 * which the constructor casts and hands to the parent while keeping the root LinearLayout for
 * itself. A single dirty bit drives the one binding, the toolbar background from
 * ColorUtil.getBindedMainColor(). invalidateAll sets the bit, and executeBindings consumes it
 * under the instance lock.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;

public class FragmentExchangeDetailsBindingImpl extends FragmentExchangeDetailsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 0 and 1 hold the root and the toolbar, located by binding tags; message_input_bar,
        // for example, is read from bindings[5].
        sViewsWithIds.put(R.id.actionBarLayout, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.loading_error_view, 4);
        sViewsWithIds.put(R.id.message_input_bar, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentExchangeDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the highest slot, 5, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentExchangeDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, not slot order: bindings[4] is passed
        // before bindings[5] and bindings[3].
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.dranotra.mobile.app.common.widgets.LoadingErrorView) bindings[4]
            , (com.dranotra.mobile.app.common.widgets.MessageInputBar) bindings[5]
            , (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // Sets bit 0 and requests a rebind, so the toolbar colour is applied on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR, since bit 0 is the only flag.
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
        // No observed fields are registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one locked step keeps a concurrent invalidateAll from being
            // dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int toolbarColor = 0;

        if ((dirtyFlags & 0x1L) != 0) {
                // read toolbarColor
                toolbarColor = ColorUtil.getBindedMainColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Runs only when bit 0 was set, so the default 0 never reaches the toolbar.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(toolbarColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
