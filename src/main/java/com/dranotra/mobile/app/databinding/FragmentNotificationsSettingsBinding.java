/*
 * Exposes every view of the fragment_notifications_settings layout as a final public field and
 * offers static factories that inflate or bind that layout. The fields cover the header and
 * toolbar, three toggle rows (flexchange, weekly mail and access requests) with a title, subtitle
 * and SwitchMaterial each, and the pause and schedule rows with their status text and dividers.
 * Each overload without a component gets DataBindingUtil.getDefaultComponent() and passes it to
 * its deprecated twin. That twin calls inflateInternal, or bind, with
 * R.layout.fragment_notifications_settings. A subclass supplies the views through the protected
 * constructor and does any binding work.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Abstract because the subclass chosen for this layout supplies the rebind logic; callers use only
 * the fields and the static factories.
 */
public abstract class FragmentNotificationsSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView accessRequestsSubtitle;

  /**
   * Its checked state is read or set through this field; nothing in this type keeps it in step
   * with stored settings.
   */
  @NonNull
  public final SwitchMaterial accessRequestsSwitch;

  @NonNull
  public final TextView accessRequestsTitle;

  /**
   * A FrameLayout, not a plain View like the pause and schedule dividers, so any of the three can
   * be shown or hidden but only this one can hold children.
   */
  @NonNull
  public final FrameLayout accessRequestsTopDivider;

  @NonNull
  public final AppBarLayout actionBarLayout;

  @NonNull
  public final TextView header;

  @NonNull
  public final ConstraintLayout headerFragmentNotificationsSettings;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final ConstraintLayout notificationAccessRequests;

  @NonNull
  public final ConstraintLayout notificationSettingsFlexchange;

  /**
   * The two rows above the access-requests row use AppCompatTextView for their labels, while the
   * access-requests labels are plain TextViews.
   */
  @NonNull
  public final AppCompatTextView notificationSettingsFlexchangeSubtitle;

  @NonNull
  public final SwitchMaterial notificationSettingsFlexchangeSwitch;

  @NonNull
  public final AppCompatTextView notificationSettingsFlexchangeTitle;

  @NonNull
  public final ConstraintLayout notificationSettingsWeeklymail;

  @NonNull
  public final AppCompatTextView notificationSettingsWeeklymailSubtitle;

  @NonNull
  public final SwitchMaterial notificationSettingsWeeklymailSwitch;

  @NonNull
  public final AppCompatTextView notificationSettingsWeeklymailTitle;

  @NonNull
  public final ConstraintLayout notificationToggleFrame;

  @NonNull
  public final LinearLayout notificationsBaseSettingsFrame;

  /**
   * Declared as View, so any view type in the layout can fill it without a cast failing here.
   */
  @NonNull
  public final View notificationsPauseDivider;

  /**
   * The pause and schedule rows each pair a LinearLayout container with a status TextView and a
   * divider View.
   */
  @NonNull
  public final TextView notificationsPauseStatus;

  @NonNull
  public final View notificationsScheduleDivider;

  @NonNull
  public final TextView notificationsScheduleStatus;

  @NonNull
  public final ConstraintLayout notificationsSettingsGroup;

  @NonNull
  public final LinearLayout notificationsSettingsPause;

  @NonNull
  public final LinearLayout notificationsSettingsSchedule;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The 30 views after it
   * are stored in parameter order, which is alphabetical by field name, so swapping two arguments
   * of the same type would compile and bind the wrong view.
   */
  protected FragmentNotificationsSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView accessRequestsSubtitle, SwitchMaterial accessRequestsSwitch,
      TextView accessRequestsTitle, FrameLayout accessRequestsTopDivider,
      AppBarLayout actionBarLayout, TextView header,
      ConstraintLayout headerFragmentNotificationsSettings, ImageView imageView5,
      ImageView imageView6, ConstraintLayout mainContent,
      ConstraintLayout notificationAccessRequests, ConstraintLayout notificationSettingsFlexchange,
      AppCompatTextView notificationSettingsFlexchangeSubtitle,
      SwitchMaterial notificationSettingsFlexchangeSwitch,
      AppCompatTextView notificationSettingsFlexchangeTitle,
      ConstraintLayout notificationSettingsWeeklymail,
      AppCompatTextView notificationSettingsWeeklymailSubtitle,
      SwitchMaterial notificationSettingsWeeklymailSwitch,
      AppCompatTextView notificationSettingsWeeklymailTitle,
      ConstraintLayout notificationToggleFrame, LinearLayout notificationsBaseSettingsFrame,
      View notificationsPauseDivider, TextView notificationsPauseStatus,
      View notificationsScheduleDivider, TextView notificationsScheduleStatus,
      ConstraintLayout notificationsSettingsGroup, LinearLayout notificationsSettingsPause,
      LinearLayout notificationsSettingsSchedule, AppCompatTextView textView, Toolbar toolbar) {
    // The superclass receives the root and the component before any field is assigned, as a Java
    // constructor requires.
    super(_bindingComponent, _root, _localFieldCount);
    this.accessRequestsSubtitle = accessRequestsSubtitle;
    this.accessRequestsSwitch = accessRequestsSwitch;
    this.accessRequestsTitle = accessRequestsTitle;
    this.accessRequestsTopDivider = accessRequestsTopDivider;
    this.actionBarLayout = actionBarLayout;
    this.header = header;
    this.headerFragmentNotificationsSettings = headerFragmentNotificationsSettings;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.mainContent = mainContent;
    this.notificationAccessRequests = notificationAccessRequests;
    this.notificationSettingsFlexchange = notificationSettingsFlexchange;
    this.notificationSettingsFlexchangeSubtitle = notificationSettingsFlexchangeSubtitle;
    this.notificationSettingsFlexchangeSwitch = notificationSettingsFlexchangeSwitch;
    this.notificationSettingsFlexchangeTitle = notificationSettingsFlexchangeTitle;
    this.notificationSettingsWeeklymail = notificationSettingsWeeklymail;
    this.notificationSettingsWeeklymailSubtitle = notificationSettingsWeeklymailSubtitle;
    this.notificationSettingsWeeklymailSwitch = notificationSettingsWeeklymailSwitch;
    this.notificationSettingsWeeklymailTitle = notificationSettingsWeeklymailTitle;
    this.notificationToggleFrame = notificationToggleFrame;
    this.notificationsBaseSettingsFrame = notificationsBaseSettingsFrame;
    this.notificationsPauseDivider = notificationsPauseDivider;
    this.notificationsPauseStatus = notificationsPauseStatus;
    this.notificationsScheduleDivider = notificationsScheduleDivider;
    this.notificationsScheduleStatus = notificationsScheduleStatus;
    this.notificationsSettingsGroup = notificationsSettingsGroup;
    this.notificationsSettingsPause = notificationsSettingsPause;
    this.notificationsSettingsSchedule = notificationsSettingsSchedule;
    this.textView = textView;
    this.toolbar = toolbar;
  }

  /**
   * root supplies layout parameters, and with attachToRoot true the inflated view is also added to
   * root.
   */
  @NonNull
  public static FragmentNotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding cast to this type; a null component is allowed.
    return ViewDataBinding.<FragmentNotificationsSettingsBinding>inflateInternal(inflater, R.layout.fragment_notifications_settings, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so layout parameters from a container are not applied and the
   * caller attaches the root.
   */
  @NonNull
  public static FragmentNotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument overload with root null and attachToRoot false.
    return ViewDataBinding.<FragmentNotificationsSettingsBinding>inflateInternal(inflater, R.layout.fragment_notifications_settings, null, false, component);
  }

  /**
   * Binds a view tree that is already inflated instead of inflating a new one.
   */
  public static FragmentNotificationsSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNotificationsSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of fragment_notifications_settings; views from
    // another layout give a binding of another class.
    return (FragmentNotificationsSettingsBinding)bind(component, view, R.layout.fragment_notifications_settings);
  }
}
