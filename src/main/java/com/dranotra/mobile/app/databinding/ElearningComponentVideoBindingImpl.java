/*
 * Holds the views of the video component layout, a frame root with a thumbnail image and a play
 * button, and runs a rebind cycle that binds no data. The constructor maps the inflated tree into
 * a three-slot array and hands the two views with ids to the parent class. It then stores this
 * binding on the root and schedules a first rebind, and executeBindings only clears the dirty
 * state.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class ElearningComponentVideoBindingImpl extends ElearningComponentVideoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view ids mapped to their index in the bindings array
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.thumbImageView, 1);
        sViewsWithIds.put(R.id.playButton, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootView;

    public ElearningComponentVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are three slots: index 0 is the root frame, 1 the thumbnail and 2 the play button,
        // as sViewsWithIds lists them. An id index of 3 or more would not fit in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ElearningComponentVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.rootView = (android.widget.FrameLayout) bindings[0];
        // Clears the root's own tag before setRootTag stores this binding on the passed root view.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the single bit that the rebind checks,
                // and requestRebind then schedules that pass.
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
        // Returns true for any variable id and stores nothing, so the value passed in is not used.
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
    // dirty flags, all set until the first rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
