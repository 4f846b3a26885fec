package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotra.mobile.app.R;

/**
 * A complete set of data bindings, corresponding to the layout file.
 * A new object of this class is inflated from the inflate methods.
 */
public abstract class CardviewScheduleBinding extends ViewDataBinding {
  /**
   * The views arrive in alphabetical order by field name. The Impl's slot casts must match it: the
   * date text is slot 1, the list is slot 3, and the week text is slot 2.
   */
  protected CardviewScheduleBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final TextView datePeriodTextView,
      final RecyclerView recyclerView, final TextView weekTextView) {
    // A local field count of 0 is passed by the Impl, so no observable fields are tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.datePeriodTextView = datePeriodTextView;
    this.recyclerView = recyclerView;
    this.weekTextView = weekTextView;
  }

  /**
   * Plain TextView with no binding expression; callers set its text directly.
   */
  public final TextView datePeriodTextView;

  /**
   * Adapter and layout manager are left to callers; the binding does not set them.
   */
  public final RecyclerView recyclerView;

  public final TextView weekTextView;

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
  public static CardviewScheduleBinding inflate(@NonNull final LayoutInflater inflater,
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
  public static CardviewScheduleBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent,
      @Nullable final Object component) {
    // The returned binding is tied to cardview_schedule; another layout id yields a different
    // class.
    return ViewDataBinding.<CardviewScheduleBinding>inflateInternal(inflater, R.layout.cardview_schedule, parent, attachToParent, component);
  }

  /**
   * Inflate a new, row-specific data binding without a parent view group.
   * This method could be used from within RecyclerView.ViewHolder.onCreateViewHolder(ViewGroup, int).
   *
   * @param inflater The LayoutInflater used to inflate the view.
   * @return An instance of the binder class to be used to bind data to views in the given layout.
   */
  @NonNull
  public static CardviewScheduleBinding inflate(@NonNull final LayoutInflater inflater) {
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
  public static CardviewScheduleBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // A null parent needs false for attach.
    return ViewDataBinding.<CardviewScheduleBinding>inflateInternal(inflater, R.layout.cardview_schedule, null, false, component);
  }

  /**
   * Bind an inflated view to a new, row-specific data binding.
   * This method could be used from within RecyclerView.ViewHolder.onCreateViewHolder(ViewGroup, int).
   *
   * @param view The view, which is used to bind data to.
   * @return An instance of the binder class to be used to bind data to views in the given layout.
   */
  @NonNull
  public static CardviewScheduleBinding bind(@NonNull final View view) {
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
  public static CardviewScheduleBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The cast fails for views not inflated from cardview_schedule.
    return (CardviewScheduleBinding)bind(component, view, R.layout.cardview_schedule);
  }
}
