/*
 * Gives typed access to the six views of the timeline network-birthday card layout. It also
 * provides static factories to inflate that layout or wrap a view that is already inflated. All
 * inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.item_timeline_network_birthday, and both bind overloads end in ViewDataBinding.bind
 * with the same id. Overloads without a component supply DataBindingUtil's default one. The
 * returned object is the concrete binding that the library builds for this layout.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

@SuppressWarnings("unchecked")
public abstract class ItemTimelineNetworkBirthdayBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView chevronRight;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final ImageView profileImageView;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final ImageView shield;

  /**
   * Parameters run alphabetically by field name. The concrete binding assigns the mapped views to
   * them, and the local field count sizes the base class's table of observed fields.
   */
  protected ItemTimelineNetworkBirthdayBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardView, ImageView chevronRight, TextView primaryText,
      ImageView profileImageView, TextView secondaryText, ImageView shield) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.chevronRight = chevronRight;
    this.primaryText = primaryText;
    this.profileImageView = profileImageView;
    this.secondaryText = secondaryText;
    this.shield = shield;
  }

  @NonNull
  public static ItemTimelineNetworkBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters for the card. The card is added to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTimelineNetworkBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated overload that every parent-taking inflate call reaches, with the given or the
    // default component.
    return ViewDataBinding.<ItemTimelineNetworkBirthdayBinding>inflateInternal(inflater, R.layout.item_timeline_network_birthday, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTimelineNetworkBirthdayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTimelineNetworkBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the card stays detached and gets no layout parameters from a
    // container.
    return ViewDataBinding.<ItemTimelineNetworkBirthdayBinding>inflateInternal(inflater, R.layout.item_timeline_network_birthday, null, false, component);
  }

  public static ItemTimelineNetworkBirthdayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTimelineNetworkBirthdayBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library checks the view's layout tag against this layout id, and the cast depends on
    // that check passing.
    return (ItemTimelineNetworkBirthdayBinding)bind(component, view, R.layout.item_timeline_network_birthday);
  }
}
