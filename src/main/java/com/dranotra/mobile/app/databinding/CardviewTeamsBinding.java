package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
public abstract class CardviewTeamsBinding extends ViewDataBinding {
  /**
   * Views arrive as the list then the icon, which is the reverse of their slots (2 and 1). The
   * Impl's casts must keep that pairing.
   */
  protected CardviewTeamsBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final RecyclerView recyclerView, final ImageView teamIcon) {
    // The Impl passes 0, so nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.teamIcon = teamIcon;
  }

  /**
   * Adapter and layout manager are left to callers.
   */
  public final RecyclerView recyclerView;

  /**
   * The binding sets no image here; callers load it.
   */
  public final ImageView teamIcon;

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
  public static CardviewTeamsBinding inflate(@NonNull final LayoutInflater inflater,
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
  public static CardviewTeamsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent,
      @Nullable final Object component) {
    // Inflates cardview_teams; the type holds only for that layout.
    return ViewDataBinding.<CardviewTeamsBinding>inflateInternal(inflater, R.layout.cardview_teams, parent, attachToParent, component);
  }

  /**
   * Inflate a new, row-specific data binding without a parent view group.
   * This method could be used from within RecyclerView.ViewHolder.onCreateViewHolder(ViewGroup, int).
   *
   * @param inflater The LayoutInflater used to inflate the view.
   * @return An instance of the binder class to be used to bind data to views in the given layout.
   */
  @NonNull
  public static CardviewTeamsBinding inflate(@NonNull final LayoutInflater inflater) {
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
  public static CardviewTeamsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // A null parent needs false for attach.
    return ViewDataBinding.<CardviewTeamsBinding>inflateInternal(inflater, R.layout.cardview_teams, null, false, component);
  }

  /**
   * Bind an inflated view to a new, row-specific data binding.
   * This method could be used from within RecyclerView.ViewHolder.onCreateViewHolder(ViewGroup, int).
   *
   * @param view The view, which is used to bind data to.
   * @return An instance of the binder class to be used to bind data to views in the given layout.
   */
  @NonNull
  public static CardviewTeamsBinding bind(@NonNull final View view) {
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
  public static CardviewTeamsBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The cast fails for views not inflated from cardview_teams.
    return (CardviewTeamsBinding)bind(component, view, R.layout.cardview_teams);
  }
}
