/*
 * Builds the birthday timeline binding from an inflated view tree: mapBindings fills a nine-slot
 * array using the id table, the private constructor casts each slot into the matching field, and
 * the root is tagged with this binding. The dirty-flag methods keep the rebind cycle working,
 * though executeBindings has nothing to apply and only clears the flag.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotra.mobile.app.R;

public class FragmentTimelineBirthdayBindingImpl extends FragmentTimelineBirthdayBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 8 are fixed here; slot 0 is the root RelativeLayout, so mapBindings is asked
        // for 9 slots.
        sViewsWithIds.put(R.id.refreshLayout, 1);
        sViewsWithIds.put(R.id.scrollView, 2);
        sViewsWithIds.put(R.id.messageContainer, 3);
        sViewsWithIds.put(R.id.commentRecyclerView, 4);
        sViewsWithIds.put(R.id.textInput, 5);
        sViewsWithIds.put(R.id.commentContainer, 6);
        sViewsWithIds.put(R.id.commentTextField, 7);
        sViewsWithIds.put(R.id.sendButton, 8);
    }

    public FragmentTimelineBirthdayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentTimelineBirthdayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order while indices follow the id table, so
        // commentContainer comes first but reads slot 6; a mismatch casts the wrong view and
        // either throws ClassCastException or binds the wrong view without any error.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.linkedin.android.spyglass.ui.RichEditorView) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ScrollView) bindings[5]
            );
        this.mainContent.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so hasPendingBindings reports true until the
        // first executeBindings clears it.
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
