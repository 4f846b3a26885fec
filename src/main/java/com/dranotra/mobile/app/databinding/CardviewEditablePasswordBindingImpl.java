/*
 * Binds the password card layout. The constructor walks the inflated view tree once, hands the
 * three mapped views to the base class's public fields, and schedules a first binding pass. A
 * dirty flag, guarded by this object's lock, is set by invalidateAll, read by hasPendingBindings
 * and cleared by executeBindings. A binding pass only clears that flag and writes nothing to the
 * views.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class CardviewEditablePasswordBindingImpl extends CardviewEditablePasswordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root card,
        // so the ids take slots 1 to 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.input_layout_password, 1);
        sViewsWithIds.put(R.id.inputPassword, 2);
        sViewsWithIds.put(R.id.savePasswordButton, 3);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView rootCardView;

    private long mDirtyFlags = -1L;

    public CardviewEditablePasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 4 is the root plus the three id-mapped views. mapBindings fills the array
        // before the private constructor casts its entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CardviewEditablePasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.Button) bindings[3]
            );
        this.rootCardView = (androidx.cardview.widget.CardView) bindings[0];
        // The root's tag is cleared first so that setRootTag can store this binding on the root
        // view, where bind on the same view finds it again.
        this.rootCardView.setTag(null);
        setRootTag(root);
        // Runs last, once every field is assigned, so the queued rebind sees a complete binding.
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
}
