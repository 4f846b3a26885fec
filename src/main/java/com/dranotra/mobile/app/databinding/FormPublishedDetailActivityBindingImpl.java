/*
 * Concrete binding for the detail screen layout. mapBindings walks the inflated tree into a
 * seven-slot array, with the root ConstraintLayout at slot 0 and the six ids from the static table
 * at slots 1 to 6. The constructor casts and reorders those slots into the parent's constructor,
 * keeps the root in its own field, tags the root and requests a first rebind. With no variables or
 * observed fields, the dirty flag only marks a pending rebind and clears it.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;

public class FormPublishedDetailActivityBindingImpl extends FormPublishedDetailActivityBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * The root is kept here because the parent class has no field for it.
     */
    @NonNull
    private final ConstraintLayout constraintLayout;

    /**
     * Starts fully set, so the binding counts as pending from construction.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the casts in the private constructor; changing one without
        // the other casts the wrong view.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
        sViewsWithIds.put(R.id.bottom_action_bar, 3);
        sViewsWithIds.put(R.id.anonymous_container, 4);
        sViewsWithIds.put(R.id.anonymous_label, 5);
        sViewsWithIds.put(R.id.loading_error_view, 6);
    }

    public FormPublishedDetailActivityBindingImpl(@Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        // 7 is the root slot plus the six mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @SuppressWarnings("unchecked")
    private FormPublishedDetailActivityBindingImpl(@Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root, @NonNull final Object[] bindings) {
        // The parent takes its views alphabetically by field, so slot 4 (anonymous container) is
        // passed first and slot 1 (toolbar) last.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[4]
                , (TextView) bindings[5]
                , (LinearLayout) bindings[3]
                , (LoadingErrorView) bindings[6]
                , (FARecyclerView) bindings[2]
                , (Toolbar) bindings[1]
        );
        // Slot 0 is the root, so the layout's top element must be a ConstraintLayout or this cast
        // throws.
        this.constraintLayout = (ConstraintLayout) bindings[0];
        this.constraintLayout.setTag(null);
        setRootTag(root);
        // Sets the flag and schedules a rebind, even though executeBindings has nothing to write.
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
