/*
 * Holds references to an image view and an AppCompatTextView of the admin-added group chat item
 * layout, and provides static factories to inflate that layout or bind an existing tree. All
 * factories go through ViewDataBinding.inflateInternal or bind with the
 * item_admin_added_in_groupchat resource, and the protected constructor receives the located views
 * and keeps them in final fields.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class ItemAdminAddedInGroupchatBinding extends ViewDataBinding {
  @NonNull
  public final ImageView groupchatMemberActivity;

  @NonNull
  public final AppCompatTextView newMemberInGroupAddedTextview;

  /**
   * The views arrive already found and are fixed for the life of the binding; unlike the
   * add/remove item, the text view is typed as AppCompatTextView.
   */
  protected ItemAdminAddedInGroupchatBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView groupchatMemberActivity,
      AppCompatTextView newMemberInGroupAddedTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupchatMemberActivity = groupchatMemberActivity;
    this.newMemberInGroupAddedTextview = newMemberInGroupAddedTextview;
  }

  @NonNull
  public static ItemAdminAddedInGroupchatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAdminAddedInGroupchatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root gives the item its layout parameters, and attachToRoot decides whether the
    // item is also added to root.
    return ViewDataBinding.<ItemAdminAddedInGroupchatBinding>inflateInternal(inflater, R.layout.item_admin_added_in_groupchat, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAdminAddedInGroupchatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment by delegating to the two-argument form.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAdminAddedInGroupchatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the item is returned detached and without parent layout parameters.
    return ViewDataBinding.<ItemAdminAddedInGroupchatBinding>inflateInternal(inflater, R.layout.item_admin_added_in_groupchat, null, false, component);
  }

  public static ItemAdminAddedInGroupchatBinding bind(@NonNull View view) {
    // Attaches to a view tree that was inflated elsewhere.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAdminAddedInGroupchatBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast succeeds only for a tree from item_admin_added_in_groupchat, because the binding
    // class is looked up by that layout id.
    return (ItemAdminAddedInGroupchatBinding)bind(component, view, R.layout.item_admin_added_in_groupchat);
  }
}
