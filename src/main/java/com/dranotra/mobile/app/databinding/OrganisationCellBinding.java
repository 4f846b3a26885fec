/*
 * Abstract holder for the organisation_cell layout, exposing five of its views as final fields
 * that a subclass passes in by position. Each static inflate and bind method ends in
 * ViewDataBinding with the organisation_cell layout id. Methods without a component argument use
 * DataBindingUtil's default component, and the deprecated overloads take the caller's.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class OrganisationCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView channelName;

  @NonNull
  public final View channelNameBackground;

  @NonNull
  public final TextView channelNameInitials;

  @NonNull
  public final ImageView channelProfileImage;

  @NonNull
  public final FrameLayout channelTextIconWrapper;

  /**
   * channelName and channelNameInitials are both TextView. Swapping them compiles but leaves each
   * field holding the other view, so callers would write text into the wrong label.
   */
  protected OrganisationCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView channelName, View channelNameBackground, TextView channelNameInitials,
      ImageView channelProfileImage, FrameLayout channelTextIconWrapper) {
    // The local field count sets how many observable fields the base class tracks. The
    // implementation in this package passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.channelName = channelName;
    this.channelNameBackground = channelNameBackground;
    this.channelNameInitials = channelNameInitials;
    this.channelProfileImage = channelProfileImage;
    this.channelTextIconWrapper = channelTextIconWrapper;
  }

  @NonNull
  public static OrganisationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's current default component, so binding adapters are looked up there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrganisationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root supplies layout params for the cell, and when attachToRoot is true it also becomes the
    // parent. A list adapter would normally pass false and let its list attach the view.
    return ViewDataBinding.<OrganisationCellBinding>inflateInternal(inflater, R.layout.organisation_cell, root, attachToRoot, component);
  }

  @NonNull
  public static OrganisationCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and carries no parent layout
    // params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrganisationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OrganisationCellBinding>inflateInternal(inflater, R.layout.organisation_cell, null, false, component);
  }

  public static OrganisationCellBinding bind(@NonNull View view) {
    // For a view already inflated from organisation_cell, this returns a binding for that view
    // rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrganisationCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the binding found for this layout id being of this class.
    return (OrganisationCellBinding)bind(component, view, R.layout.organisation_cell);
  }
}
