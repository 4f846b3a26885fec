/*
 * Gives typed access to the views of the notification_badge_layout layout. Either inflate overload
 * builds the view tree and passes it to bind. bind casts the root, finds the unreadBadge text and
 * the unreadBell image by id, and throws if either one is absent.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotra.mobile.app.R;

public final class NotificationBadgeLayoutBinding implements ViewBinding {
  /**
   * Holds the same object as notificationBadgeLayout, because bind passes the root view for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout notificationBadgeLayout;

  @NonNull
  public final TextView unreadBadge;

  @NonNull
  public final ImageView unreadBell;

  private NotificationBadgeLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout notificationBadgeLayout, @NonNull TextView unreadBadge,
      @NonNull ImageView unreadBell) {
    this.rootView = rootView;
    this.notificationBadgeLayout = notificationBadgeLayout;
    this.unreadBadge = unreadBadge;
    this.unreadBell = unreadBell;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree, so the caller has to add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationBadgeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params from the
    // parent's type. Attaching is done separately, so bind always gets the layout's own root and
    // never the parent.
    View root = inflater.inflate(R.layout.notification_badge_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationBadgeLayoutBinding bind(@NonNull View rootView) {
    // A root that is not a RelativeLayout throws ClassCastException here, before any child is
    // looked up.
    RelativeLayout rootView_ = (RelativeLayout) rootView;

    // Look up each required child; on the first miss, report its id.
    int id;
    // A break out of this labelled block skips the return and falls through to the throw, with id
    // still set to the view that was not found.
    missingId: {
      id = R.id.unreadBadge;
      TextView unreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (unreadBadge == null) {
        break missingId;
      }

      id = R.id.unreadBell;
      ImageView unreadBell = ViewBindings.findChildViewById(rootView, id);
      if (unreadBell == null) {
        break missingId;
      }

      return new NotificationBadgeLayoutBinding((RelativeLayout) rootView, rootView_, unreadBadge,
          unreadBell);
    }
    // The resource name has the form package:id/entry, so a missing bell shows up in the message
    // as an entry named unreadBell.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
