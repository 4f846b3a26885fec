/*
 * Fills in the input-text item binding. mapBindings walks the inflated tree into a three-slot
 * array: the root RelativeLayout lands in slot 0, and the views with ids land in the slots set by
 * sViewsWithIds. The constructor hands slots 1 and 2 to the parent and schedules a first pass. No
 * variables or fields are bound, so a pass only clears mDirtyFlags.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class AttachmentComposerInputTextItemBindingImpl extends AttachmentComposerInputTextItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-to-slot table. important_label goes to slot 1 and input_field to slot 2, so
        // bindings[2] is cast to MentionsEditText. The array size 3 passed to mapBindings is the
        // largest slot plus one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.important_label, 1);
        sViewsWithIds.put(R.id.input_field, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    private long mDirtyFlags = -1L;

    public AttachmentComposerInputTextItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AttachmentComposerInputTextItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[1]
            , (com.linkedin.android.spyglass.ui.MentionsEditText) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's lookup tag. setRootTag then stores this binding on the root, so a
        // later bind call on that view finds it.
        this.mboundView0.setTag(null);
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
