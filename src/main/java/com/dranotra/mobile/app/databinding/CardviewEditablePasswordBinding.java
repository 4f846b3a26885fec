package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A complete set of data bindings, corresponding to the layout file.
 * A new object of this class is inflated from the inflate methods.
 */
public abstract class CardviewEditablePasswordBinding extends ViewDataBinding {
  /**
   * The three views arrive already resolved by the Impl subclass, which maps them by the indexes
   * it registers for the layout's view ids; this class only stores them.
   */
  protected CardviewEditablePasswordBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final TextInputLayout inputLayoutPassword,
      final TextInputEditText inputPassword, final Button savePasswordButton) {
    // The local field count is the number of observable fields the binding watches for changes;
    // the Impl passes 0, so nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.inputLayoutPassword = inputLayoutPassword;
    this.inputPassword = inputPassword;
    this.savePasswordButton = savePasswordButton;
  }

  /**
   * The input fields in the form
   */
  public final TextInputEditText inputPassword;

  /**
   * This class holds the password object linking
   * the User input from the {@link TextInputEditText} with the
   * {@link TextInputLayout}
   */
  public final TextInputLayout inputLayoutPassword;

  /**
   * A button to save and send the entered data
   */
  public final Button savePasswordButton;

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
  public static CardviewEditablePasswordBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Delegates with the app-wide default component, so binding adapters resolve the same way as
    // in every other binding.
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
  public static CardviewEditablePasswordBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent,
      @Nullable final Object component) {
    // The layout resource here fixes which concrete binding class comes back; pointing it at
    // another layout makes the generic type wrong at runtime.
    return ViewDataBinding.<CardviewEditablePasswordBinding>inflateInternal(inflater, R.layout.cardview_editable_password, parent, attachToParent, component);
  }

  /**
   * Inflate a new, row-specific data binding without a parent view group.
   * This method could be used from within RecyclerView.ViewHolder.onCreateViewHolder(ViewGroup, int).
   *
   * @param inflater The LayoutInflater used to inflate the view.
   * @return An instance of the binder class to be used to bind data to views in the given layout.
   */
  @NonNull
  public static CardviewEditablePasswordBinding inflate(@NonNull final LayoutInflater inflater) {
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
  public static CardviewEditablePasswordBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // With no parent, the root's layout params from the XML are not applied until the caller adds
    // the view to a container.
    return ViewDataBinding.<CardviewEditablePasswordBinding>inflateInternal(inflater, R.layout.cardview_editable_password, null, false, component);
  }

  /**
   * Bind an inflated view to a new, row-specific data binding.
   * This method could be used from within RecyclerView.ViewHolder.onCreateViewHolder(ViewGroup, int).
   *
   * @param view The view, which is used to bind data to.
   * @return An instance of the binder class to be used to bind data to views in the given layout.
   */
  @NonNull
  public static CardviewEditablePasswordBinding bind(@NonNull final View view) {
    // Delegates with the default component, so this behaves like the two-argument form.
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
  public static CardviewEditablePasswordBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The cast holds only if the view was inflated from cardview_editable_password; a view from
    // another layout fails the cast.
    return (CardviewEditablePasswordBinding)bind(component, view, R.layout.cardview_editable_password);
  }
}
