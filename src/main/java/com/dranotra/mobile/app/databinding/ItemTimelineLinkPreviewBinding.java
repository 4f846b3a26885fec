/*
 * Gives typed access to the seven views of the timeline link-preview layout. It also supplies
 * static factories that inflate the layout or bind a view that already exists. Each inflate
 * overload ends in ViewDataBinding.inflateInternal with R.layout.item_timeline_link_preview, and
 * each bind overload ends in ViewDataBinding.bind with the same id. When no component is given,
 * DataBindingUtil's default component is used. The message layout includes this layout, so this
 * class also types the nested linkPreviewLayout binding there.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

@SuppressWarnings("unchecked")
public abstract class ItemTimelineLinkPreviewBinding extends ViewDataBinding {
  /**
   * Root RelativeLayout of the preview. The concrete binding takes it from slot 0 of the mapped
   * views.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView favIcon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView previewDescription;

  @NonNull
  public final TextView previewName;

  @NonNull
  public final TextView previewTitle;

  @NonNull
  public final LinearLayout textContainer;

  /**
   * Parameters run alphabetically by field name, not in layout order. The concrete binding
   * therefore maps each array slot onto its parameter one by one.
   */
  protected ItemTimelineLinkPreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout container, ImageView favIcon, ImageView image,
      TextView previewDescription, TextView previewName, TextView previewTitle,
      LinearLayout textContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.favIcon = favIcon;
    this.image = image;
    this.previewDescription = previewDescription;
    this.previewName = previewName;
    this.previewTitle = previewTitle;
    this.textContainer = textContainer;
  }

  @NonNull
  public static ItemTimelineLinkPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated preview is added to root. In either case root
    // provides its layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTimelineLinkPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated overload that every parent-taking inflate call reaches, with either the given
    // component or the default one.
    return ViewDataBinding.<ItemTimelineLinkPreviewBinding>inflateInternal(inflater, R.layout.item_timeline_link_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTimelineLinkPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTimelineLinkPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the view is detached and gets no container layout parameters.
    return ViewDataBinding.<ItemTimelineLinkPreviewBinding>inflateInternal(inflater, R.layout.item_timeline_link_preview, null, false, component);
  }

  public static ItemTimelineLinkPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTimelineLinkPreviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library compares the view's layout tag with this layout id, and the cast relies on that
    // match.
    return (ItemTimelineLinkPreviewBinding)bind(component, view, R.layout.item_timeline_link_preview);
  }
}
