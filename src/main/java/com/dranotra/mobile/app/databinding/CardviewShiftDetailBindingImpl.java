/*
 * Binds the shift detail card and applies text colours on each binding pass. Every pass reads two
 * colour values from ColorUtil and sets them on the exchange button and the shift time text. The
 * constructor maps the views, clears the tags used to find them, and calls invalidateAll, which
 * sets dirty bit 0x1 and requests a rebind. executeBindings later takes and clears that bit under
 * the lock, then applies the colours outside it.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;

public class CardviewShiftDetailBindingImpl extends CardviewShiftDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 and 2 are absent from this table because shiftTime and requestExchangeButton are
        // located through their layout tags rather than by id. That is why their tags are cleared
        // in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.teamNameButton, 3);
        sViewsWithIds.put(R.id.teamName, 4);
        sViewsWithIds.put(R.id.shiftDate, 5);
        sViewsWithIds.put(R.id.breakTime, 6);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView rootCardView;

    private long mDirtyFlags = -1L;

    public CardviewShiftDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, two tagged views at 1 and 2, and four id-mapped views at 3
        // to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CardviewShiftDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (android.widget.Button) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.widget.Button) bindings[3]
            );
        this.rootCardView = (androidx.cardview.widget.CardView) bindings[0];
        this.rootCardView.setTag(null);
        // These lines use the fields that super assigned, so they must stay after it.
        this.requestExchangeButton.setTag(null);
        this.shiftTime.setTag(null);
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
            // Copying and then clearing the flags under the lock means an invalidateAll that
            // arrives during the pass sets the bit again instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            int bindingMainColor = 0;
            int bindingButtonColor = 0;

        // For example, after construction dirtyFlags is 0x1, so both colours are read and set. A
        // later pass with no invalidateAll in between sees 0 and leaves the earlier colours in
        // place.
        if ((dirtyFlags & 0x1L) != 0) {
            bindingMainColor = ColorUtil.getBindedMainColor();
            bindingButtonColor = ColorUtil.getBindedButtonColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {
            this.requestExchangeButton.setTextColor(bindingButtonColor);
            this.shiftTime.setTextColor(bindingMainColor);
        }
    }
}
