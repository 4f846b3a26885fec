/*
 * Binds the scheduled-messages layout to typed view fields and paints the toolbar background. The
 * static id table tells mapBindings which array slot each view with an id lands in, and the
 * private constructor casts those slots into the superclass fields. invalidateAll sets dirty bit
 * 0x1 and requests a rebind. executeBindings later takes that bit and applies the color. No
 * variables or observable fields are tracked, so invalidation is the only thing that starts that
 * work.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class FragmentScheduledMessagesBindingImpl extends FragmentScheduledMessagesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 and 1 are not listed because slot 0 is the root and the toolbar in slot 1 is
        // found by its tag. The four views with ids take slots 2 to 5, and each slot must stay
        // below the array size 6 passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.actionBarLayout, 2);
        sViewsWithIds.put(R.id.refresh_layout, 3);
        sViewsWithIds.put(R.id.message_list, 4);
        sViewsWithIds.put(R.id.loading_error_view, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout boundView0;

    public FragmentScheduledMessagesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentScheduledMessagesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.dranotra.mobile.app.common.widgets.LoadingErrorView) bindings[5]
            , (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // The root and toolbar tags are needed only for the lookup in mapBindings, so they are
        // cleared here. setRootTag then links the root view back to this binding.
        this.boundView0 = (android.widget.LinearLayout) bindings[0];
        this.boundView0.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // Narrows the all-ones initial flags to just 0x1 and schedules the first bind, so the
        // toolbar color appears with no action from the caller.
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
        // The flags are copied and cleared inside the lock but applied outside it, so an
        // invalidateAll that arrives during the view work sets the bit again and causes another
        // pass. Example: after construction the flags are 0x1, 0x1 & 0x1 is nonzero, and the
        // background is set; a later pass with no new invalidation sees 0 and skips it.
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
