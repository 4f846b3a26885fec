/*
 * Concrete binding for the received-message item. It locates the layout's views in one pass into a
 * 21-slot array and hands them to ItemMessageReceivedBinding. On each binding pass it sets
 * messageTextView's link colour from ColorUtil. It declares no variables and observes no fields,
 * so a single dirty bit stands for all pending work: invalidateAll sets it and schedules a pass,
 * executeBindings clears it, and hasPendingBindings reports it.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;

public class ItemMessageReceivedBindingImpl extends ItemMessageReceivedBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to array slots for mapBindings. Slots 0 and 1 are absent because the root and
   * messageTextView are the views with binding expressions; mapBindings places them by their
   * binding tags, which the constructor then clears.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.profileImageView, 2);
    sViewsWithIds.put(R.id.messageContainer, 3);
    sViewsWithIds.put(R.id.item_message_received_sender_name, 4);
    sViewsWithIds.put(R.id.attachment_forwarded_label, 5);
    sViewsWithIds.put(R.id.reply_background, 6);
    sViewsWithIds.put(R.id.reply_message_container, 7);
    sViewsWithIds.put(R.id.reply_indicator, 8);
    sViewsWithIds.put(R.id.text_container, 9);
    sViewsWithIds.put(R.id.reply_author_name, 10);
    sViewsWithIds.put(R.id.reply_deleted_message_icon, 11);
    sViewsWithIds.put(R.id.reply_message, 12);
    sViewsWithIds.put(R.id.message_container_received, 13);
    sViewsWithIds.put(R.id.deleted_message_icon, 14);
    sViewsWithIds.put(R.id.dateTextView, 15);
    sViewsWithIds.put(R.id.attachmentContainer, 16);
    sViewsWithIds.put(R.id.attachmentRecyclerView, 17);
    sViewsWithIds.put(R.id.documentsContainer, 18);
    sViewsWithIds.put(R.id.documentRecyclerView, 19);
    sViewsWithIds.put(R.id.emoji_recycler_view, 20);
  }

  public ItemMessageReceivedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 21 must exceed the highest slot used, which is 20 for emoji_recycler_view, or mapBindings
    // would index past the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private ItemMessageReceivedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast takes the slot assigned above. For example, attachmentContainer takes bindings[16]
    // because R.id.attachmentContainer was put at 16. A wrong index binds the wrong view or throws
    // ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[16]
        , (android.widget.TextView) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[17]
        , (android.widget.TextView) bindings[15]
        , (android.widget.ImageView) bindings[14]
        , (androidx.recyclerview.widget.RecyclerView) bindings[19]
        , (android.widget.RelativeLayout) bindings[18]
        , (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[20]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.TextView) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.TextView) bindings[1]
        , (com.dranotra.mobile.app.common.view.avatar.FlexAvatarView) bindings[2]
        , (android.widget.TextView) bindings[10]
        , (android.view.View) bindings[6]
        , (android.widget.ImageView) bindings[11]
        , (android.view.View) bindings[8]
        , (android.widget.TextView) bindings[12]
        , (android.widget.RelativeLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[9]
        );
    // Clears the binding tags that mapBindings used to find these two views.
    this.itemMessageReceivedContainer.setTag(null);
    this.messageTextView.setTag(null);
    setRootTag(root);
    // Without this call, the link colour would not be applied until something called
    // invalidateAll.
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
    // This is also true before the constructor's invalidateAll, because the flag field starts with
    // every bit set.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and clearing the flags under one lock means an invalidateAll arriving during this
    // pass sets the bit again and triggers another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int android_widget_TextView_linkTextColor = 0;
    if ((dirtyFlags & 0x1L) != 0) {
      // ColorUtil is read only when the bit is set, so a later change to that colour appears only
      // after invalidateAll.
      android_widget_TextView_linkTextColor = ColorUtil.getBindedLinkButtonColor();
    }
    if ((dirtyFlags & 0x1L) != 0) {
      this.messageTextView.setLinkTextColor(android_widget_TextView_linkTextColor);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables exist; any id is accepted and the value is ignored.
    return true;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
