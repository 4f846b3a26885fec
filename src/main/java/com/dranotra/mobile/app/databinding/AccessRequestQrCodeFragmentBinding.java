/*
 * Holds typed references to the six views of the access-request QR code screen layout and offers
 * the ways to create them. Every inflate variant ends in the library's inflateInternal with this
 * layout id, and the bind variants wrap a view tree that already exists. In both cases the Impl
 * subclass fills the final fields once in its constructor, so callers reach the views without
 * findViewById lookups.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FAButton;
import com.google.android.material.appbar.AppBarLayout;

public abstract class AccessRequestQrCodeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBarLayout;

  @NonNull
  public final TextView infoLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final FAButton shareLinkButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The int is the number of observable fields the base class tracks. The view arguments arrive
   * already cast, in the order the subclass takes them from its bindings array, and each is stored
   * once and never reassigned.
   */
  protected AccessRequestQrCodeFragmentBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, AppBarLayout actionBarLayout, TextView infoLabel, ProgressBar progressBar,
      ImageView qrCodeImage, FAButton shareLinkButton, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.infoLabel = infoLabel;
    this.progressBar = progressBar;
    this.qrCodeImage = qrCodeImage;
    this.shareLinkButton = shareLinkButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public static AccessRequestQrCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil supplies its default component, which is null unless the app has installed
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessRequestQrCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is non-null, the inflated tree is added to root. When
    // attachToRoot is false, root only supplies layout parameters.
    return ViewDataBinding.<AccessRequestQrCodeFragmentBinding>inflateInternal(inflater, R.layout.access_request_qr_code_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AccessRequestQrCodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root has no layout parameters from a container until the
    // caller adds it somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessRequestQrCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AccessRequestQrCodeFragmentBinding>inflateInternal(inflater, R.layout.access_request_qr_code_fragment, null, false, component);
  }

  public static AccessRequestQrCodeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccessRequestQrCodeFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (AccessRequestQrCodeFragmentBinding)bind(component, view, R.layout.access_request_qr_code_fragment);
  }
}
