/*
 * Concrete binding for the timeline message layout. It maps 17 views, turns five included layouts
 * into nested bindings, and keeps their lifecycle in step with its own. Construction maps the view
 * tree, passes views and nested bindings to the parent, links each included binding as contained,
 * and requests a first rebind. After that, invalidateAll, hasPendingBindings, setLifecycleOwner
 * and executeBindings fan out to the five included bindings in one order: link preview, file list,
 * poll list, message footer, button footer. A whole-binding change in one of them sets its bit in
 * mDirtyFlags.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.BR;
import com.dranotra.mobile.app.R;

public class ItemTimelineMessageBindingImpl extends ItemTimelineMessageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include table is sized to 17 to match the bindings array that mapBindings fills.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        // The five included layouts are children of the view in slot 1. They land in slots 3 to 7
        // in the listed order, so slot 3 holds the link-preview binding and slot 7 the
        // button-footer binding.
        sIncludes.setIncludes(1, 
            new String[] {"item_timeline_link_preview", "component_file_attachment_list", "component_poll_list", "component_timeline_message_footer", "component_timeline_button_footer"},
            new int[] {3, 4, 5, 6, 7},
            new int[] {R.layout.item_timeline_link_preview, R.layout.component_file_attachment_list, R.layout.component_poll_list, R.layout.component_timeline_message_footer, R.layout.component_timeline_button_footer});
        sViewsWithIds = new SparseIntArray();
        // Slot 2 holds the messageTop view itself. The constructor turns it into a binding,
        // outside the include table.
        sViewsWithIds.put(R.id.messageTop, 2);
        sViewsWithIds.put(R.id.messageTextContainer, 8);
        sViewsWithIds.put(R.id.message, 9);
        sViewsWithIds.put(R.id.read_more_button, 10);
        sViewsWithIds.put(R.id.translation_container, 11);
        sViewsWithIds.put(R.id.translation_settings_icon, 12);
        sViewsWithIds.put(R.id.translation_dot_divider, 13);
        sViewsWithIds.put(R.id.transition_label, 14);
        sViewsWithIds.put(R.id.recyclerViewAttachment, 15);
        sViewsWithIds.put(R.id.bottomSpace, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ItemTimelineMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 17 slots. Plain views sit at their mapped slots and included layouts
        // sit at slots 3 to 7 as bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ItemTimelineMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the count of observed local fields, matching cases 0 to 4 of onFieldChange.
        // messageTop is bound from slot 2 when that slot holds a view, and null is passed when it
        // is empty.
        super(bindingComponent, root, 5
            , (android.view.View) bindings[16]
            , (com.dranotra.mobile.app.databinding.ComponentTimelineButtonFooterBinding) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (com.dranotra.mobile.app.databinding.ComponentFileAttachmentListBinding) bindings[4]
            , (com.dranotra.mobile.app.databinding.ItemTimelineLinkPreviewBinding) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (com.dranotra.mobile.app.databinding.ComponentTimelineMessageFooterBinding) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (bindings[2] != null) ? com.dranotra.mobile.app.databinding.ComponentTimelineMessageTopBinding.bind((android.view.View) bindings[2]) : null
            , (com.dranotra.mobile.app.databinding.ComponentPollListBinding) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[11]
            , (android.view.View) bindings[13]
            , (android.widget.ImageView) bindings[12]
            );
        // Links each included binding to this one as its container. This reads the fields set by
        // super, so it has to follow that call.
        setContainedBinding(this.buttonFooter);
        this.cardView.setTag(null);
        setContainedBinding(this.fileListComponent);
        setContainedBinding(this.linkPreviewLayout);
        // Slot 1 is the inner LinearLayout that hosts the included layouts. It has no public
        // field, and only its mapping tag is cleared.
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.messageFooter);
        setContainedBinding(this.pollListComponent);
        // Records this binding on the root so a later bind on the same view returns it.
        setRootTag(root);
        // Field initialization has already set all bits. This call narrows them to 0x20,
        // invalidates the five nested bindings and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is this binding's own bit. The included bindings are invalidated directly
                // below rather than through their bits 0x1 to 0x10.
                mDirtyFlags = 0x20L;
        }
        // Each nested binding is fully invalidated too. Its views are then rebound when
        // executeBindings runs executeBindingsOn on it.
        linkPreviewLayout.invalidateAll();
        fileListComponent.invalidateAll();
        pollListComponent.invalidateAll();
        messageFooter.invalidateAll();
        buttonFooter.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are read under the lock. The nested bindings are asked after the lock is
        // released, in order, and the check stops at the first one with pending work.
        if (linkPreviewLayout.hasPendingBindings()) {
            return true;
        }
        if (fileListComponent.hasPendingBindings()) {
            return true;
        }
        if (pollListComponent.hasPendingBindings()) {
            return true;
        }
        if (messageFooter.hasPendingBindings()) {
            return true;
        }
        if (buttonFooter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passed on to every included binding so all five share this binding's lifecycle owner.
        // messageTop is not updated here.
        super.setLifecycleOwner(lifecycleOwner);
        linkPreviewLayout.setLifecycleOwner(lifecycleOwner);
        fileListComponent.setLifecycleOwner(lifecycleOwner);
        pollListComponent.setLifecycleOwner(lifecycleOwner);
        messageFooter.setLifecycleOwner(lifecycleOwner);
        buttonFooter.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId picks which included binding changed. Ids follow the flag mapping below;
        // for example, id 2 is fileListComponent and sets bit 0x4. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeButtonFooter((com.dranotra.mobile.app.databinding.ComponentTimelineButtonFooterBinding) object, fieldId);
            case 1 :
                return onChangeLinkPreviewLayout((com.dranotra.mobile.app.databinding.ItemTimelineLinkPreviewBinding) object, fieldId);
            case 2 :
                return onChangeFileListComponent((com.dranotra.mobile.app.databinding.ComponentFileAttachmentListBinding) object, fieldId);
            case 3 :
                return onChangeMessageFooter((com.dranotra.mobile.app.databinding.ComponentTimelineMessageFooterBinding) object, fieldId);
            case 4 :
                return onChangePollListComponent((com.dranotra.mobile.app.databinding.ComponentPollListBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeButtonFooter(ComponentTimelineButtonFooterBinding ButtonFooter, int fieldId) {
        // Only a whole-binding change (BR._all) marks this binding dirty and returns true. Any
        // other field id returns false, so no rebind follows from it.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLinkPreviewLayout(ItemTimelineLinkPreviewBinding LinkPreviewLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFileListComponent(ComponentFileAttachmentListBinding FileListComponent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessageFooter(ComponentTimelineMessageFooterBinding MessageFooter, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePollListComponent(ComponentPollListBinding PollListComponent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the nested passes run. A change raised while they run
            // therefore sets fresh bits that a later rebind picks up.
            mDirtyFlags = 0;
        }
        // Runs each nested binding's pending work now, in the same order used by invalidateAll and
        // hasPendingBindings.
        executeBindingsOn(linkPreviewLayout);
        executeBindingsOn(fileListComponent);
        executeBindingsOn(pollListComponent);
        executeBindingsOn(messageFooter);
        executeBindingsOn(buttonFooter);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): buttonFooter
        flag 1 (0x2L): linkPreviewLayout
        flag 2 (0x4L): fileListComponent
        flag 3 (0x8L): messageFooter
        flag 4 (0x10L): pollListComponent
        flag 5 (0x20L): null
    flag mapping end*/
}
