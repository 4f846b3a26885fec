/*
 * Connects an inflated profile_extra_info_cell layout to the fields of
 * ProfileExtraInfoCellBinding. The id table gives seven children slots 1 to 7, mapBindings fills
 * an eight-slot array with the root FrameLayout in slot 0, and the private constructor casts the
 * slots into the superclass fields. The root is kept in a private field that the base class does
 * not expose. No variables are bound, so the dirty flags only record that a rebind is pending.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FAButton;

public class ProfileExtraInfoCellBindingImpl extends ProfileExtraInfoCellBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven ids plus the root slot give the size 8 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iconBackground, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.body, 4);
        sViewsWithIds.put(R.id.buttonContainer, 5);
        sViewsWithIds.put(R.id.buttonSkip, 6);
        sViewsWithIds.put(R.id.buttonMain, 7);
    }
    /**
     * The root is not among the superclass fields, so this class keeps its own reference to it.
     */
    @NonNull
    private final FrameLayout mboundView0;

    public ProfileExtraInfoCellBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ProfileExtraInfoCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order: for example buttonMain is slot 7 and buttonSkip
        // slot 6, so swapping the casts would swap the two buttons.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (LinearLayout) bindings[5]
            , (FAButton) bindings[7]
            , (FAButton) bindings[6]
            , (ImageView) bindings[2]
            , (View) bindings[1]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's tag before setRootTag attaches this binding to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets one bit, which counts as pending until executeBindings resets it.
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
        // Returns true for every id; there are no variable fields to store the value in.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is changed, so a rebind only clears the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
