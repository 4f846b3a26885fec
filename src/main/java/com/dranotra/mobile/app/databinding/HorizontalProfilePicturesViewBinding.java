/*
 * Holds typed references to four views of the horizontal profile pictures layout (a LinearLayout
 * container plus the frame, background view and text used for an extra preview) and gives static
 * ways to inflate that layout or bind a tree already built. Every factory passes the
 * horizontal_profile_pictures_view resource to ViewDataBinding.inflateInternal or bind. The
 * concrete subclass finds the views and passes them to the protected constructor, which stores
 * them in final fields.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class HorizontalProfilePicturesViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout extraPreview;

  @NonNull
  public final View extraPreviewBackground;

  @NonNull
  public final TextView extraPreviewText;

  /**
   * Views arrive already located and are kept for the life of the binding; extraPreviewBackground
   * is typed only as View, so callers get no subclass-specific methods from it.
   */
  protected HorizontalProfilePicturesViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container, FrameLayout extraPreview,
      View extraPreviewBackground, TextView extraPreviewText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.extraPreview = extraPreview;
    this.extraPreviewBackground = extraPreviewBackground;
    this.extraPreviewText = extraPreviewText;
  }

  @NonNull
  public static HorizontalProfilePicturesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component registered through DataBindingUtil, or null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HorizontalProfilePicturesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root provides layout parameters; the tree is added to root only when attachToRoot
    // is true.
    return ViewDataBinding.<HorizontalProfilePicturesViewBinding>inflateInternal(inflater, R.layout.horizontal_profile_pictures_view, root, attachToRoot, component);
  }

  @NonNull
  public static HorizontalProfilePicturesViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument form, which inflates with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HorizontalProfilePicturesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the caller must attach the returned root and it gets no parent
    // layout parameters from inflation.
    return ViewDataBinding.<HorizontalProfilePicturesViewBinding>inflateInternal(inflater, R.layout.horizontal_profile_pictures_view, null, false, component);
  }

  public static HorizontalProfilePicturesViewBinding bind(@NonNull View view) {
    // Binds an existing tree instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HorizontalProfilePicturesViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only when view comes from horizontal_profile_pictures_view, because the
    // binding class is chosen by that layout id.
    return (HorizontalProfilePicturesViewBinding)bind(component, view, R.layout.horizontal_profile_pictures_view);
  }
}
