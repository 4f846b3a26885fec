/*
 * Concrete binding for the guest list page: it walks the inflated tree once, using a fixed table
 * from view id to slot, and passes each view found to the parent's final fields. It stores no
 * variables and watches no observable fields. Its single dirty flag only records whether a binding
 * pass is pending, and a pass just clears it. The constructor leaves the binding dirty, so the
 * first frame after creation runs one empty pass.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class GuestListPageFragmentBindingImpl extends GuestListPageFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots index the bindings array, with slot 0 reserved for the root LinearLayout, so five
        // ids need an array of six.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.search_frame_layout, 1);
        sViewsWithIds.put(R.id.search_bar, 2);
        sViewsWithIds.put(R.id.refresh_layout, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
        sViewsWithIds.put(R.id.loading_error_view, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public GuestListPageFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings searches the tree under root once and puts each matched view at the slot its
        // id maps to; the result then goes to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private GuestListPageFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order: loadingErrorView comes
        // first but sits in slot 5, and recyclerView is slot 4. The 0 means no observable fields
        // are tracked.
        super(bindingComponent, root, 0
            , (com.dranotra.mobile.app.common.widgets.LoadingErrorView) bindings[5]
            , (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            , (com.dranotra.mobile.app.common.widgets.FASearchBar) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout marker tag that mapBindings used to recognise the root, before
        // setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the all-ones start value of mDirtyFlags is replaced
        // by 1 here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is the only flag this binding uses; any non-zero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings use to write the
            // flag, so a pass on another thread is seen consistently.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variable, @Nullable Object value) {
        
        // Reports true for any id and value but keeps neither.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // False for every change, so no field change ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the entire pass: no view property is written, and
            // hasPendingBindings returns false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
