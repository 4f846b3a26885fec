/*
 * Fills the QR code screen binding from an inflated view tree and keeps the toolbar background in
 * the main color. The public constructor walks the tree once with mapBindings into a seven-slot
 * array. The private constructor casts each slot into the parent's fields, clears the lookup tags
 * and calls invalidateAll, which marks the single dirty bit and asks for a rebind. When the
 * library later runs executeBindings, the color is read and painted onto the toolbar; no variable
 * or observable field feeds it.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;

public class AccessRequestQrCodeFragmentBindingImpl extends AccessRequestQrCodeFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views found by id land in slots 2 to 6. Slot 0 is the root, and slot 1 (the toolbar) is
        // not listed here because it is found through its binding tag.
        sViewsWithIds.put(R.id.actionBarLayout, 2);
        sViewsWithIds.put(R.id.qr_code_image, 3);
        sViewsWithIds.put(R.id.progress_bar, 4);
        sViewsWithIds.put(R.id.info_label, 5);
        sViewsWithIds.put(R.id.share_link_button, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AccessRequestQrCodeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AccessRequestQrCodeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (com.dranotra.mobile.app.common.widgets.FAButton) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tags only served as markers for mapBindings; clearing them leaves the plain view
        // tags free.
        this.mboundView0.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag used. Setting it replaces the all-ones starting value,
                // and hasPendingBindings stays true until the next pass clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means that an invalidateAll arriving after this point
        // sets the bit again and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int mainColor = 0;

        if ((dirtyFlags & 0x1L) != 0) {

            // read ColorUtil.getBindedMainColor()
            mainColor = ColorUtil.getBindedMainColor();
        }
        // Right after construction the flags are 0x1, so the first pass reads the color and sets a
        // ColorDrawable on the toolbar. A pass with flags 0 leaves mainColor at 0 and skips both
        // steps.
        if ((dirtyFlags & 0x1L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(mainColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
