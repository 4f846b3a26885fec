/*
 * Connects the views of the personal-data-change screen to the typed fields of
 * FragmentMyPersonalDataChangeBinding, and on each rebind gives the toolbar a background in the
 * main color from ColorUtil. The public constructor finds the views with mapBindings and the
 * static id-to-slot table. The private constructor hands them to the superclass, clears their tags
 * and calls invalidateAll, so the first bind is scheduled. A single dirty bit, 0x1, guards the
 * only binding work. No variables or observable fields are tracked, so only invalidateAll can
 * trigger a repaint.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotra.mobile.app.R;

public class FragmentMyPersonalDataChangeBindingImpl extends FragmentMyPersonalDataChangeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each number is a slot in the Object[] that mapBindings fills; slots 0 and 1 are missing
        // here because the constructor reads them as the root RelativeLayout and the toolbar,
        // which are found by their binding tags instead of by id.
        sViewsWithIds.put(R.id.setting_my_data_radio_group, 2);
        sViewsWithIds.put(R.id.actionBarLayout, 3);
        sViewsWithIds.put(R.id.setting_my_data_value_frame, 4);
        sViewsWithIds.put(R.id.phone_number_prefix_container, 5);
        sViewsWithIds.put(R.id.phone_flag_icon, 6);
        sViewsWithIds.put(R.id.phone_code_label, 7);
        sViewsWithIds.put(R.id.setting_my_data_value, 8);
        sViewsWithIds.put(R.id.bottom_frame_change_data_text, 9);
        sViewsWithIds.put(R.id.determine_who_can_see_your_setting, 10);
        sViewsWithIds.put(R.id.divider_radio_group_top, 11);
        sViewsWithIds.put(R.id.divider_radio_group_bottom, 12);
        sViewsWithIds.put(R.id.loading_error_view, 13);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public FragmentMyPersonalDataChangeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array length, one slot for each index 0 through 13, where 13 is the highest
        // slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentMyPersonalDataChangeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 holds the root of an included layout, so it is wrapped with
        // MySettingsRadioGroupBinding.bind, and a missing view gives a null field instead of a
        // failed cast.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[11]
            , (com.dranotra.mobile.app.common.widgets.LoadingErrorView) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (bindings[2] != null) ? MySettingsRadioGroupBinding.bind((android.view.View) bindings[2]) : null
            , (android.widget.EditText) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Sets every dirty bit during setup; invalidateAll below narrows this to the one bit that
        // executeBindings checks.
        this.mDirtyFlags = -1L;
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar.setTag(null);
        // Stores this binding on the root view, so the binding can later be found again from that
        // view.
        setRootTag(root);
        // Marks the color binding dirty and requests the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Held under the same lock as the read-and-clear in executeBindings, so an invalidate that
        // runs during a bind is not lost.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout declares no variables, so every id is reported as accepted and nothing is
        // stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given 0 local fields, so no observed change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears under the lock; a request arriving after this point sets the bit again
        // and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int appColorCode = 0;
        // Example: after invalidateAll, dirtyFlags is 0x1, so the color is read and applied; with
        // 0, both blocks are skipped.
        if ((dirtyFlags & 0x1L) != 0) {



                // read com.dranotra.mobile.app.common.util.ColorUtil.getBindedMainColor()
                appColorCode = com.dranotra.mobile.app.common.util.ColorUtil.getBindedMainColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Wraps the color int in a drawable, because setBackground takes a Drawable.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(appColorCode));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
