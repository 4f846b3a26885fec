/*
 * Binds the trial_exipired_dialog layout and exposes its nine named views: a card container, an
 * image frame with two image views, a title, a message and three FAButton buttons. Callers get the
 * binding by inflating the layout or by binding an existing root from it. Component-less overloads
 * read DataBindingUtil's default component and forward to the overloads that accept one. Those
 * overloads pass the layout id to ViewDataBinding, and the subclass fills all nine fields through
 * the protected constructor in one call.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FAButton;

public abstract class TrialExipiredDialogBinding extends ViewDataBinding {
  /**
   * The three FAButton fields only give access to the buttons; any click handling is attached by
   * callers.
   */
  @NonNull
  public final FAButton buttonBookAppointment;

  @NonNull
  public final FAButton buttonLogOut;

  @NonNull
  public final FAButton buttonSwitchOrganisation;

  /**
   * A CardView holding the dialog's contents, kept separate from the FrameLayout root the subclass
   * keeps privately.
   */
  @NonNull
  public final CardView dialogContainer;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Background and foreground images sit inside imageContainer, so moving or hiding the container
   * affects both.
   */
  @NonNull
  public final ImageView imageBackground;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final ImageView imageForeground;

  /**
   * Parameters are in alphabetical field order; the subclass maps array slots onto them in this
   * order.
   */
  protected TrialExipiredDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FAButton buttonBookAppointment, FAButton buttonLogOut, FAButton buttonSwitchOrganisation,
      CardView dialogContainer, TextView dialogMessage, TextView dialogTitle,
      ImageView imageBackground, FrameLayout imageContainer, ImageView imageForeground) {
    // The base class receives the component, the root and a field count that is 0 here, since the
    // dialog tracks no observables.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBookAppointment = buttonBookAppointment;
    this.buttonLogOut = buttonLogOut;
    this.buttonSwitchOrganisation = buttonSwitchOrganisation;
    this.dialogContainer = dialogContainer;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
    this.imageBackground = imageBackground;
    this.imageContainer = imageContainer;
    this.imageForeground = imageForeground;
  }

  @NonNull
  public static TrialExipiredDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true and a non-null root, the dialog view is added to root during
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrialExipiredDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here or in the detached variant; both name the same layout id, so
    // all return the same binding type.
    return ViewDataBinding.<TrialExipiredDialogBinding>inflateInternal(inflater, R.layout.trial_exipired_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static TrialExipiredDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrialExipiredDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a root with no parent, for callers that place it themselves, for example as dialog
    // content.
    return ViewDataBinding.<TrialExipiredDialogBinding>inflateInternal(inflater, R.layout.trial_exipired_dialog, null, false, component);
  }

  public static TrialExipiredDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TrialExipiredDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a trial_exipired_dialog inflation.
    return (TrialExipiredDialogBinding)bind(component, view, R.layout.trial_exipired_dialog);
  }
}
