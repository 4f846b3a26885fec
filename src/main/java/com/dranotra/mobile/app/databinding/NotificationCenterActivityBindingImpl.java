/*
 * Fills NotificationCenterActivityBinding's fields from one walk of the inflated tree and paints
 * the toolbar background in the app's main color. The constructor maps the views into slots,
 * clears the lookup tags and calls invalidateAll. That sets one dirty bit and requests a rebind.
 * executeBindings consumes the bit under the lock, reads the color and applies it. No variables or
 * observed fields exist, so only another invalidateAll repaints.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;

public class NotificationCenterActivityBindingImpl extends NotificationCenterActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Id-to-slot map for slots 2 to 6. Slot 0, the root, and slot 1, the toolbar, have no ids
        // and are found by their binding tags.
        sViewsWithIds.put(R.id.notifications_filter_list, 2);
        sViewsWithIds.put(R.id.refreshLayout, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
        sViewsWithIds.put(R.id.loadingErrorView, 5);
        sViewsWithIds.put(R.id.newNotificationsChip, 6);
    }

    public NotificationCenterActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots, 0 to 6. In order they hold mainContent, toolbar, the filter list,
        // refreshLayout, recyclerView, loadingErrorView and newNotificationsChip.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NotificationCenterActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dranotra.mobile.app.common.widgets.LoadingErrorView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (com.dranotra.mobile.app.common.widgets.OTTopChip) bindings[6]
            , (com.dranotra.mobile.app.module.calendar.views.FilterListView) bindings[2]
            , (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Only the two tag-located views need their lookup tags cleared.
        this.mainContent.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial flags with 0x1 and schedules the first bind.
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
            // No variables are declared in this layout, so the arguments are ignored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so outside changes never mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags together means an invalidateAll that arrives during
        // binding is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int bindedMainColorColor = 0;

        if ((dirtyFlags & 0x1L) != 0) {
            // The color is not observed, so a changed main color reaches the toolbar only after
            // invalidateAll.
            bindedMainColorColor = ColorUtil.getBindedMainColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(bindedMainColorColor));
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
