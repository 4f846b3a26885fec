/*
 * Gives typed access to the card and label inside the side_chip_message layout, whose root must be
 * a LinearLayout. Both inflate overloads inflate the layout and then pass the root to bind. bind
 * looks up each required child by id and builds the holder only when both are found. If either is
 * absent it throws and names the first id that failed.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotra.mobile.app.R;

public final class SideChipMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView label;

  private SideChipMessageBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SideChipMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideChipMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that the inflated root, not the parent, is returned. Attaching
    // is done by hand just below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.side_chip_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideChipMessageBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block sends each failed lookup to one shared error path, with id still holding
    // the id that was not found. For example, a found card but a missing label leaves id equal to
    // R.id.label.
    missingId: {
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type raises
      // ClassCastException here.
      return new SideChipMessageBinding((LinearLayout) rootView, cardView, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
