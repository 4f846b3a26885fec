/*
 * Concrete binding for the academy module item: one walk over the tree under a CardView root fills
 * a five-slot array, and the parent's four view fields are taken from slots 1 to 4. No variables
 * are stored and no fields are watched. The dirty flag only records that a pass is pending, and
 * each pass clears it.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class ItemAcademyModuleBindingImpl extends ItemAcademyModuleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids take slots 1 to 4; slot 0 is the CardView root, which gives the count of 5 passed to
        // mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.academyVerticalLine, 1);
        sViewsWithIds.put(R.id.typeImageView, 2);
        sViewsWithIds.put(R.id.titleLabel, 3);
        sViewsWithIds.put(R.id.progressLabel, 4);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public ItemAcademyModuleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The tree is searched once here, and the resulting array goes to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemAcademyModuleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // progressLabel is passed before titleLabel but comes from the higher slot: slot 4 for
        // progressLabel, slot 3 for titleLabel.
        super(bindingComponent, root, 0
            , (com.dranotra.mobile.app.common.widgets.RoundedImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (com.dranotra.mobile.app.common.widgets.RoundedImageView) bindings[2]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        // Removes the layout marker tag from the CardView root after mapBindings has used it,
        // before the binding itself is stored on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 1, overwriting its all-ones start value, and requests the first pass.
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
                // A non-zero flag means invalidateAll has run since the last pass.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variable, @Nullable Object value) {
        
        // Any variable id is accepted and nothing is kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, so no field change ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass writes no view property and only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
