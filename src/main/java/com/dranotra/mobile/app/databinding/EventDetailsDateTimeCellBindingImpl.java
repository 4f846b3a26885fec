/*
 * Binds the event_details_date_time_cell layout once and applies no variables afterwards.
 * sViewsWithIds gives the eight id'd views slots 1 to 8 of the array from mapBindings, with the
 * root LinearLayout in slot 0, and the private constructor reorders these slots into the
 * superclass's parameter order. The dirty-flag methods share mDirtyFlags under this object's lock,
 * and a binding pass only clears it.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class EventDetailsDateTimeCellBindingImpl extends EventDetailsDateTimeCellBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.root_view_date, 1);
        sViewsWithIds.put(R.id.icon_date, 2);
        sViewsWithIds.put(R.id.description_date, 3);
        sViewsWithIds.put(R.id.root_view_time, 4);
        sViewsWithIds.put(R.id.icon_time, 5);
        sViewsWithIds.put(R.id.description_time, 6);
        sViewsWithIds.put(R.id.divider_with_margin, 7);
        sViewsWithIds.put(R.id.divider_full, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public EventDetailsDateTimeCellBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus the eight entries above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private EventDetailsDateTimeCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in parameter order: descriptionDate 3, descriptionTime 6, dividerFull
        // 8, dividerWithMargin 7, iconDate 2, iconTime 5, rootViewDate 1 and rootViewTime 4, each
        // matching the index sViewsWithIds gives its id.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set mDirtyFlags to all ones and leaves just bit 0,
        // so the first pass has work pending.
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
        synchronized(this) {
            // Clearing under the lock keeps hasPendingBindings false until invalidateAll sets bit
            // 0 again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
