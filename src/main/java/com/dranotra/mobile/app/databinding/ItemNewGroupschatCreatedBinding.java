package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.module.events.HorizontalProfilePicturesView;

/**
 * Binding for the notice row shown when a group chat is created. It has no bound expressions, only
 * view references.
 */
public abstract class ItemNewGroupschatCreatedBinding extends ViewDataBinding {
  @NonNull
  public final Button addNewColleaguesButton;

  @NonNull
  public final TextView groupschatCreatedTime;

  @NonNull
  public final HorizontalProfilePicturesView groupschatProfileImages;

  @NonNull
  public final TextView userCreatedGroupschatTextview;

  @NonNull
  public final TextView usersGroupschatTextview;

  /**
   * Argument order is alphabetical by field and must match the slot casts in the subclass.
   */
  protected ItemNewGroupschatCreatedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button addNewColleaguesButton, TextView groupschatCreatedTime,
      HorizontalProfilePicturesView groupschatProfileImages, TextView userCreatedGroupschatTextview,
      TextView usersGroupschatTextview) {
    // Runs before the fields are assigned so the base class has the root.
    super(_bindingComponent, _root, _localFieldCount);
    this.addNewColleaguesButton = addNewColleaguesButton;
    this.groupschatCreatedTime = groupschatCreatedTime;
    this.groupschatProfileImages = groupschatProfileImages;
    this.userCreatedGroupschatTextview = userCreatedGroupschatTextview;
    this.usersGroupschatTextview = usersGroupschatTextview;
  }

  @NonNull
  public static ItemNewGroupschatCreatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Pass false for attachToRoot when a RecyclerView adds the row.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used
   * by the androidx.databinding library to provide DataBindingComponents
   * for two-way data binding. Use the other variant of inflate(LayoutInflater,
   * ViewGroup, boolean, DataBindingComponent) to provide your own
   * implementation of the component.
   */
  @Deprecated
  @NonNull
  public static ItemNewGroupschatCreatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Bound to item_new_groupschat_created; the generic result is cast to this type.
    return ViewDataBinding.<ItemNewGroupschatCreatedBinding>inflateInternal(inflater, R.layout.item_new_groupschat_created, root, attachToRoot, component);
  }

  @NonNull
  public static ItemNewGroupschatCreatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used
   * by the androidx.databinding library to provide DataBindingComponents
   * for two-way data binding. Use the other variant of inflate(LayoutInflater
   * , DataBindingComponent) to provide your own implementation of the component.
   */
  @Deprecated
  @NonNull
  public static ItemNewGroupschatCreatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemNewGroupschatCreatedBinding>inflateInternal(inflater, R.layout.item_new_groupschat_created, null, false, component);
  }

  @NonNull
  public static ItemNewGroupschatCreatedBinding bind(@NonNull View view) {
    // The view must come from item_new_groupschat_created.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used
   * by the androidx.databinding library to provide DataBindingComponents
   * for two-way data binding. Use the other variant of bind(View, DataBindingComponent)
   * to provide your own implementation of the component.
   */
  @Deprecated
  @NonNull
  public static ItemNewGroupschatCreatedBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only for this layout's root tag.
    return (ItemNewGroupschatCreatedBinding)bind(component, view, R.layout.item_new_groupschat_created);
  }
}
