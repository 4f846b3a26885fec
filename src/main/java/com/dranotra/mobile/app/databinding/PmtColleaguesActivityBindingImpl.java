/*
 * Builds the binding for the pmt_colleagues_activity view tree and keeps the toolbar's background
 * in line with a color from ColorUtil. The constructor maps the views, passes the recycler and the
 * toolbar to the parent, marks the single dirty bit and asks for a rebind. executeBindings takes a
 * snapshot of the flags under the lock and then does the view work outside it. No variables or
 * observed fields exist, so only invalidateAll sets the bit that triggers the color update.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class PmtColleaguesActivityBindingImpl extends PmtColleaguesActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the recycler is found by id, at slot 2; the toolbar takes slot 1 through its own
        // marker tag, which is why its tag is cleared below.
        sViewsWithIds.put(R.id.recycler_view, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PmtColleaguesActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 gives slot 0 to the root, slot 1 to the toolbar and slot 2 to the recycler.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PmtColleaguesActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Removes the toolbar's marker tag once mapBindings has placed it in slot 1.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying the flags and resetting them in one locked step means a call to
            // invalidateAll during the work below sets the bit again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int mainColor = 0;

        // Bit 0x1 is set by invalidateAll, so the color is read again on every full invalidate;
        // mainColor stays 0 when the bit is clear.
        if ((dirtyFlags & 0x1L) != 0) {
                // toolbar background follows the app's main color
                mainColor = com.dranotra.mobile.app.common.util.ColorUtil.getBindedMainColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Converts the color int to a drawable and sets it as the toolbar background; both
            // steps depend on the same bit.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(mainColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
