package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

/**
 * A complete set of data bindings, corresponding to the layout file.
 * A new object of this class is inflated from the inflate methods.
 */
public abstract class CardviewShiftDetailBinding extends ViewDataBinding {
  /**
   * Views arrive in alphabetical order by field name. The two views that have binding expressions
   * (requestExchangeButton and shiftTime) get slots 2 and 1 in the Impl rather than id-map
   * entries.
   */
  protected CardviewShiftDetailBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final AppCompatTextView breakTime,
      final Button requestExchangeButton, final AppCompatTextView shiftDate,
      final AppCompatTextView shiftTime, final AppCompatTextView teamName,
      final Button teamNameButton) {
    // The Impl passes 0, so the color expressions are not tied to observable fields and do not
    // react to later color changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.breakTime = breakTime;
    this.requestExchangeButton = requestExchangeButton;
    this.shiftDate = shiftDate;
    this.shiftTime = shiftTime;
    this.teamName = teamName;
    this.teamNameButton = teamNameButton;
  }

  @NonNull
  public final AppCompatTextView breakTime;

  @NonNull
  public final Button requestExchangeButton;

  @NonNull
  public final AppCompatTextView shiftDate;

  @NonNull
  public final AppCompatTextView shiftTime;

  @NonNull
  public final AppCompatTextView teamName;

  @NonNull
  public final Button teamNameButton;

  /**
   * Inflate a new, row-specific data binding from a View.
   * This method could be used from within RecyclerView.ViewHolder.onCreateViewHolder(ViewGroup, int).
   *
   * @param inflater The LayoutInflater used to inflate the view.
   * @param parent The view group used for layout params.
   * @param attachToParent Whether to attach the inflated view to the parent view group immediately. Use with caution.
   * @return An instance of the binder class to be used to bind data to views in the given layout.
   */
  @NonNull
  public static CardviewShiftDetailBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Delegates with the default DataBindingComponent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflate a new, row-specific data binding from a View.
   * This method could be used from within RecyclerView.ViewHolder.onCreateViewHolder(ViewGroup, int).
   *
   * @param inflater The LayoutInflater used to inflate the view.
   * @param parent The view group used for layout params.
   * @param attachToParent Whether to attach the inflated view to the parent view group immediately. Use with caution.
   * @param component The DataBindingComponent which will be used to resolve binding adapters.
   * @return An instance of the binder class to be used to bind data to views in the given layout.
   */
  @Deprecated
  @NonNull
  public static CardviewShiftDetailBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent,
      @Nullable final Object component) {
    // Inflates cardview_shift_detail; the type holds only for that layout.
    return ViewDataBinding.<CardviewShiftDetailBinding>inflateInternal(inflater, R.layout.cardview_shift_detail, parent, attachToParent, component);
  }

  /**
   * Inflate a new, row-specific data binding without a parent view group.
   * This method could be used from within RecyclerView.ViewHolder.onCreateViewHolder(ViewGroup, int).
   *
   * @param inflater The LayoutInflater used to inflate the view.
   * @return An instance of the binder class to be used to bind data to views in the given layout.
   */
  @NonNull
  public static CardviewShiftDetailBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are ignored until the view is
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflate a new, row-specific data binding without a parent view group.
   * This method could be used from within RecyclerView.ViewHolder.onCreateViewHolder(ViewGroup, int).
   *
   * @param inflater The LayoutInflater used to inflate the view.
   * @param component The DataBindingComponent which will be used to resolve binding adapters.
   * @return An instance of the binder class to be used to bind data to views in the given layout.
   */
  @Deprecated
  @NonNull
  public static CardviewShiftDetailBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // A null parent needs false for attach.
    return ViewDataBinding.<CardviewShiftDetailBinding>inflateInternal(inflater, R.layout.cardview_shift_detail, null, false, component);
  }

  /**
   * Bind an inflated view to a new, row-specific data binding.
   * This method could be used from within RecyclerView.ViewHolder.onCreateViewHolder(ViewGroup, int).
   *
   * @param view The view, which is used to bind data to.
   * @return An instance of the binder class to be used to bind data to views in the given layout.
   */
  @NonNull
  public static CardviewShiftDetailBinding bind(@NonNull final View view) {
    // Delegates with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Bind an inflated view to a new, row-specific data binding.
   * This method could be used from within RecyclerView.ViewHolder.onCreateViewHolder(ViewGroup, int).
   *
   * @param view The view, which is used to bind data to.
   * @param component The DataBindingComponent which will be used to resolve binding adapters.
   * @return An instance of the binder class to be used to bind data to views in the given layout.
   */
  @Deprecated
  @NonNull
  public static CardviewShiftDetailBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The cast fails unless the view came from cardview_shift_detail.
    return (CardviewShiftDetailBinding)bind(component, view, R.layout.cardview_shift_detail);
  }
}
