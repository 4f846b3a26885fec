/*
 * Gives typed access to the notification_description_cell layout. Either inflate overload builds
 * the tree and passes it to bind. bind looks up the divider and the item_text text view by id and
 * throws if either one is missing.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotra.mobile.app.R;

public final class NotificationDescriptionCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView itemText;

  private NotificationDescriptionCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull TextView itemText) {
    this.rootView = rootView;
    this.divider = divider;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationDescriptionCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree that the caller must attach itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationDescriptionCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done separately so that bind
    // receives the cell's own root.
    View root = inflater.inflate(R.layout.notification_description_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationDescriptionCellBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first miss, report its id.
    int id;
    // A break leaves the labelled block with id set to the view that was not found, so the throw
    // below can name it.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after both children are found, so a missing
      // child is reported before a wrong root type.
      return new NotificationDescriptionCellBinding((ConstraintLayout) rootView, divider, itemText);
    }
    // The resource name comes back as package:id/entry, for example ending in id/item_text when
    // the text view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
