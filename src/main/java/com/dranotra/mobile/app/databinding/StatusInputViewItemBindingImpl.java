/*
 * Concrete binding for status_input_view_item that fills the parent's six view fields and
 * evaluates no expressions. The public constructor has mapBindings collect the root and five id'd
 * children into a six-slot array. The private constructor then casts each slot into its field and
 * calls invalidateAll, which sets the single dirty bit and requests a rebind. executeBindings only
 * clears that bit, so a rebind changes no view.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class StatusInputViewItemBindingImpl extends StatusInputViewItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each child id to its slot in the bindings array. Slot 0 is taken by the root, so
        // the children use 1 to 5, and the size given to mapBindings is 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.emoji_container, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.emoji_label, 3);
        sViewsWithIds.put(R.id.status_input, 4);
        sViewsWithIds.put(R.id.close_btn, 5);
    }

    public StatusInputViewItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private StatusInputViewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, not slot order: closeBtn is slot 5,
        // emojiContainer 1, emojiLabel 3, icon 2, rootView 0 and statusInput 4.
        super(bindingComponent, root, 0
            , (ImageView) bindings[5]
            , (FrameLayout) bindings[1]
            , (TextView) bindings[3]
            , (ImageView) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (EditText) bindings[4]
            );
        // The root's plain tag is cleared before setRootTag records this binding on the root view.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with just bit 0x1, so hasPendingBindings
                // reports true until executeBindings sets the flags back to 0.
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
        // There are no cases because the superclass is given a local field count of 0, so no
        // observed field exists to report a change.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
