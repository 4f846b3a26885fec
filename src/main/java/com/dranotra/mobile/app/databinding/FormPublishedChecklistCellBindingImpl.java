/*
 * Concrete binding for the checklist cell. The public constructor has mapBindings walk the
 * inflated tree into a four-slot array: slot 0 holds the root and slots 1 to 3 hold the views
 * listed in the static id table. The private constructor passes them to the parent in the parent's
 * parameter order. No variables or observed fields exist, so the dirty flag only records that a
 * rebind is pending, and executeBindings clears it.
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

public class FormPublishedChecklistCellBindingImpl extends FormPublishedChecklistCellBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * All bits are set at the start, so the binding reads as pending before the first
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.question_title, 1);
        sViewsWithIds.put(R.id.question_description, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
    }

    public FormPublishedChecklistCellBindingImpl(@Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        // 4 is the total slot count: the root plus the three ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @SuppressWarnings("unchecked")
    private FormPublishedChecklistCellBindingImpl(@Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root, @NonNull final Object[] bindings) {
        // Slots are reordered to fit the parent's parameters: slot 2 (description) comes first,
        // then 1 (title), 3 (recycler) and 0 (root).
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (TextView) bindings[1]
                , (FARecyclerView) bindings[3]
                , (LinearLayout) bindings[0]
        );
        // rootView holds slot 0; its tag is cleared before setRootTag tags it with this binding.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Schedules a rebind, although executeBindings has nothing to write.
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
        // No fields are observed, so a change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the pending flag; no view is updated.
            mDirtyFlags = 0L;
        }
    }
}
