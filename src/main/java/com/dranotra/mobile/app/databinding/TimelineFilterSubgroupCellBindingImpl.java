/*
 * Implements the subgroup cell binding. On construction, mapBindings walks the tree once and
 * places the root and the three ID'd views into fixed slots, and those slots fill the parent's
 * fields. No view has a bound expression, so invalidateAll and executeBindings only set and clear
 * the pending flag. hasPendingBindings reports that flag.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class TimelineFilterSubgroupCellBindingImpl extends TimelineFilterSubgroupCellBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root. channelProfileImage takes slot 1, channelName slot 2 and the
        // notifications-off icon slot 3, hence the array size of 4 below.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.channelProfileImage, 1);
        sViewsWithIds.put(R.id.channelName, 2);
        sViewsWithIds.put(R.id.timeline_filter_subgroup_cell_notifications_off, 3);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public TimelineFilterSubgroupCellBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TimelineFilterSubgroupCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is not argument order: slot 2 becomes channelName, slot 1 channelProfileImage
        // and slot 3 the notifications-off icon.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[2]
            , (ImageView) bindings[1]
            , (ImageView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the mapping tag from the root so it is not taken for a binding marker again.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the flag at 1, so the binding counts as pending until the first executeBindings.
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

    /**
     * Returns true for every variable ID without storing anything, because this binding has no
     * variables.
     */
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
