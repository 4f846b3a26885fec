/*
 * Holds typed references to the six required child views of the eula_popup_justview layout, which
 * binds a single accept button and no reject button, explanation text or progress bar. Both
 * inflate methods end in bind, and bind may also be given a view inflated elsewhere; it resolves
 * each id in a fixed order and throws if any is absent.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotra.mobile.app.R;

/**
 * A view binding class for the layout file {@code R.layout.eula_popup_justview}.
 */
public final class EulaPopupJustviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button eulaButtonAcceptJustview;

  @NonNull
  public final LinearLayout eulaButtonsJustview;

  @NonNull
  public final LinearLayout eulaHeaderJustview;

  @NonNull
  public final WebView eulaWebviewJustview;

  @NonNull
  public final RelativeLayout popupLayoutJustview;

  @NonNull
  public final TextView statementPopupTitleJustview;

  private EulaPopupJustviewBinding(@NonNull FrameLayout rootView,
      @NonNull Button eulaButtonAcceptJustview, @NonNull LinearLayout eulaButtonsJustview,
      @NonNull LinearLayout eulaHeaderJustview, @NonNull WebView eulaWebviewJustview,
      @NonNull RelativeLayout popupLayoutJustview,
      @NonNull TextView statementPopupTitleJustview) {
    this.rootView = rootView;
    this.eulaButtonAcceptJustview = eulaButtonAcceptJustview;
    this.eulaButtonsJustview = eulaButtonsJustview;
    this.eulaHeaderJustview = eulaHeaderJustview;
    this.eulaWebviewJustview = eulaWebviewJustview;
    this.popupLayoutJustview = popupLayoutJustview;
    this.statementPopupTitleJustview = statementPopupTitleJustview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EulaPopupJustviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root with no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EulaPopupJustviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards means the returned root is
    // always the layout's own root; with attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.eula_popup_justview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EulaPopupJustviewBinding bind(@NonNull View rootView) {
    int id;
    // Every step writes id before its lookup, so breaking out on a null view leaves id set to that
    // view's id for the message below; when several views are missing, only the earliest in this
    // order is reported.
    missingId: {
      id = R.id.eula_button_accept_justview;
      Button eulaButtonAcceptJustview = ViewBindings.findChildViewById(rootView, id);
      if (eulaButtonAcceptJustview == null) {
        break missingId;
      }

      id = R.id.eula_buttons_justview;
      LinearLayout eulaButtonsJustview = ViewBindings.findChildViewById(rootView, id);
      if (eulaButtonsJustview == null) {
        break missingId;
      }

      id = R.id.eula_header_justview;
      LinearLayout eulaHeaderJustview = ViewBindings.findChildViewById(rootView, id);
      if (eulaHeaderJustview == null) {
        break missingId;
      }

      id = R.id.eula_webview_justview;
      WebView eulaWebviewJustview = ViewBindings.findChildViewById(rootView, id);
      if (eulaWebviewJustview == null) {
        break missingId;
      }

      id = R.id.popup_layout_justview;
      RelativeLayout popupLayoutJustview = ViewBindings.findChildViewById(rootView, id);
      if (popupLayoutJustview == null) {
        break missingId;
      }

      id = R.id.statement_popup_title_justview;
      TextView statementPopupTitleJustview = ViewBindings.findChildViewById(rootView, id);
      if (statementPopupTitleJustview == null) {
        break missingId;
      }

      // All six views were found; rootView must be a FrameLayout or this cast throws
      // ClassCastException.
      return new EulaPopupJustviewBinding((FrameLayout) rootView, eulaButtonAcceptJustview,
          eulaButtonsJustview, eulaHeaderJustview, eulaWebviewJustview, popupLayoutJustview,
          statementPopupTitleJustview);
    }
    // Converts the id to its resource name so the NullPointerException says which view the layout
    // lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
