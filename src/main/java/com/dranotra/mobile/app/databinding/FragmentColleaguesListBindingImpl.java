/*
 * Completes the colleagues-list binding by walking the inflated hierarchy once to collect the
 * views and handing them to the parent constructor. It keeps one dirty bit, which drives a single
 * binding: the toolbar background from ColorUtil.getBindedMainColor(). The constructor sets that
 * bit through invalidateAll, which requests a rebind. executeBindings later reads and clears the
 * bit under the instance lock and applies the colour. With no variables or observed fields, the
 * colour is reapplied only after another invalidateAll.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;

public class FragmentColleaguesListBindingImpl extends FragmentColleaguesListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Values are slots in the array mapBindings returns. Slot 0 is the root and slot 1 the
        // toolbar, both found by their binding tags, so ids start at 2; for example, the view with
        // id recyclerView lands in bindings[12].
        sViewsWithIds.put(R.id.actionBarLayout, 2);
        sViewsWithIds.put(R.id.refreshLayout, 3);
        sViewsWithIds.put(R.id.search_frame_layout, 4);
        sViewsWithIds.put(R.id.search_bar, 5);
        sViewsWithIds.put(R.id.collegaues_birthdays_view, 6);
        sViewsWithIds.put(R.id.birthday_imageview, 7);
        sViewsWithIds.put(R.id.textview_birthdays, 8);
        sViewsWithIds.put(R.id.right_arrow_view, 9);
        sViewsWithIds.put(R.id.imageView2, 10);
        sViewsWithIds.put(R.id.number_of_birthdays_today, 11);
        sViewsWithIds.put(R.id.recyclerView, 12);
    }

    public FragmentColleaguesListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is one more than the highest slot, 12, so every slot listed above fits in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentColleaguesListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[11]
            , (com.dranotra.mobile.app.common.view.EmptyRecyclerView) bindings[12]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[9]
            , (com.dranotra.mobile.app.common.widgets.FASearchBar) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Clears the binding tags these two views carried, now that the fields hold them.
        this.mainContent.setTag(null);
        this.toolbar.setTag(null);
        // Records this binding on the root, so a later lookup of that view returns this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 0 is the only flag and stands for the
                // toolbar colour.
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
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so an invalidateAll that races with this pass sets the
        // bit again for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int toolbarColor = 0;

        if ((dirtyFlags & 0x1L) != 0) {
                // read toolbarColor
                toolbarColor = ColorUtil.getBindedMainColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Both checks test the same bit, so the default 0 is never applied; the int is
            // converted to a drawable before it becomes the background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(toolbarColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
