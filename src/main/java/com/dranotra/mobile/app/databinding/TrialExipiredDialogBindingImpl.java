/*
 * Concrete binding for the dialog: it maps ten views by id into an array, passes nine of them to
 * the parent in alphabetical order and keeps the root FrameLayout privately. A dirty flag, guarded
 * by the object's lock, tells the library whether a bind pass is pending. The layout declares no
 * variables, so the pass only clears the flag. Construction marks the binding dirty and requests a
 * rebind.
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
import com.dranotra.mobile.app.common.widgets.FAButton;

public class TrialExipiredDialogBindingImpl extends TrialExipiredDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 9 follow the layout order, from dialog_container to button_log_out, and slot 0 is
    // the root, which gives the 10 slots requested below.
    sViewsWithIds.put(R.id.dialog_container, 1);
    sViewsWithIds.put(R.id.image_container, 2);
    sViewsWithIds.put(R.id.image_background, 3);
    sViewsWithIds.put(R.id.image_foreground, 4);
    sViewsWithIds.put(R.id.dialog_title, 5);
    sViewsWithIds.put(R.id.dialog_message, 6);
    sViewsWithIds.put(R.id.button_book_appointment, 7);
    sViewsWithIds.put(R.id.button_switch_organisation, 8);
    sViewsWithIds.put(R.id.button_log_out, 9);
  }

  private final FrameLayout mboundView0;

  /**
   * Set to every bit at first, meaning all pending, until invalidateAll narrows it to bit 0.
   */
  private long mDirtyFlags = -1L;

  public TrialExipiredDialogBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private TrialExipiredDialogBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root, @NonNull Object[] bindings) {
    // Reorders slots into the parent's alphabetical parameters. For example, buttonBookAppointment
    // takes slot 7, buttonLogOut slot 9, buttonSwitchOrganisation slot 8, dialogContainer slot 1
    // and imageForeground slot 4. Editing the id table means updating these indexes too.
    super(bindingComponent, root, 0
        , (FAButton) bindings[7]
        , (FAButton) bindings[9]
        , (FAButton) bindings[8]
        , (CardView) bindings[1]
        , (TextView) bindings[6]
        , (TextView) bindings[5]
        , (ImageView) bindings[3]
        , (FrameLayout) bindings[2]
        , (ImageView) bindings[4]
        );
    // Slot 0 is the FrameLayout root; it is held here because the parent declares no field for it.
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding on the root view so it can later be retrieved from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0 stands for the whole binding; no other bit is used.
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
      // Returns true for any id without keeping the value, as the layout has no variables.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clears the flag under the lock, so hasPendingBindings reports false until invalidated
      // again.
      mDirtyFlags = 0;
    }
  }
}
