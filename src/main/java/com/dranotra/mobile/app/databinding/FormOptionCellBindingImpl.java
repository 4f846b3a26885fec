/*
 * Binds the option cell layout. The public constructor has mapBindings walk the inflated tree into
 * a three-slot array: the root FrameLayout goes in slot 0, and the background and title views go
 * in slots 1 and 2 as the static id table places them. The private constructor then hands those
 * views to the parent binding. No variables or observed fields are declared, so the dirty-flag
 * cycle only marks a rebind as pending and then clears it.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class FormOptionCellBindingImpl extends FormOptionCellBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final FrameLayout mboundView0;

    /**
     * Starts with every bit set, so hasPendingBindings already reports true before the
     * constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the array mapBindings fills; slot 0 is kept for the
        // root, which is why the count passed below is 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.option_background, 1);
        sViewsWithIds.put(R.id.option_title, 2);
    }

    public FormOptionCellBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @SuppressWarnings("unchecked")
    private FormOptionCellBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // Slot 1 is cast to LinearLayout and slot 2 to TextView, so option_background and
        // option_title must have these types in the layout or the casts throw.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1], (TextView) bindings[2]
        );
        mboundView0 = (FrameLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then tags the root with this
        // binding.
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because no variables need separate tracking.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Returns true for any variable id without storing the value.
        final boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound to the views, so executing bindings only clears the pending flag.
            this.mDirtyFlags = 0L;
        }
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // The local field count is 0, so no observable change ever triggers a rebind.
        return false;
    }
}
