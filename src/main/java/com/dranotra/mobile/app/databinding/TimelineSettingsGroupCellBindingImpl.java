/*
 * Implements the settings group cell binding. The constructor walks the tree once with
 * mapBindings: the root goes into slot 0 and the ten ID'd views into slots 1 to 10, in the order
 * given by sViewsWithIds. The slots are then passed in the parent's argument order. No expression
 * is bound to any view, so the dirty flag only tracks whether the first, empty executeBindings
 * pass is still pending.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class TimelineSettingsGroupCellBindingImpl extends TimelineSettingsGroupCellBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With slot 0 held for the root and IDs in slots 1 to 10, mapBindings needs an array of
        // 11.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.channel_image, 1);
        sViewsWithIds.put(R.id.subgroup_icon, 2);
        sViewsWithIds.put(R.id.channel_initials, 3);
        sViewsWithIds.put(R.id.channel_name, 4);
        sViewsWithIds.put(R.id.icon_container, 5);
        sViewsWithIds.put(R.id.channel_notification_icon, 6);
        sViewsWithIds.put(R.id.channel_visibility_icon, 7);
        sViewsWithIds.put(R.id.channel_switch, 8);
        sViewsWithIds.put(R.id.overflow_menu, 9);
        sViewsWithIds.put(R.id.divider, 10);
    }

    public TimelineSettingsGroupCellBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private TimelineSettingsGroupCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is mapped to its parameter position. For example, channel_switch sits in slot
        // 8 but is the fifth argument, channelSwitch, and slot 0, the root, goes to rootView.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (ImageView) bindings[6]
            , (SwitchMaterial) bindings[8]
            , (ImageView) bindings[7]
            , (View) bindings[10]
            , (LinearLayout) bindings[5]
            , (ImageView) bindings[9]
            , (LinearLayout) bindings[0]
            , (ImageView) bindings[2]
            );
        // No separate root field exists here, so the mapping tag is cleared through the parent's
        // rootView field.
        this.rootView.setTag(null);
        setRootTag(root);
        // Sets the flag to 1, so hasPendingBindings reports true until executeBindings runs.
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
     * Stores nothing and returns true for every variable ID, because this binding has no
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
