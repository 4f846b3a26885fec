/*
 * Concrete binding for the scorecard card. It locates five child views once by id through
 * mapBindings, passes them up, and on each binding pass tints the card with the colour returned by
 * ColorUtil.getBindedMainColor(). Construction sets the dirty flag via invalidateAll,
 * requestRebind schedules executeBindings, and that method clears the flag and applies the colour.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;

public class ItemOnboardingv2ScorecardBindingImpl extends ItemOnboardingv2ScorecardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.onboardingv2_overview_header_pointscore, 1);
        sViewsWithIds.put(R.id.onboardingv2_overview_header_pointstotal, 2);
        sViewsWithIds.put(R.id.count_down, 3);
        sViewsWithIds.put(R.id.remaining_icon, 4);
        sViewsWithIds.put(R.id.onboardingv2_remainingdays_textview, 5);
    }
    private long mDirtyFlags = -1L;

    public ItemOnboardingv2ScorecardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root card in slot 0 and the five ids above in slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemOnboardingv2ScorecardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers follow the superclass parameter order rather than ascending; each must
        // equal the number given to that id in the static block.
        super(bindingComponent, root, 0
            , (CardView) bindings[0]
            , (FrameLayout) bindings[3]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[5]
            , (ImageView) bindings[4]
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and reset under the lock, and the view is changed outside it. An
        // invalidateAll arriving mid-update therefore sets the flag again and causes another pass
        // instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x1 is the only flag, and both the initial -1 and every invalidateAll include it.
        // Example: the first pass reads -1; -1 & 0x1 is 1, so the colour is set. A pass with no
        // new invalidation reads 0 and skips it.
        if ((dirtyFlags & 0x1L) != 0) {

                // The colour is read afresh each time this runs, so a change in ColorUtil shows
                // only after the next invalidateAll and rebind.
                this.cardView.setCardBackgroundColor(ColorUtil.getBindedMainColor());
        }
    }
}
