/*
 * Builds the binding for one pmt_user_cell view tree. mapBindings walks the tree and puts each
 * view with a listed id in its slot of a seven-slot array, with the top LinearLayout in slot 0.
 * The constructor passes six of those views to the parent and keeps the top view in a private
 * field. It then marks one dirty bit and asks for a rebind. With no variables or observed fields,
 * executeBindings only clears that bit.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class PmtUserCellBindingImpl extends PmtUserCellBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow layout order: root_view is 1, icon 2, title 3, chevron 4,
        // partial_divider 5, full_divider 6.
        sViewsWithIds.put(R.id.root_view, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.chevron, 4);
        sViewsWithIds.put(R.id.partial_divider, 5);
        sViewsWithIds.put(R.id.full_divider, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PmtUserCellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 7 covers the root at slot 0 plus the six id slots 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PmtUserCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are listed in the parent's alphabetical parameter order, not in slot order:
        // chevron from slot 4, fullDivider from 6, icon from 2, partialDivider from 5, rootView
        // from 1, title from 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[6]
            , (com.dranotra.mobile.app.common.view.avatar.FlexAvatarView) bindings[2]
            , (android.view.View) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 is the tree's top view, which is distinct from the rootView field in slot 1.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks the one dirty bit, replacing the all-ones starting value, so the next
                // rebind has work pending.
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
        // No expressions are bound, so the pass only clears the flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
