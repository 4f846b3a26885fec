/*
 * Concrete binding for the course detail screen. Its constructor maps the RelativeLayout root and
 * thirteen children into a fourteen-slot array, passes the children to the parent, clears the
 * mapping tags on the root and the submit button, and schedules a rebind. On each rebind with the
 * flag bit set, it reads the button color from ColorUtil and applies it as the submit button's
 * background tint.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

import com.dranotra.mobile.app.R;

public class ElearningCoursedetailActivityBindingImpl extends ElearningCoursedetailActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view ids mapped to their index in the bindings array
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Indices start at 2 because slot 1 is the submit button, which has no entry here and is
        // found by its binding tag instead of its id.
        sViewsWithIds.put(R.id.coordinatorView2, 2);
        sViewsWithIds.put(R.id.app_bar, 3);
        sViewsWithIds.put(R.id.toolbar_layout, 4);
        sViewsWithIds.put(R.id.visual, 5);
        sViewsWithIds.put(R.id.close, 6);
        sViewsWithIds.put(R.id.count_down, 7);
        sViewsWithIds.put(R.id.remaining_icon, 8);
        sViewsWithIds.put(R.id.remaining_days_label, 9);
        sViewsWithIds.put(R.id.refreshLayout, 10);
        sViewsWithIds.put(R.id.recyclerView, 11);
        sViewsWithIds.put(R.id.action_layout, 12);
        sViewsWithIds.put(R.id.toolbarSub, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ElearningCoursedetailActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are fourteen slots: the root at 0, submit at 1, and the twelve views with ids at 2
        // to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ElearningCoursedetailActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[12]
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[13]
            , (android.widget.ImageView) bindings[5]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the tag that let mapBindings find submit, so that tag is free for other use once
        // mapping is done.
        this.submit.setTag(null);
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
        // Copies and zeroes the flags under the lock, so a concurrent invalidateAll sets a fresh
        // bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int buttonColor = 0;

        if ((dirtyFlags & 0x1L) != 0) {

                    // Read again on every pass with bit 0x1 set, so a new color from ColorUtil
                    // appears only after another invalidateAll and rebind.
                    buttonColor = com.dranotra.mobile.app.common.util.ColorUtil.getBindedButtonColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // background tint lists need API 21
            if (getBuildSdkInt() >= 21) {

                // Wraps the int color in a ColorStateList that has that one color for every state;
                // below the version check, the button keeps its layout background.
                this.submit.setBackgroundTintList(Converters.convertColorToColorStateList(buttonColor));
            }
        }
    }
    // dirty flags, all set until the first rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
