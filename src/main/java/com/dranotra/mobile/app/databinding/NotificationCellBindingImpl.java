/*
 * Fills NotificationCellBinding's fields from one pass over the inflated tree and paints the swipe
 * action rows and the unread marker in the app's main color. The constructor maps each view into
 * an array slot, clears the lookup tags and calls invalidateAll. invalidateAll sets the single
 * dirty bit and asks for a rebind. executeBindings takes and clears that bit under the object's
 * lock, then reads the color and applies it. No layout variables or observable fields exist, so
 * only invalidateAll starts a repaint.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;

public class NotificationCellBindingImpl extends NotificationCellBinding {

    /**
     * Null because the layout pulls in no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 0 to 3 are absent because those
        // views have no id, and they are found through their binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.delete_layout, 4);
        sViewsWithIds.put(R.id.parentContainer, 5);
        sViewsWithIds.put(R.id.profileImageView, 6);
        sViewsWithIds.put(R.id.badgeImageView, 7);
        sViewsWithIds.put(R.id.messageTextView, 8);
        sViewsWithIds.put(R.id.dateTextView, 9);
        sViewsWithIds.put(R.id.overflowMenu, 10);
        sViewsWithIds.put(R.id.divider, 11);
    }

    public NotificationCellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the slot count, 0 to 11, and matches the highest slot used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private NotificationCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots map to swipe 0, markReadLayout 1, markUnreadLayout 2, unreadBadge 3,
        // deleteLayout 4, parentContainer 5, profileImageView 6, badgeImageView 7, messageTextView
        // 8, dateTextView 9, overflowMenu 10 and divider 11.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (android.view.View) bindings[11]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.dranotra.mobile.app.common.view.avatar.FlexAvatarView) bindings[6]
            , (com.daimajia.swipe.SwipeLayout) bindings[0]
            , (android.view.View) bindings[3]
            );
        // These four views carried binding tags so they could be found without ids. Clearing the
        // tags frees them for other use.
        this.markReadLayout.setTag(null);
        this.markUnreadLayout.setTag(null);
        this.swipe.setTag(null);
        this.unreadBadge.setTag(null);
        // Stores this binding on the root view so the library can find it again from the view.
        setRootTag(root);
        // Replaces the all-ones initial flags with bit 0x1 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit this binding uses. It stands for the main-color
                // expression.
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
            // The layout declares no variables, so the id and value are never read.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change elsewhere never triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and reset under the lock, so an invalidateAll that lands mid-bind
        // sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int bindedMainColorColor = 0;

        if ((dirtyFlags & 0x1L) != 0) {
            // The color is read each time the bit is set. Because nothing observes it, a new color
            // shows only after another invalidateAll.
            bindedMainColorColor = ColorUtil.getBindedMainColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.markReadLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(bindedMainColorColor));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.markUnreadLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(bindedMainColorColor));
            // setBackgroundTintList only exists from API 21. On older devices the badge keeps its
            // layout background.
            if (getBuildSdkInt() >= 21) {

                this.unreadBadge.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(bindedMainColorColor));
            }
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
