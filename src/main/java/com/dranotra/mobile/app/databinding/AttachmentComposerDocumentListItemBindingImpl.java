/*
 * Connects the document list layout, whose root view is an FARecyclerView, to its binding. The
 * constructor maps the view tree into a one-slot array, exposes slot 0 as documentList and
 * schedules a first pass. With no variables or observed fields, each bind pass only clears the
 * dirty bits.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class AttachmentComposerDocumentListItemBindingImpl extends AttachmentComposerDocumentListItemBinding  {

    /**
     * Both lookup tables are null because there are no included layouts and no views found by id,
     * so mapBindings fills only slot 0 with the root.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Dirty bits start at -1, which sets every bit. The constructor's invalidateAll narrows them
     * to 0x1, and executeBindings resets them to 0.
     */
    private long mDirtyFlags = -1L;

    public AttachmentComposerDocumentListItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private AttachmentComposerDocumentListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[0]
            );
        this.documentList.setTag(null);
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
          return true;
        }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {

            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
