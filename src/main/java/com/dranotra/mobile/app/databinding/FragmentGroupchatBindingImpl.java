/*
 * Maps the ten views of the group chat layout into a slot array and hands them to the superclass
 * fields. Each bind pass reapplies the toolbar background from ColorUtil's main color. One dirty
 * bit, held in mDirtyFlags under this object's lock, links invalidateAll, hasPendingBindings and
 * executeBindings.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotra.mobile.app.R;

public class FragmentGroupchatBindingImpl extends FragmentGroupchatBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 2 to 9 are located by id, and slots 0 (root) and 1 (toolbar) are not listed. The
        // size 10 handed to mapBindings must exceed the highest slot, 9.
        sViewsWithIds.put(R.id.actionBarLayout, 2);
        sViewsWithIds.put(R.id.groupchat_name_frame_layout, 3);
        sViewsWithIds.put(R.id.groupchat_edittext_groupname, 4);
        sViewsWithIds.put(R.id.groupchat_name_counter, 5);
        sViewsWithIds.put(R.id.group_chat_collegas_frame, 6);
        sViewsWithIds.put(R.id.number_of_collegaues, 7);
        sViewsWithIds.put(R.id.groupchat_selecteduser_recyclerview, 8);
        sViewsWithIds.put(R.id.loadingView, 9);
    }

    public FragmentGroupchatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentGroupchatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example,
        // groupChatCollegasFrame takes slot 6 while the next parameter,
        // groupchatEdittextGroupname, takes slot 4.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Tags on the root and toolbar are cleared after mapping, and setRootTag then records this
        // binding on root.
        this.linearLayout2.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0x1 is ever checked, so invalidateAll replaces the all-ones start value
            // with that single bit and forces the toolbar color to be read again.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing under the lock means an invalidateAll during the pass leaves its
            // bit set for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int colorUtilGetBindedMainColor = 0;

        if ((dirtyFlags & 0x1L) != 0) {

                // read ColorUtil.getBindedMainColor()
                colorUtilGetBindedMainColor = com.dranotra.mobile.app.common.util.ColorUtil.getBindedMainColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // The color from ColorUtil is converted to a drawable and set as the toolbar
            // background; with the bit clear, nothing is touched.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(colorUtilGetBindedMainColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
