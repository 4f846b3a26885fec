/*
 * Connects an inflated profile_header_item layout to the thirteen fields of
 * ProfileHeaderItemBinding. The id table gives twelve children slots 1 to 12, mapBindings fills a
 * thirteen-slot array with the root in slot 0, and the private constructor casts every slot into
 * the matching superclass field. The root FrameLayout is the backgroundContainer field, so no
 * separate root reference is kept. No variables are bound, so executeBindings only clears the
 * pending flag.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.view.avatar.FlexAvatarView;
import com.dranotra.mobile.app.common.widgets.FAButton;

public class ProfileHeaderItemBindingImpl extends ProfileHeaderItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers follow this put order: name is 1 and edit_image_badge is 12, with 0 left
        // for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.name, 1);
        sViewsWithIds.put(R.id.status_label, 2);
        sViewsWithIds.put(R.id.admin_badge, 3);
        sViewsWithIds.put(R.id.button_container, 4);
        sViewsWithIds.put(R.id.chat_button, 5);
        sViewsWithIds.put(R.id.call_button, 6);
        sViewsWithIds.put(R.id.highfives, 7);
        sViewsWithIds.put(R.id.messages, 8);
        sViewsWithIds.put(R.id.profile_image_container, 9);
        sViewsWithIds.put(R.id.profile_image, 10);
        sViewsWithIds.put(R.id.edit_image_badge_container, 11);
        sViewsWithIds.put(R.id.edit_image_badge, 12);
    }

    public ProfileHeaderItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve ids plus the root slot give the size 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ProfileHeaderItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow superclass parameter order: admin_badge, stored in slot 3, comes first, and
        // slot 0, the root, fills backgroundContainer second.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (FrameLayout) bindings[0]
            , (LinearLayout) bindings[4]
            , (FAButton) bindings[6]
            , (FAButton) bindings[5]
            , (ImageView) bindings[12]
            , (CardView) bindings[11]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[1]
            , (FlexAvatarView) bindings[10]
            , (FrameLayout) bindings[9]
            , (TextView) bindings[2]
            );
        // The root tag is cleared through backgroundContainer because that field is the root view.
        this.backgroundContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending until executeBindings resets it.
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
        // Returns true for every id without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is changed, so only the pending state is cleared.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
