/*
 * Implements the comment extra info binding, which has no bound expressions. The constructor maps
 * the layout's views into a twelve-slot array, hands slots 1 to 11 to the superclass fields, keeps
 * slot 0 (the FlexboxLayout root) privately and marks the binding dirty. executeBindings only
 * resets mDirtyFlags, which invalidateAll and hasPendingBindings also use under
 * synchronized(this).
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.google.android.flexbox.FlexboxLayout;

public class CommentExtraInfoViewBindingImpl extends CommentExtraInfoViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each id maps to a fixed slot in the array mapBindings fills. The numbers must match the
    // casts in the private constructor; for example comment_extra_info_date lands at slot 3 and is
    // passed as the second view argument.
    sViewsWithIds.put(R.id.comment_extra_info_edited_container, 1);
    sViewsWithIds.put(R.id.comment_extra_info, 2);
    sViewsWithIds.put(R.id.comment_extra_info_date, 3);
    sViewsWithIds.put(R.id.comment_extra_info_like_toggle_container, 4);
    sViewsWithIds.put(R.id.comment_extra_info_like_toggle, 5);
    sViewsWithIds.put(R.id.comment_extra_info_no_likes_container, 6);
    sViewsWithIds.put(R.id.comment_extra_info_no_likes_text, 7);
    sViewsWithIds.put(R.id.comment_extra_info_no_likes_icon, 8);
    sViewsWithIds.put(R.id.comment_extra_info_translate_container, 9);
    sViewsWithIds.put(R.id.comment_extra_info_translate_text, 10);
    sViewsWithIds.put(R.id.comment_extra_info_reply_container, 11);
  }
  /**
   * The root view, kept here because the base class has no field for it.
   */
  @NonNull
  private final FlexboxLayout mboundView0;

  private long mDirtyFlags = -1L;
  public CommentExtraInfoViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 12 is the slot count: the root plus the eleven mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private CommentExtraInfoViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (LinearLayout) bindings[1]
        , (TextView) bindings[5]
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[6]
        , (ImageView) bindings[8]
        , (TextView) bindings[7]
        , (LinearLayout) bindings[11]
        , (LinearLayout) bindings[9]
        , (TextView) bindings[10]
        );
    this.mboundView0 = (FlexboxLayout) bindings[0];
    // Clears the root's layout tag before setRootTag records this binding on the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Leaves mDirtyFlags at 0x1, so hasPendingBindings reports true until the first
    // executeBindings.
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
    // change is ever reported.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resetting the flag is all a rebind does here.
      mDirtyFlags = 0;
    }
  }
}
