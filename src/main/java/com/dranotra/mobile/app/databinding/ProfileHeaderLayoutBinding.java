/*
 * Gives typed access to six views of the profile_header_layout layout: an avatar, an account
 * title, and an inner LinearLayout holding a birthday icon and a time text, with profileHeader as
 * a second LinearLayout. The final fields are set once through the protected constructor by a
 * concrete subclass. The static inflate and bind methods pass the layout id to ViewDataBinding,
 * which picks that subclass; the component overloads are deprecated, and the others pass
 * DataBindingUtil's default component.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.view.avatar.FlexAvatarView;

public abstract class ProfileHeaderLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FlexAvatarView accountPicture;

  /**
   * The two text fields use AppCompatTextView, so AppCompat methods can be called on them without
   * a cast.
   */
  @NonNull
  public final AppCompatTextView accountTitle;

  @NonNull
  public final ImageView birthdayIcon;

  @NonNull
  public final AppCompatTextView birthdayTime;

  /**
   * Holds the birthday views as one LinearLayout, so they can be reached together.
   */
  @NonNull
  public final LinearLayout profileBirthdayView;

  @NonNull
  public final LinearLayout profileHeader;

  /**
   * Parameters come in alphabetical field order, which a subclass must follow when it casts its
   * slots.
   */
  protected ProfileHeaderLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FlexAvatarView accountPicture, AppCompatTextView accountTitle, ImageView birthdayIcon,
      AppCompatTextView birthdayTime, LinearLayout profileBirthdayView, LinearLayout profileHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountPicture = accountPicture;
    this.accountTitle = accountTitle;
    this.birthdayIcon = birthdayIcon;
    this.birthdayTime = birthdayTime;
    this.profileBirthdayView = profileBirthdayView;
    this.profileHeader = profileHeader;
  }

  @NonNull
  public static ProfileHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the view to root only when attachToRoot is true; root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProfileHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id chooses the binding class, and the result is cast to this type.
    return ViewDataBinding.<ProfileHeaderLayoutBinding>inflateInternal(inflater, R.layout.profile_header_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ProfileHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view without a parent, as the overload it calls does.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProfileHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false leaves the root detached and without layout params from a parent.
    return ViewDataBinding.<ProfileHeaderLayoutBinding>inflateInternal(inflater, R.layout.profile_header_layout, null, false, component);
  }

  public static ProfileHeaderLayoutBinding bind(@NonNull View view) {
    // Binds an existing view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileHeaderLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only for a view inflated from profile_header_layout, since the layout id picks the
    // binding class before the cast.
    return (ProfileHeaderLayoutBinding)bind(component, view, R.layout.profile_header_layout);
  }
}
