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
public abstract class CardviewEditableProfileBinding extends ViewDataBinding {
  /**
   * The constructor takes the views in alphabetical order by field name, which differs from the
   * layout order in the Impl's slot map. The Impl's casts must keep both orders matched.
   */
  protected CardviewEditableProfileBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final TextInputEditText inputEmail,
      final TextInputEditText inputFirstName, final TextInputEditText inputLastName,
      final TextInputLayout inputLayoutEmail, final TextInputLayout inputLayoutFirstname,
      final TextInputLayout inputLayoutLastname, final TextInputLayout inputLayoutPhonenumber,
      final TextInputEditText inputPhoneNumber, final Button saveProfileButton) {
    // The Impl passes 0 as the local field count, so none of the nine views is tied to an
    // observable field.
    super(_bindingComponent, _root, _localFieldCount);
    this.inputEmail = inputEmail;
    this.inputFirstName = inputFirstName;
    this.inputLastName = inputLastName;
    this.inputLayoutEmail = inputLayoutEmail;
    this.inputLayoutFirstname = inputLayoutFirstname;
    this.inputLayoutLastname = inputLayoutLastname;
    this.inputLayoutPhonenumber = inputLayoutPhonenumber;
    this.inputPhoneNumber = inputPhoneNumber;
    this.saveProfileButton = saveProfileButton;
  }

  /**
   * The input fields in the form
   */
  public final TextInputEditText inputEmail;

  /**
   * The input fields in the form
   */
  public final TextInputEditText inputFirstName;

  /**
   * The input fields in the form
   */
  public final TextInputEditText inputLastName;

  /**
   * This class holds the email object linking
   * the User input from the {@link TextInputEditText} with the
   * {@link TextInputLayout}
   */
  public final TextInputLayout inputLayoutEmail;

  /**
   * This class holds the first name object linking
   * the User input from the {@link TextInputEditText} with the
   * {@link TextInputLayout}
   */
  public final TextInputLayout inputLayoutFirstname;

  /**
   * This class holds the last name object linking
   * the User input from the {@link TextInputEditText} with the
   * {@link TextInputLayout}
   */
  public final TextInputLayout inputLayoutLastname;

  /**
   * This class holds the phone number object linking
   * the User input from the {@link TextInputEditText} with the
   * {@link TextInputLayout}
   */
  public final TextInputLayout inputLayoutPhonenumber;

  /**
   * The input fields in the form
   */
  public final TextInputEditText inputPhoneNumber;

  /**
   * A button to save and send the entered data
   */
  public final Button saveProfileButton;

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
  public static CardviewEditableProfileBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Delegates with the default DataBindingComponent, so all profile cards use the same binding
    // adapters.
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
  public static CardviewEditableProfileBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent,
      @Nullable final Object component) {
    // Uses cardview_editable_profile. The returned type is right only while that layout's
    // generated binding is this class.
    return ViewDataBinding.<CardviewEditableProfileBinding>inflateInternal(inflater, R.layout.cardview_editable_profile, parent, attachToParent, component);
  }

  /**
   * Inflate a new, row-specific data binding without a parent view group.
   * This method could be used from within RecyclerView.ViewHolder.onCreateViewHolder(ViewGroup, int).
   *
   * @param inflater The LayoutInflater used to inflate the view.
   * @return An instance of the binder class to be used to bind data to views in the given layout.
   */
  @NonNull
  public static CardviewEditableProfileBinding inflate(@NonNull final LayoutInflater inflater) {
    // Delegates with the default component and no parent, so the XML layout params on the root are
    // ignored until the view is attached.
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
  public static CardviewEditableProfileBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Passes a null parent and false for attach, because there is nothing to attach to.
    return ViewDataBinding.<CardviewEditableProfileBinding>inflateInternal(inflater, R.layout.cardview_editable_profile, null, false, component);
  }

  /**
   * Bind an inflated view to a new, row-specific data binding.
   * This method could be used from within RecyclerView.ViewHolder.onCreateViewHolder(ViewGroup, int).
   *
   * @param view The view, which is used to bind data to.
   * @return An instance of the binder class to be used to bind data to views in the given layout.
   */
  @NonNull
  public static CardviewEditableProfileBinding bind(@NonNull final View view) {
    // Same as the two-argument bind, using the default component.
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
  public static CardviewEditableProfileBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // Throws ClassCastException if the view did not come from cardview_editable_profile.
    return (CardviewEditableProfileBinding)bind(component, view, R.layout.cardview_editable_profile);
  }
}
