/*
 * Binds the top_chip_message layout and exposes its message chip as a non-null TextView field.
 * Callers inflate the layout, into a parent or detached, or bind a root view already inflated from
 * it. The shortcut overloads take DataBindingUtil's default component and delegate to the ones
 * with an explicit component, which pass the layout id to ViewDataBinding. The subclass assigns
 * the chip through the protected constructor.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class TopChipMessageBinding extends ViewDataBinding {
  /**
   * Final and assigned in the constructor, so it stays tied to this inflation's view.
   */
  @NonNull
  public final TextView newMessageChip;

  protected TopChipMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView newMessageChip) {
    // Hands component, root and an observable-field count to the base class before storing the
    // chip.
    super(_bindingComponent, _root, _localFieldCount);
    this.newMessageChip = newMessageChip;
  }

  @NonNull
  public static TopChipMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Attach behaviour follows LayoutInflater: with true and a non-null root, the view is added to
    // that root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TopChipMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TopChipMessageBinding>inflateInternal(inflater, R.layout.top_chip_message, root, attachToRoot, component);
  }

  @NonNull
  public static TopChipMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TopChipMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attach false, so the root comes back unattached.
    return ViewDataBinding.<TopChipMessageBinding>inflateInternal(inflater, R.layout.top_chip_message, null, false, component);
  }

  public static TopChipMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TopChipMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only fits a view whose layout is top_chip_message.
    return (TopChipMessageBinding)bind(component, view, R.layout.top_chip_message);
  }
}
