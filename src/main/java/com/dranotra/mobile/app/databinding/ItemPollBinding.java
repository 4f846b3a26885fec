/*
 * Declares typed references to twelve views of the poll item layout, among them three
 * ConstraintLayouts, an editable text field, a progress bar and two image views. It also provides
 * static factories that create the binding from R.layout.item_poll. inflate creates new views and
 * bind attaches to views already inflated. Both go through ViewDataBinding, which builds the
 * concrete subclass, and overloads without a component argument use
 * DataBindingUtil.getDefaultComponent().
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.dranotra.mobile.app.R;

public abstract class ItemPollBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout checkPollResultsFrame;

  @NonNull
  public final AppCompatTextView checkPollResultsTextview;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final LinearLayout editState;

  @NonNull
  public final AppCompatTextView numberOfVotesPolloption;

  @NonNull
  public final AppCompatTextView optionValueLabel;

  /**
   * RoundCornerProgressBar comes from an external library, so that library must be available at
   * runtime whenever this binding is used.
   */
  @NonNull
  public final RoundCornerProgressBar optionValueProgress;

  @NonNull
  public final AppCompatTextView percValue;

  @NonNull
  public final ConstraintLayout pollFrame;

  /**
   * An editable text field, unlike the other text views here, which are AppCompatTextView.
   */
  @NonNull
  public final AppCompatEditText pollOptionName;

  @NonNull
  public final ImageView pollSelectableRadioButton;

  @NonNull
  public final ConstraintLayout selectedState;

  protected ItemPollBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout checkPollResultsFrame, AppCompatTextView checkPollResultsTextview,
      ImageView deleteButton, LinearLayout editState, AppCompatTextView numberOfVotesPolloption,
      AppCompatTextView optionValueLabel, RoundCornerProgressBar optionValueProgress,
      AppCompatTextView percValue, ConstraintLayout pollFrame,
      AppCompatEditText pollOptionName, ImageView pollSelectableRadioButton,
      ConstraintLayout selectedState) {
    // Only subclasses call this. The root and observed-field count go to ViewDataBinding first,
    // then the twelve final fields are set once, in parameter order.
    super(_bindingComponent, _root, _localFieldCount);
    this.checkPollResultsFrame = checkPollResultsFrame;
    this.checkPollResultsTextview = checkPollResultsTextview;
    this.deleteButton = deleteButton;
    this.editState = editState;
    this.numberOfVotesPolloption = numberOfVotesPolloption;
    this.optionValueLabel = optionValueLabel;
    this.optionValueProgress = optionValueProgress;
    this.percValue = percValue;
    this.pollFrame = pollFrame;
    this.pollOptionName = pollOptionName;
    this.pollSelectableRadioButton = pollSelectableRadioButton;
    this.selectedState = selectedState;
  }

  @NonNull
  public static ItemPollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. As with LayoutInflater, attachToRoot true adds the item to root,
    // and false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPollBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Deprecated; the overload above reaches this same call with the default component.
    return ViewDataBinding.<ItemPollBinding>inflateInternal(inflater, R.layout.item_poll, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and no attachment, so the item view comes back detached, with no parent layout
    // parameters.
    return ViewDataBinding.<ItemPollBinding>inflateInternal(inflater, R.layout.item_poll, null, false, component);
  }

  public static ItemPollBinding bind(@NonNull View view) {
    // For a view already inflated from item_poll; the default component is filled in.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPollBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when the runtime returns a binding of this type for the view.
    return (ItemPollBinding)bind(component, view, R.layout.item_poll);
  }
}
