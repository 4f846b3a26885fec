/*
 * Gives typed access to the thirteen views of the profile_header_item layout: text views for the
 * name, status, admin badge and two counters, two FAButtons in a button container, an avatar
 * inside its own container, and an edit badge in a CardView. A concrete subclass fills the final
 * fields through the protected constructor. The static inflate and bind methods hand the layout id
 * to ViewDataBinding to choose that subclass; the component overloads are deprecated, and the
 * others pass DataBindingUtil's default component.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.view.avatar.FlexAvatarView;
import com.dranotra.mobile.app.common.widgets.FAButton;

public abstract class ProfileHeaderItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView adminBadge;

  /**
   * The shown subclass fills this from the root slot, so it is the top view of the layout.
   */
  @NonNull
  public final FrameLayout backgroundContainer;

  @NonNull
  public final LinearLayout buttonContainer;

  /**
   * callButton and chatButton share the FAButton type, so only the field name tells them apart.
   */
  @NonNull
  public final FAButton callButton;

  @NonNull
  public final FAButton chatButton;

  @NonNull
  public final ImageView editImageBadge;

  /**
   * Holds the CardView around editImageBadge, so both can be reached without a lookup.
   */
  @NonNull
  public final CardView editImageBadgeContainer;

  @NonNull
  public final TextView highfives;

  @NonNull
  public final TextView messages;

  @NonNull
  public final TextView name;

  /**
   * Typed as FlexAvatarView, so callers can use that class's methods without a cast.
   */
  @NonNull
  public final FlexAvatarView profileImage;

  @NonNull
  public final FrameLayout profileImageContainer;

  @NonNull
  public final TextView statusLabel;

  /**
   * Parameters come in alphabetical field order; a subclass must cast its slots to match this
   * order and not the layout order.
   */
  protected ProfileHeaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView adminBadge, FrameLayout backgroundContainer, LinearLayout buttonContainer,
      FAButton callButton, FAButton chatButton, ImageView editImageBadge,
      CardView editImageBadgeContainer, TextView highfives, TextView messages, TextView name,
      FlexAvatarView profileImage, FrameLayout profileImageContainer, TextView statusLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adminBadge = adminBadge;
    this.backgroundContainer = backgroundContainer;
    this.buttonContainer = buttonContainer;
    this.callButton = callButton;
    this.chatButton = chatButton;
    this.editImageBadge = editImageBadge;
    this.editImageBadgeContainer = editImageBadgeContainer;
    this.highfives = highfives;
    this.messages = messages;
    this.name = name;
    this.profileImage = profileImage;
    this.profileImageContainer = profileImageContainer;
    this.statusLabel = statusLabel;
  }

  @NonNull
  public static ProfileHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the view to root only when attachToRoot is true; root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProfileHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal uses the layout id to pick the binding class and casts the result to this
    // type.
    return ViewDataBinding.<ProfileHeaderItemBinding>inflateInternal(inflater, R.layout.profile_header_item, root, attachToRoot, component);
  }

  @NonNull
  public static ProfileHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The new view has no parent, as in the overload it calls.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProfileHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false gives a detached root with no layout params from a parent.
    return ViewDataBinding.<ProfileHeaderItemBinding>inflateInternal(inflater, R.layout.profile_header_item, null, false, component);
  }

  public static ProfileHeaderItemBinding bind(@NonNull View view) {
    // Binds a view that already exists, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileHeaderItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view has to come from profile_header_item, or the cast can fail.
    return (ProfileHeaderItemBinding)bind(component, view, R.layout.profile_header_item);
  }
}
