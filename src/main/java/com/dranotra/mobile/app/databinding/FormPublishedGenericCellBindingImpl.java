/*
 * Concrete binding for the generic cell. mapBindings fills a five-slot array: the root
 * LinearLayout at slot 0 and the title, description, answer and timezone label views at slots 1 to
 * 4. The private constructor passes them to the parent in its parameter order, tags the root and
 * requests a first rebind. Nothing is bound, so the dirty flag just marks and clears a pending
 * rebind.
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

public class FormPublishedGenericCellBindingImpl extends FormPublishedGenericCellBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Fully set at the start, so the binding counts as pending from construction.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the casts below; since every slot here is a TextView, a
        // mismatch would not throw.
        sViewsWithIds.put(R.id.question_title, 1);
        sViewsWithIds.put(R.id.question_description, 2);
        sViewsWithIds.put(R.id.answer_text_field, 3);
        sViewsWithIds.put(R.id.question_timezone_label, 4);
    }

    public FormPublishedGenericCellBindingImpl(@Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        // 5 is the root slot plus the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @SuppressWarnings("unchecked")
    private FormPublishedGenericCellBindingImpl(@Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root, @NonNull final Object[] bindings) {
        // Slot 3 (answer) goes first, then 2 (description), 4 (timezone label), 1 (title) and 0
        // (root).
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[4]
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
        // No fields are observed, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole binding pass.
            mDirtyFlags = 0L;
        }
    }
}
