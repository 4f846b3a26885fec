/*
 * Holds typed references to the nine required child views of the eula_popup layout, whose root
 * must be a FrameLayout. Callers either inflate the layout through one of the two inflate methods,
 * which both end in bind, or pass an already inflated view straight to bind. bind looks up each
 * view by id in a fixed order and either builds the binding or throws, naming the first id it
 * could not find.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotra.mobile.app.R;

/**
 * A view binding class for the layout file {@code R.layout.eula_popup}.
 */
public final class EulaPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button eulaButtonAccept;

  @NonNull
  public final Button eulaButtonReject;

  @NonNull
  public final LinearLayout eulaButtons;

  @NonNull
  public final TextView eulaExplanation;

  @NonNull
  public final LinearLayout eulaHeader;

  @NonNull
  public final WebView eulaWebview;

  @NonNull
  public final RelativeLayout popupLayout;

  @NonNull
  public final TextView statementPopupTitle;

  @NonNull
  public final ProgressBar webviewProgressBar;

  private EulaPopupBinding(@NonNull FrameLayout rootView, @NonNull Button eulaButtonAccept,
      @NonNull Button eulaButtonReject, @NonNull LinearLayout eulaButtons,
      @NonNull TextView eulaExplanation, @NonNull LinearLayout eulaHeader,
      @NonNull WebView eulaWebview, @NonNull RelativeLayout popupLayout,
      @NonNull TextView statementPopupTitle, @NonNull ProgressBar webviewProgressBar) {
    this.rootView = rootView;
    this.eulaButtonAccept = eulaButtonAccept;
    this.eulaButtonReject = eulaButtonReject;
    this.eulaButtons = eulaButtons;
    this.eulaExplanation = eulaExplanation;
    this.eulaHeader = eulaHeader;
    this.eulaWebview = eulaWebview;
    this.popupLayout = popupLayout;
    this.statementPopupTitle = statementPopupTitle;
    this.webviewProgressBar = webviewProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EulaPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EulaPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be built from it; attaching is
    // done by hand below, and attachToParent set to true with a null parent fails with a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.eula_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EulaPopupBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching, so when a view is null the break leaves id
    // naming that view; views are checked in this order and only the first missing one is
    // reported.
    missingId: {
      id = R.id.eula_button_accept;
      Button eulaButtonAccept = ViewBindings.findChildViewById(rootView, id);
      if (eulaButtonAccept == null) {
        break missingId;
      }

      id = R.id.eula_button_reject;
      Button eulaButtonReject = ViewBindings.findChildViewById(rootView, id);
      if (eulaButtonReject == null) {
        break missingId;
      }

      id = R.id.eula_buttons;
      LinearLayout eulaButtons = ViewBindings.findChildViewById(rootView, id);
      if (eulaButtons == null) {
        break missingId;
      }

      id = R.id.eula_explanation;
      TextView eulaExplanation = ViewBindings.findChildViewById(rootView, id);
      if (eulaExplanation == null) {
        break missingId;
      }

      id = R.id.eula_header;
      LinearLayout eulaHeader = ViewBindings.findChildViewById(rootView, id);
      if (eulaHeader == null) {
        break missingId;
      }

      id = R.id.eula_webview;
      WebView eulaWebview = ViewBindings.findChildViewById(rootView, id);
      if (eulaWebview == null) {
        break missingId;
      }

      id = R.id.popup_layout;
      RelativeLayout popupLayout = ViewBindings.findChildViewById(rootView, id);
      if (popupLayout == null) {
        break missingId;
      }

      id = R.id.statement_popup_title;
      TextView statementPopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (statementPopupTitle == null) {
        break missingId;
      }

      id = R.id.webview_progressBar;
      ProgressBar webviewProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (webviewProgressBar == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // given root is not a FrameLayout.
      return new EulaPopupBinding((FrameLayout) rootView, eulaButtonAccept, eulaButtonReject,
          eulaButtons, eulaExplanation, eulaHeader, eulaWebview, popupLayout, statementPopupTitle,
          webviewProgressBar);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the
    // missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
