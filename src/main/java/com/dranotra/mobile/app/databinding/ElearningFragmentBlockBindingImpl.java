/*
 * Concrete binding for the block layout. It maps six views into an array, with the root at 0, the
 * view-all label at 1 found by its binding tag, and the rest found by id, then passes them to the
 * parent and schedules a rebind. Each rebind with the flag bit set reads the main color from
 * ColorUtil and writes it as the view-all text color.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class ElearningFragmentBlockBindingImpl extends ElearningFragmentBlockBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view ids mapped to their index in the bindings array
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Starts at 2 because slots 0 and 1 hold the root and the view-all label, neither of which
        // is looked up by id here.
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.total_items, 4);
        sViewsWithIds.put(R.id.recyclerView, 5);
    }

    public ElearningFragmentBlockBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ElearningFragmentBlockBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // blockRoot takes slot 0, so the parent's blockRoot field and the binding's root are the
        // same view.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.view.View) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        // Both views carried tags used only for mapping; they are cleared before setRootTag stores
        // this binding on root.
        this.blockRoot.setTag(null);
        this.viewAll.setTag(null);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0 is a placeholder that is never written, because the view is set only inside the same
        // flag check that assigns the real color.
        int mainColor = 0;

        if ((dirtyFlags & 0x1L) != 0) {

                    mainColor = com.dranotra.mobile.app.common.util.ColorUtil.getBindedMainColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // This runs with no build-version check, since setTextColor takes a plain int color.
            this.viewAll.setTextColor(mainColor);
        }
    }
    // dirty flags, all set until the first rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
