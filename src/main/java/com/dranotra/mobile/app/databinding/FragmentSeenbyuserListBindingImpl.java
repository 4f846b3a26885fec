/*
 * Wires the seen-by-user layout into its binding and keeps the toolbar background in step with the
 * color from ColorUtil. mapBindings fills a nine-slot array from the view tree using the id table,
 * and the private constructor casts those slots to the superclass fields. invalidateAll sets dirty
 * bit 0x1 and requests a rebind. executeBindings later uses up that bit and applies the color, and
 * no variables or observable fields feed into it.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class FragmentSeenbyuserListBindingImpl extends FragmentSeenbyuserListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids take slots 2 to 8, which leaves slot 0 for the root and slot 1 for the toolbar,
        // found by its tag. The highest slot, 8, sets the array size of 9 used by mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.actionBarLayout, 2);
        sViewsWithIds.put(R.id.tabs, 3);
        sViewsWithIds.put(R.id.viewpager, 4);
        sViewsWithIds.put(R.id.seen_refresh_layout, 5);
        sViewsWithIds.put(R.id.seen_recycler_view, 6);
        sViewsWithIds.put(R.id.not_seen_refresh_layout, 7);
        sViewsWithIds.put(R.id.not_seen_recycler_view, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout boundView0;

    public FragmentSeenbyuserListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentSeenbyuserListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers follow the id table, not the argument order: bindings[8] is the not-seen
        // list and bindings[6] the seen list. Any change to the table must be matched here.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[8]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[7]
            , (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[6]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
            , (com.google.android.material.tabs.TabLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (com.dranotra.mobile.app.common.widgets.FAViewPager) bindings[4]
            );
        // The root and toolbar tags are cleared after the lookup, and setRootTag then records this
        // binding on the root.
        this.boundView0 = (android.widget.LinearLayout) bindings[0];
        this.boundView0.setTag(null);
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are taken and cleared under the lock before any view is touched, so an
        // invalidateAll during this pass marks bit 0x1 again and causes another bind. Example: the
        // flags are 0x1 after construction, 0x1 & 0x1 = 1, and the background is set once; the
        // flags then stay 0 and the block is skipped until the next invalidateAll.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // toolbar background follows the app's main color
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(com.dranotra.mobile.app.common.util.ColorUtil.getBindedMainColor()));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
