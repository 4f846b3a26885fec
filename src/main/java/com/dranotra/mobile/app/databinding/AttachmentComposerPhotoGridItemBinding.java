/*
 * Typed handle on the photo grid item layout, exposing a RecyclerView listView and the FrameLayout
 * photoGridContainer. Static inflate overloads inflate the layout resource, and bind wraps an
 * existing root. The component-free overloads fetch the default DataBindingComponent and call the
 * deprecated ones, which pass the layout resource to the ViewDataBinding helpers.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotra.mobile.app.R;

public abstract class AttachmentComposerPhotoGridItemBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView listView;

  /**
   * The subclass fills this from slot 0, the layout's root, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout photoGridContainer;

  protected AttachmentComposerPhotoGridItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView listView, FrameLayout photoGridContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.photoGridContainer = photoGridContainer;
  }

  @NonNull
  public static AttachmentComposerPhotoGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a null root, nothing is attached and no parent layout params are applied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentComposerPhotoGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AttachmentComposerPhotoGridItemBinding>inflateInternal(inflater, R.layout.attachment_composer_photo_grid_item, root, attachToRoot, component);
  }

  @NonNull
  public static AttachmentComposerPhotoGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentComposerPhotoGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AttachmentComposerPhotoGridItemBinding>inflateInternal(inflater, R.layout.attachment_composer_photo_grid_item, null, false, component);
  }

  /**
   * The view must be the root of the photo grid item layout. An existing binding on it is
   * returned; otherwise one is created.
   */
  public static AttachmentComposerPhotoGridItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttachmentComposerPhotoGridItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (AttachmentComposerPhotoGridItemBinding)bind(component, view, R.layout.attachment_composer_photo_grid_item);
  }
}
