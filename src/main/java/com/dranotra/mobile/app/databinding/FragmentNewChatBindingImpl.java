/*
 * Connects the new-chat screen's view tree to the fields of FragmentNewChatBinding and tints the
 * group-chat icon, the header text and the toolbar with the main color from ColorUtil. The
 * constructor resolves views into a 16-slot array, hands the id-mapped ones to the superclass and
 * keeps the header text in a private field of its own. A single dirty bit, 0x1, set by
 * invalidateAll, guards the whole pass in executeBindings, which clears the flags under the object
 * lock and then applies the colors. Because no variables or observable fields exist, only
 * invalidateAll triggers a repaint.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotra.mobile.app.R;

public class FragmentNewChatBindingImpl extends FragmentNewChatBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 0 to 3 (root, toolbar, group-chat icon and header text) are missing because they
        // carry binding expressions or are the root, and are found by tag instead of by id.
        sViewsWithIds.put(R.id.actionBarLayout, 4);
        sViewsWithIds.put(R.id.search_frame_layout, 5);
        sViewsWithIds.put(R.id.search_bar, 6);
        sViewsWithIds.put(R.id.start_groupchat_layout, 7);
        sViewsWithIds.put(R.id.start_groupchat_layout_innerframe, 8);
        sViewsWithIds.put(R.id.groupchat_selecteduser_recyclerview_frame, 9);
        sViewsWithIds.put(R.id.groupchat_selecteduser_recyclerview_count_users, 10);
        sViewsWithIds.put(R.id.groupchat_selecteduser_recyclerview, 11);
        sViewsWithIds.put(R.id.topborder_newchat_recyclerview, 12);
        sViewsWithIds.put(R.id.refreshLayout, 13);
        sViewsWithIds.put(R.id.groupchat_list_recyclerview, 14);
        sViewsWithIds.put(R.id.loadingView, 15);
    }
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView headerText;

    public FragmentNewChatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the array length, one slot for each index 0 through 15, where 15 is the highest
        // slot used here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentNewChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, is passed as the RelativeLayout field linearLayout2, and slot 2 is the
        // icon that gets tinted.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[15]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[13]
            , (com.dranotra.mobile.app.common.widgets.FASearchBar) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.FrameLayout) bindings[12]
            );
        // Sets every dirty bit during setup; invalidateAll below replaces this with the single bit
        // the bind checks.
        this.mDirtyFlags = -1L;
        this.groupchatIcon.setTag(null);
        this.linearLayout2.setTag(null);
        // Kept here rather than in the superclass because only its text color is bound.
        this.headerText = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.headerText.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // Requests the first bind, which applies all three colors.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Held under the lock that executeBindings uses to read and clear the same flags.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist for this layout, so every id is reported as accepted and nothing is
        // stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields were registered with the superclass, so no field change can ask for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a later invalidateAll sets the bit again and
            // schedules another pass.
            mDirtyFlags = 0;
        }
        int colorDynamic = 0;
        int appColorCode = 0;
        // Each color is read with its own call to ColorUtil.getBindedMainColor(), so the two
        // values match only if that call returns the same result both times.
        if ((dirtyFlags & 0x1L) != 0) {



                // read com.dranotra.mobile.app.common.util.ColorUtil.getBindedMainColor()
                colorDynamic = com.dranotra.mobile.app.common.util.ColorUtil.getBindedMainColor();



                // read com.dranotra.mobile.app.common.util.ColorUtil.getBindedMainColor()
                appColorCode = com.dranotra.mobile.app.common.util.ColorUtil.getBindedMainColor();
        }
        // Example: after invalidateAll, dirtyFlags is 0x1, so all three views are updated; with 0,
        // nothing changes.
        if ((dirtyFlags & 0x1L) != 0) {
            // api target 21

            if (getBuildSdkInt() >= 21) {

                // setImageTintList exists only from API 21, so on older devices the icon keeps its
                // tint from the layout.
                this.groupchatIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(colorDynamic));
            }
            this.headerText.setTextColor(appColorCode);
            // The color int is turned into a drawable for the toolbar background, while the header
            // text takes the int directly.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(appColorCode));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
