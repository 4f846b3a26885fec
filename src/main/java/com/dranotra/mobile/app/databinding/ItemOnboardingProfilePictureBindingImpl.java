/*
 * Connects the onboarding profile-picture card layout to a binding object. The public constructor
 * walks the root once with mapBindings, gathering seven views into an array by slot, and the
 * private constructor casts those slots and passes them to the superclass. The layout has no
 * variables and no observed fields, so binding reduces to a dirty flag. Construction sets that
 * flag through invalidateAll, requestRebind schedules executeBindings, and executeBindings clears
 * it without changing any view.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class ItemOnboardingProfilePictureBindingImpl extends ItemOnboardingProfilePictureBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 6 go to the named children and slot 0 is the root card, which is why
        // mapBindings is asked for seven entries.
        sViewsWithIds.put(R.id.closeButton, 1);
        sViewsWithIds.put(R.id.imageView, 2);
        sViewsWithIds.put(R.id.titleTextView, 3);
        sViewsWithIds.put(R.id.descriptionTextView, 4);
        sViewsWithIds.put(R.id.connectButton, 5);
        sViewsWithIds.put(R.id.hideAlwaysButton, 6);
    }
    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ItemOnboardingProfilePictureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemOnboardingProfilePictureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index and cast must match the slot given to that id above and the view's type in
        // the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (CardView) bindings[0]
            , (ImageView) bindings[1]
            , (Button) bindings[5]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[6]
            , (ImageView) bindings[2]
            , (AppCompatTextView) bindings[3]
            );
        this.cardView.setTag(null);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Nothing is stored, since the class keeps no variable fields, and true is returned
            // for any id.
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
