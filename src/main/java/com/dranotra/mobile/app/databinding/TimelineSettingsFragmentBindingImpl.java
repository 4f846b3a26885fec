/*
 * Implements the settings screen binding, whose one bound expression colours the toolbar. The
 * constructor maps the tree into slots, fills the parent's fields and calls invalidateAll, which
 * sets dirty bit 1 and asks for a rebind. When executeBindings runs, it takes and clears the flags
 * under the lock. If bit 1 was set, it reads ColorUtil.getBindedMainColor() and sets that colour
 * as the toolbar background. The colour is read only during a rebind, so a later change appears
 * only after invalidateAll.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.google.android.material.appbar.AppBarLayout;

public class TimelineSettingsFragmentBindingImpl extends TimelineSettingsFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The toolbar is not listed here. mapBindings puts it in slot 1 by the tag given to views
        // with bound expressions, while the two ID'd views take slots 2 and 3, so 4 slots are
        // needed.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.actionBarLayout, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public TimelineSettingsFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TimelineSettingsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[2]
            , (FARecyclerView) bindings[3]
            , (Toolbar) bindings[1]
            );
        // Slot 0 is the root LinearLayout. Its mapping tag and the toolbar's tag are cleared so
        // neither is read as a marker again.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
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
        // The flags are copied and reset inside the lock, so an invalidateAll from another thread
        // during the view updates sets a fresh bit and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int colorUtilBindedMainColor = 0;

        // Worked case: after construction the flags are 1, and 1 & 1 is non-zero, so the colour is
        // read. A second call with no invalidation finds 0 and leaves the toolbar alone.
        if ((dirtyFlags & 0x1L) != 0) {

                // read ColorUtil.getBindedMainColor()
                colorUtilBindedMainColor = ColorUtil.getBindedMainColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // Wraps the colour int in a drawable, because the background adapter takes a Drawable.
            ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(colorUtilBindedMainColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
