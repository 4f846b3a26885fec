/*
 * Concrete binding for survey_detail_activity that gathers ten views and tints both navigation
 * buttons with ColorUtil.getBindedButtonColor(). mapBindings fills a ten-slot array. The private
 * constructor hands nine slots to the parent's fields and keeps the root FrameLayout in its own
 * field. It then calls invalidateAll, which sets bit 0x1 and requests a rebind. When
 * executeBindings runs, it clears the flags and, if that bit was set, applies the tint. The tint
 * is applied only on API 21 or later.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;
import com.dranotra.mobile.app.common.view.SwipeControlledViewPager;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;

public class SurveyDetailActivityBindingImpl extends SurveyDetailActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 3 to 9 are found by id. Slots 0 to 2, the root, nextButton and previousButton, are
        // not listed, and they are the three views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.survey_progress, 4);
        sViewsWithIds.put(R.id.survey_view_pager, 5);
        sViewsWithIds.put(R.id.bottom_action_bar, 6);
        sViewsWithIds.put(R.id.anonymous_container, 7);
        sViewsWithIds.put(R.id.anonymous_label, 8);
        sViewsWithIds.put(R.id.loading_error_view, 9);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public SurveyDetailActivityBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root in slot 0 plus nine child views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SurveyDetailActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass order, not slot order. For example,
        // anonymousContainer is slot 7, nextButton 2, previousButton 1 and toolbar 3.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[7]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[6]
            , (LoadingErrorView) bindings[9]
            , (Button) bindings[2]
            , (ImageButton) bindings[1]
            , (ProgressBar) bindings[4]
            , (SwipeControlledViewPager) bindings[5]
            , (Toolbar) bindings[3]
            );
        // The root FrameLayout has no field in the parent class, so it is held here from slot 0.
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Both buttons take part in executeBindings, and their plain tags are cleared along with
        // the root's before setRootTag records this binding.
        this.nextButton.setTag(null);
        this.previousButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x1, so hasPendingBindings stays true until executeBindings zeroes
                // the flags.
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are snapshotted and zeroed under the lock, so an invalidateAll during the pass
        // schedules another pass rather than being dropped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int buttonColor = 0;
        if ((dirtyFlags & 0x1L) != 0) {
            // Read only on a pass where bit 0x1 was set. Otherwise buttonColor stays 0, but it is
            // also not applied, because the same bit gates the block below.
            buttonColor = ColorUtil.getBindedButtonColor();
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // setBackgroundTintList exists only from API 21. On older devices the buttons keep
            // their default backgrounds.
            if (getBuildSdkInt() >= 21) {
                // api target 21

                this.nextButton.setBackgroundTintList(Converters.convertColorToColorStateList(buttonColor));
                // Each button gets its own ColorStateList built from the same int, so both show
                // one color in every state.
                this.previousButton.setBackgroundTintList(Converters.convertColorToColorStateList(buttonColor));
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
