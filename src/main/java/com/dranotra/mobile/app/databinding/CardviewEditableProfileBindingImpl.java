/*
 * Binds the editable profile card. One pass of mapBindings over the inflated tree fills a ten-slot
 * array, and the private constructor casts each slot into the matching public field of the base
 * class. After that it tags the root and calls invalidateAll, which sets the dirty flag and
 * requests a rebind. executeBindings only clears that flag under the lock and writes nothing to
 * the views, and hasPendingBindings reports whether the flag is still set.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class CardviewEditableProfileBindingImpl extends CardviewEditableProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 9 follow the form order, with each text layout just before its own input
        // field. Slot 0 stays reserved for the root card.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.input_layout_firstname, 1);
        sViewsWithIds.put(R.id.inputFirstName, 2);
        sViewsWithIds.put(R.id.input_layout_lastname, 3);
        sViewsWithIds.put(R.id.inputLastName, 4);
        sViewsWithIds.put(R.id.input_layout_email, 5);
        sViewsWithIds.put(R.id.inputEmail, 6);
        sViewsWithIds.put(R.id.input_layout_phonenumber, 7);
        sViewsWithIds.put(R.id.inputPhoneNumber, 8);
        sViewsWithIds.put(R.id.saveProfileButton, 9);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView rootCardView;

    private long mDirtyFlags = -1L;

    public CardviewEditableProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 10 is the root plus the nine id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CardviewEditableProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes its views in a fixed parameter order, not by slot, so these
        // casts pick slots out of order: inputEmail is bindings[6] and inputLayoutFirstname is
        // bindings[1], matching the id table above. Changing either side without the other would
        // cast a view to the wrong field or throw ClassCastException.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (android.widget.Button) bindings[9]
            );
        this.rootCardView = (androidx.cardview.widget.CardView) bindings[0];
        this.rootCardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single dirty bit under the same lock that hasPendingBindings and
                // executeBindings use, then asks the library to schedule a binding pass.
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
