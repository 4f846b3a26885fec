/*
 * Holds references to an image view and a text view of the add/remove user group chat item layout,
 * and provides static factories that inflate that layout or bind an existing tree. Every factory
 * calls ViewDataBinding.inflateInternal or bind with item_add_remove_user_in_groupchat. The
 * concrete subclass finds both views and passes them to the protected constructor, which stores
 * them in final fields.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class ItemAddRemoveUserInGroupchatBinding extends ViewDataBinding {
  @NonNull
  public final ImageView groupchatMemberActivity;

  @NonNull
  public final TextView newMemberInGroupAddedTextview;

  /**
   * Both views are supplied already located and cannot be replaced after construction; the text
   * view here is typed as a plain TextView.
   */
  protected ItemAddRemoveUserInGroupchatBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView groupchatMemberActivity,
      TextView newMemberInGroupAddedTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupchatMemberActivity = groupchatMemberActivity;
    this.newMemberInGroupAddedTextview = newMemberInGroupAddedTextview;
  }

  @NonNull
  public static ItemAddRemoveUserInGroupchatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingUtil component, which is null unless one was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAddRemoveUserInGroupchatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root provides layout parameters; attachment happens only when attachToRoot is
    // true.
    return ViewDataBinding.<ItemAddRemoveUserInGroupchatBinding>inflateInternal(inflater, R.layout.item_add_remove_user_in_groupchat, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAddRemoveUserInGroupchatBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAddRemoveUserInGroupchatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned row is detached and has no parent layout parameters, so the caller must add it
    // to a parent, for example a list adapter placing it in its parent.
    return ViewDataBinding.<ItemAddRemoveUserInGroupchatBinding>inflateInternal(inflater, R.layout.item_add_remove_user_in_groupchat, null, false, component);
  }

  public static ItemAddRemoveUserInGroupchatBinding bind(@NonNull View view) {
    // Binds a tree that is already inflated instead of creating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAddRemoveUserInGroupchatBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library picks the binding class by layout id, so this cast works only for trees from
    // item_add_remove_user_in_groupchat.
    return (ItemAddRemoveUserInGroupchatBinding)bind(component, view, R.layout.item_add_remove_user_in_groupchat);
  }
}
