/*
 * Implements the comment item binding. Its one bound value is the link text color of commentBody,
 * taken from ColorUtil.getBindedLinkButtonColor(). The constructor maps the views into a
 * twelve-slot array, fills the superclass fields, keeps the root LinearLayout privately and marks
 * the binding dirty. executeBindings copies and clears mDirtyFlags under synchronized(this), then
 * applies the color only if bit 0x1 was set.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;
import com.dranotra.mobile.app.common.view.avatar.FlexAvatarView;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.dranotra.mobile.app.module.timeline.message.CommentExtraInfoView;

public class CommentViewItemBindingImpl extends CommentViewItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 2 to 11 are found by view id. Slot 1, commentBody, is not listed because it carries a
    // bound expression and is located through its layout tag instead.
    sViewsWithIds.put(R.id.comment_profile_picture, 2);
    sViewsWithIds.put(R.id.comment_container, 3);
    sViewsWithIds.put(R.id.comment_title_no_body, 4);
    sViewsWithIds.put(R.id.comment_bubble, 5);
    sViewsWithIds.put(R.id.comment_title, 6);
    sViewsWithIds.put(R.id.comment_attachment_container, 7);
    sViewsWithIds.put(R.id.comment_attachment_preview, 8);
    sViewsWithIds.put(R.id.giphy_watermark, 9);
    sViewsWithIds.put(R.id.comment_extra_info_view, 10);
    sViewsWithIds.put(R.id.comment_list, 11);
  }
  /**
   * The root view, kept here because the base class has no field for it.
   */
  @NonNull
  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;
  public CommentViewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 12 is the slot count: the root, commentBody and the ten mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private CommentViewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (CardView) bindings[7]
        , (ImageView) bindings[8]
        , (TextView) bindings[1]
        , (LinearLayout) bindings[5]
        , (LinearLayout) bindings[3]
        , (CommentExtraInfoView) bindings[10]
        , (FARecyclerView) bindings[11]
        , (FlexAvatarView) bindings[2]
        , (TextView) bindings[6]
        , (TextView) bindings[4]
        , (ImageView) bindings[9]
        );
    // Clears the tag by which mapBindings found commentBody.
    this.commentBody.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets mDirtyFlags to 0x1, so the first executeBindings applies the link color.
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
    // No variables exist for this layout, so nothing is stored for any id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The constructor passes a local field count of 0, so there are no observed fields and no
    // change is reported.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared inside the lock, so an invalidateAll that arrives while
      // the views are updated sets the bit again for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int commentBodyLinkTextColor = 0;
    // For example, right after construction dirtyFlags is 0x1, so the color is read and applied. A
    // second executeBindings with no invalidateAll in between sees 0 and touches nothing.
    if ((dirtyFlags & 0x1L) != 0) {
        commentBodyLinkTextColor = ColorUtil.getBindedLinkButtonColor();
    }

    if ((dirtyFlags & 0x1L) != 0) {
        this.commentBody.setLinkTextColor(commentBodyLinkTextColor);
    }
  }
}
