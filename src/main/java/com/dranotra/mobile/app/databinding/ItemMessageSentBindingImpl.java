/*
 * Concrete binding for the sent-message item, built like ItemMessageReceivedBindingImpl but with
 * 19 slots and no profile image or sender name. The constructor maps the views, passes them to
 * ItemMessageSentBinding and requests a first pass. Each pass that finds the single dirty bit set
 * reads the link colour from ColorUtil and applies it to messageTextView.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;

public class ItemMessageSentBindingImpl extends ItemMessageSentBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * This layout lacks the profile image and sender name, so each id sits lower than in the
   * received map: messageContainer is at 2 here versus 3 there. Slots 0 and 1 again belong to the
   * root and messageTextView, which are placed by their binding tags.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.messageContainer, 2);
    sViewsWithIds.put(R.id.attachment_forwarded_label, 3);
    sViewsWithIds.put(R.id.reply_background, 4);
    sViewsWithIds.put(R.id.reply_message_container, 5);
    sViewsWithIds.put(R.id.reply_indicator, 6);
    sViewsWithIds.put(R.id.text_container, 7);
    sViewsWithIds.put(R.id.reply_author_name, 8);
    sViewsWithIds.put(R.id.reply_deleted_message_icon, 9);
    sViewsWithIds.put(R.id.reply_message, 10);
    sViewsWithIds.put(R.id.message_container_sent, 11);
    sViewsWithIds.put(R.id.deleted_message_icon, 12);
    sViewsWithIds.put(R.id.dateTextView, 13);
    sViewsWithIds.put(R.id.attachmentContainer, 14);
    sViewsWithIds.put(R.id.attachmentRecyclerView, 15);
    sViewsWithIds.put(R.id.documentsContainer, 16);
    sViewsWithIds.put(R.id.documentRecyclerView, 17);
    sViewsWithIds.put(R.id.emoji_recycler_view, 18);
  }

  public ItemMessageSentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 19 covers slots 0 through 18, the highest being emoji_recycler_view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }
  private ItemMessageSentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // These slots differ from the received binding, so casts cannot be copied between the two; for
    // example, dateTextView is bindings[13] here, not 15.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[14]
        , (android.widget.TextView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[15]
        , (android.widget.TextView) bindings[13]
        , (android.widget.ImageView) bindings[12]
        , (androidx.recyclerview.widget.RecyclerView) bindings[17]
        , (android.widget.RelativeLayout) bindings[16]
        , (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[18]
        , (android.widget.LinearLayout) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[8]
        , (android.view.View) bindings[4]
        , (android.widget.ImageView) bindings[9]
        , (android.view.View) bindings[6]
        , (android.widget.TextView) bindings[10]
        , (android.widget.RelativeLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[7]
        );
    this.itemMessageSentContainer.setTag(null);
    this.messageTextView.setTag(null);
    // Stores this binding on the root so that DataBindingUtil.getBinding can return it from that
    // view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is ever used, so setting it marks the whole layout for rebinding.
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
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Takes a snapshot of the flags and then clears them, so a rebind requested during this pass
      // is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int android_widget_TextView_linkTextColor = 0;
    if ((dirtyFlags & 0x1L) != 0) {
      android_widget_TextView_linkTextColor = ColorUtil.getBindedLinkButtonColor();
    }
    // Both checks test the same bit; on a pass where it is clear, no view is touched.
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
    return true;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
