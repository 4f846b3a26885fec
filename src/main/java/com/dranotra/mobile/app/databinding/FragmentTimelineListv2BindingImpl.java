/*
 * Turns an inflated v2 timeline list tree into a binding: the static table assigns array slots to
 * nineteen view ids, mapBindings collects them plus the root into a twenty-slot array, and the
 * private constructor casts each slot into the superclass fields. The single dirty flag lets the
 * base class schedule rebinds, and executeBindings has no expressions to apply, so it just clears
 * the flag.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotra.mobile.app.R;

public class FragmentTimelineListv2BindingImpl extends FragmentTimelineListv2Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 19 come from this table and slot 0 is the root CoordinatorLayout, hence 20
        // below; adding an id needs a new slot number, a larger count and a matching cast.
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar_layout, 2);
        sViewsWithIds.put(R.id.expandedImage, 3);
        sViewsWithIds.put(R.id.gradientImage, 4);
        sViewsWithIds.put(R.id.toolbarSub, 5);
        sViewsWithIds.put(R.id.filterTimelineButton, 6);
        sViewsWithIds.put(R.id.searchView, 7);
        sViewsWithIds.put(R.id.notificationsButton, 8);
        sViewsWithIds.put(R.id.notificationsBadge, 9);
        sViewsWithIds.put(R.id.expandedTitleContent, 10);
        sViewsWithIds.put(R.id.header_logo, 11);
        sViewsWithIds.put(R.id.expandedTitle, 12);
        sViewsWithIds.put(R.id.location_title_container, 13);
        sViewsWithIds.put(R.id.icon_subtitle, 14);
        sViewsWithIds.put(R.id.location_title, 15);
        sViewsWithIds.put(R.id.tabBar, 16);
        sViewsWithIds.put(R.id.refreshLayout, 17);
        sViewsWithIds.put(R.id.recyclerView, 18);
        sViewsWithIds.put(R.id.newMessagesChip, 19);
    }

    public FragmentTimelineListv2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentTimelineListv2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass parameter order, not slot order: the second argument,
        // coordinatorView, reads slot 0, and the fourth, expandedTitle, reads slot 12; several
        // arguments share ImageView or TextView, so a wrong slot still compiles and puts content
        // in the wrong view.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            , (com.dranotra.mobile.app.common.widgets.OTTopChip) bindings[19]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[18]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (com.dranotra.mobile.app.common.widgets.FATabBar) bindings[16]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            );
        // Clears the plain tag that mapBindings used to find the root, leaving it free for app
        // code.
        this.coordinatorView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag with 1 and requests a rebind; hasPendingBindings
        // stays true until executeBindings runs.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
