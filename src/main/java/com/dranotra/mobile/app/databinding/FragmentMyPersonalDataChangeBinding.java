/*
 * Gives typed access to the thirteen views of the personal-data change layout, including a nested
 * MySettingsRadioGroupBinding for an included radio-group layout. The inflate overloads all end in
 * inflateInternal with R.layout.fragment_my_personal_data_change, and the bind overloads attach to
 * an existing view of that layout. Every field is final and set once by the protected constructor.
 * The overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class FragmentMyPersonalDataChangeBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout actionBarLayout;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View bottomFrameChangeDataText;

  @NonNull
  public final TextView determineWhoCanSeeYourSetting;

  /**
   * Typed as a plain View, like dividerRadioGroupTop.
   */
  @NonNull
  public final View dividerRadioGroupBottom;

  @NonNull
  public final View dividerRadioGroupTop;

  @NonNull
  public final LoadingErrorView loadingErrorView;

  @NonNull
  public final TextView phoneCodeLabel;

  @NonNull
  public final ImageView phoneFlagIcon;

  @NonNull
  public final LinearLayout phoneNumberPrefixContainer;

  /**
   * Holds the included layout's own binding object rather than a view, so the radio group's inner
   * views are reached through this field's members.
   */
  @NonNull
  public final MySettingsRadioGroupBinding settingMyDataRadioGroup;

  /**
   * The editable value field; it sits inside settingMyDataValueFrame in this binding's field
   * layout, along with the phone-prefix views.
   */
  @NonNull
  public final EditText settingMyDataValue;

  @NonNull
  public final LinearLayout settingMyDataValueFrame;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameters follow alphabetical field order. A subclass must pass the nested radio-group
   * binding in the tenth position, after phoneNumberPrefixContainer.
   */
  protected FragmentMyPersonalDataChangeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout actionBarLayout, View bottomFrameChangeDataText,
      TextView determineWhoCanSeeYourSetting, View dividerRadioGroupBottom,
      View dividerRadioGroupTop, LoadingErrorView loadingErrorView, TextView phoneCodeLabel,
      ImageView phoneFlagIcon, LinearLayout phoneNumberPrefixContainer,
      MySettingsRadioGroupBinding settingMyDataRadioGroup, EditText settingMyDataValue,
      LinearLayout settingMyDataValueFrame, Toolbar toolbar) {
    // The base class keeps the component, root and local observable-field count before any field
    // here is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.bottomFrameChangeDataText = bottomFrameChangeDataText;
    this.determineWhoCanSeeYourSetting = determineWhoCanSeeYourSetting;
    this.dividerRadioGroupBottom = dividerRadioGroupBottom;
    this.dividerRadioGroupTop = dividerRadioGroupTop;
    this.loadingErrorView = loadingErrorView;
    this.phoneCodeLabel = phoneCodeLabel;
    this.phoneFlagIcon = phoneFlagIcon;
    this.phoneNumberPrefixContainer = phoneNumberPrefixContainer;
    this.settingMyDataRadioGroup = settingMyDataRadioGroup;
    this.settingMyDataValue = settingMyDataValue;
    this.settingMyDataValueFrame = settingMyDataValueFrame;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentMyPersonalDataChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMyPersonalDataChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false uses root only for layout params.
    return ViewDataBinding.<FragmentMyPersonalDataChangeBinding>inflateInternal(inflater, R.layout.fragment_my_personal_data_change, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMyPersonalDataChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMyPersonalDataChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the view is returned detached, and layout params from a parent are not
    // applied.
    return ViewDataBinding.<FragmentMyPersonalDataChangeBinding>inflateInternal(inflater, R.layout.fragment_my_personal_data_change, null, false, component);
  }

  public static FragmentMyPersonalDataChangeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMyPersonalDataChangeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of a fragment_my_personal_data_change layout for this cast to hold.
    return (FragmentMyPersonalDataChangeBinding)bind(component, view, R.layout.fragment_my_personal_data_change);
  }
}
