/*
 * Builds the binding for the academy screen layout. A 35-slot view array is mapped once. Four
 * copies of one included block layout become child bindings, and the other slots become typed view
 * fields handed to the superclass. State is one dirty-flag mask, guarded by synchronizing on this
 * binding: bits 0x1 to 0x8 mark changes reported by the four child blocks, and bit 0x10 asks for a
 * full refresh. invalidateAll sets 0x10; executeBindings then consumes the mask, paints one main
 * color on the onboarding group and the toolbar, and runs the child bindings.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dranotra.mobile.app.BR;
import com.dranotra.mobile.app.R;

public class AcademyFragmentBindingImpl extends AcademyFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the LinearLayout kept in mboundView1, hosts four includes of the same block
        // layout, placed in slots 4 to 7. The 35 matches the slot count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(35);
        sIncludes.setIncludes(1,
            new String[] {"elearning_fragment_block", "elearning_fragment_block", "elearning_fragment_block", "elearning_fragment_block"},
            new int[] {4, 5, 6, 7},
            new int[] {R.layout.elearning_fragment_block, R.layout.elearning_fragment_block, R.layout.elearning_fragment_block, R.layout.elearning_fragment_block});
        // Views found by resource id take slots 8 to 34. Slots 0 to 3 have no entry here, and
        // their tags are cleared after mapping.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refreshLayout, 8);
        sViewsWithIds.put(R.id.onboarding_completed, 9);
        sViewsWithIds.put(R.id.completed_title, 10);
        sViewsWithIds.put(R.id.onboarding_view_all_completed, 11);
        sViewsWithIds.put(R.id.onboarding_progress, 12);
        sViewsWithIds.put(R.id.onboarding_header_container, 13);
        sViewsWithIds.put(R.id.count_down, 14);
        sViewsWithIds.put(R.id.remaining_icon, 15);
        sViewsWithIds.put(R.id.onboardingv2_remainingdays_textview, 16);
        sViewsWithIds.put(R.id.onboarding_view_all, 17);
        sViewsWithIds.put(R.id.onboardingCourses, 18);
        sViewsWithIds.put(R.id.onboarding_title, 19);
        sViewsWithIds.put(R.id.score_group, 20);
        sViewsWithIds.put(R.id.current_points, 21);
        sViewsWithIds.put(R.id.total_points, 22);
        sViewsWithIds.put(R.id.progress_container, 23);
        sViewsWithIds.put(R.id.progressBar, 24);
        sViewsWithIds.put(R.id.indicator, 25);
        sViewsWithIds.put(R.id.search_view_root, 26);
        sViewsWithIds.put(R.id.search_overlay, 27);
        sViewsWithIds.put(R.id.search_results_rv, 28);
        sViewsWithIds.put(R.id.empty_results_container, 29);
        sViewsWithIds.put(R.id.total_progress, 30);
        sViewsWithIds.put(R.id.all_points, 31);
        sViewsWithIds.put(R.id.search_container, 32);
        sViewsWithIds.put(R.id.search_bar, 33);
        sViewsWithIds.put(R.id.loadingErrorView, 34);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Host of the four included blocks; the shown code uses it only to clear its tag.
     */
    @NonNull
    private final LinearLayout mboundView1;

    /**
     * Maps the whole view tree into a 35-element array in one pass, then hands the array to the
     * private constructor.
     */
    public AcademyFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private AcademyFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed local fields, one per included block, which
        // onFieldChange reads as 0 discover, 1 continue, 2 deadline and 3 completed. Each array
        // index must hold a view of the cast type, or a ClassCastException follows.
        super(bindingComponent, root, 4
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , (com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding) bindings[4]
            , (android.widget.FrameLayout) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding) bindings[5]
            , (com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding) bindings[6]
            , (android.widget.LinearLayout) bindings[29]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
            , (com.dranotra.mobile.app.common.widgets.LoadingErrorView) bindings[34]
            , (android.widget.RelativeLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (android.widget.ProgressBar) bindings[24]
            , (android.widget.RelativeLayout) bindings[23]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[8]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[20]
            , (com.dranotra.mobile.app.common.widgets.FASearchBar) bindings[33]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.view.View) bindings[27]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (android.widget.RelativeLayout) bindings[26]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (android.widget.LinearLayout) bindings[30]
            );
        // Registers each block as a child so that its rebind requests are handled through this
        // binding.
        setContainedBinding(this.completedBlock);
        setContainedBinding(this.continueBlock);
        setContainedBinding(this.deadlineBlock);
        setContainedBinding(this.discoverBlock);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tags that located these views during mapping, so that only the root keeps a
        // binding tag through setRootTag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.onboardingGroup.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // Starts the first bind; the all-ones initial mask is overwritten here with 0x10.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending child bits 0x1 to 0x8 are dropped; each
                // child is invalidated directly below instead.
                mDirtyFlags = 0x10L;
        }
        continueBlock.invalidateAll();
        deadlineBlock.invalidateAll();
        discoverBlock.invalidateAll();
        completedBlock.invalidateAll();
        requestRebind();
    }

    /**
     * Reports true if this binding has any dirty bit or any child block has pending work. Its own
     * flags are read under the lock, then the children are checked in order, stopping at the first
     * true.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (continueBlock.hasPendingBindings()) {
            return true;
        }
        if (deadlineBlock.hasPendingBindings()) {
            return true;
        }
        if (discoverBlock.hasPendingBindings()) {
            return true;
        }
        if (completedBlock.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Every included block gets the same owner, so the whole tree follows one lifecycle.
        continueBlock.setLifecycleOwner(lifecycleOwner);
        deadlineBlock.setLifecycleOwner(lifecycleOwner);
        discoverBlock.setLifecycleOwner(lifecycleOwner);
        completedBlock.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // For example, localFieldId 2 with fieldId BR._all sets bit 0x4 and returns true. Any
        // other slot or field id returns false and leaves the mask unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeDiscoverBlock((com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding) object, fieldId);
            case 1 :
                return onChangeContinueBlock((com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding) object, fieldId);
            case 2 :
                return onChangeDeadlineBlock((com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding) object, fieldId);
            case 3 :
                return onChangeCompletedBlock((com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDiscoverBlock(com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding DiscoverBlock, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change of the child (BR._all) marks this binding dirty; changes
            // to single properties of the child are ignored.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeContinueBlock(com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding ContinueBlock, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeDeadlineBlock(com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding DeadlineBlock, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeCompletedBlock(com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding CompletedBlock, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * No layout variables exist, so nothing is stored and every id reports true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the mask under the lock, so that any change flagged during this bind
        // stays for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int bindedMainColor = 0;
        // Only the 0x10 bit fetches the color. A pass with just a child bit such as 0x4 skips both
        // blocks and goes straight to the child bindings.
        if ((dirtyFlags & 0x10L) != 0) {

                bindedMainColor = com.dranotra.mobile.app.common.util.ColorUtil.getBindedMainColor();
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // setBackgroundTintList exists only from API 21, so older devices skip the tint but
            // still get the toolbar color.
            if (getBuildSdkInt() >= 21) {
                this.onboardingGroup.setBackgroundTintList(Converters.convertColorToColorStateList(bindedMainColor));
            }
            ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(bindedMainColor));
        }
        // Children are always executed, even when no bit is set here, so that their own pending
        // bindings run in the same pass.
        executeBindingsOn(continueBlock);
        executeBindingsOn(deadlineBlock);
        executeBindingsOn(discoverBlock);
        executeBindingsOn(completedBlock);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): discoverBlock
        flag 1 (0x2L): continueBlock
        flag 2 (0x4L): deadlineBlock
        flag 3 (0x8L): completedBlock
        flag 4 (0x10L): null
    flag mapping end*/
}
