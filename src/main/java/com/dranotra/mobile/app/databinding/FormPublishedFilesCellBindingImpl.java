/*
 * Concrete binding for the files cell. mapBindings fills a five-slot array: the root at slot 0,
 * then the title, description, attachment list and answer field at the slots given in the static
 * table. The private constructor casts and reorders them into the parent. With no variables or
 * observed fields, the dirty flag only marks a pending rebind until executeBindings clears it.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;

public class FormPublishedFilesCellBindingImpl extends FormPublishedFilesCellBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * All bits are set, so the binding is pending before the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.question_title, 1);
        sViewsWithIds.put(R.id.question_description, 2);
        sViewsWithIds.put(R.id.attachment_list, 3);
        // These slot numbers must stay in step with the casts in the private constructor.
        sViewsWithIds.put(R.id.answer_text_field, 4);
    }

    public FormPublishedFilesCellBindingImpl(@Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        // 5 is the root slot plus the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @SuppressWarnings("unchecked")
    private FormPublishedFilesCellBindingImpl(@Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root, @NonNull final Object[] bindings) {
        // The parent's order puts slot 4 (answer field) first, then 3 (attachment list), 2
        // (description), 1 (title) and 0 (root).
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (FARecyclerView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
                , (LinearLayout) bindings[0]
        );
        // rootView is slot 0; its tag is cleared before setRootTag tags it with this binding.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Accepts any variable id and ignores the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No fields are observed, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only the pending flag is cleared; no view is updated.
            mDirtyFlags = 0L;
        }
    }
}
