/*
 * Finds and holds three child views of the help link row under a LinearLayout root, using plain
 * view binding with no variables or rebinding. Both inflate overloads end in bind, which looks
 * each view up by id in a fixed order and stops at the first one it cannot find. Because the
 * constructor is private, any instance has every field non-null.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotra.mobile.app.R;

public final class HelpLinkRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linkContainer;

  @NonNull
  public final ImageView linkIcon;

  @NonNull
  public final TextView linkTitle;

  /**
   * Reached only from bind, after all three lookups have succeeded.
   */
  private HelpLinkRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linkContainer,
      @NonNull ImageView linkIcon, @NonNull TextView linkTitle) {
    this.rootView = rootView;
    this.linkContainer = linkContainer;
    this.linkIcon = linkIcon;
    this.linkTitle = linkTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpLinkRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached row; the caller must add getRoot() to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpLinkRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching here would make inflate return
    // the parent instead of the row, so attaching is a separate step.
    View root = inflater.inflate(R.layout.help_link_row, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpLinkRowBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the first view that was
    // missing.
    int id;
    missingId: {
      id = R.id.link_container;
      // Searches the descendants of rootView, not rootView itself.
      LinearLayout linkContainer = ViewBindings.findChildViewById(rootView, id);
      if (linkContainer == null) {
        break missingId;
      }

      id = R.id.link_icon;
      ImageView linkIcon = ViewBindings.findChildViewById(rootView, id);
      if (linkIcon == null) {
        break missingId;
      }

      id = R.id.link_title;
      TextView linkTitle = ViewBindings.findChildViewById(rootView, id);
      if (linkTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new HelpLinkRowBinding((LinearLayout) rootView, linkContainer, linkIcon, linkTitle);
    }
    // Example: if link_icon is absent, id still equals R.id.link_icon here, and the exception
    // message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
