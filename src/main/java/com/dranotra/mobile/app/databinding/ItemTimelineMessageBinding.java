/*
 * Holds typed references to the timeline message card layout. These are its plain views plus six
 * nested bindings: five for included layouts (link preview, file attachment list, poll list,
 * message footer, button footer) and one for messageTop. Static factories inflate
 * R.layout.item_timeline_message or bind an existing view through ViewDataBinding, using
 * DataBindingUtil's default component when none is given. Views inside the nested layouts are
 * reached through their bindings, for example linkPreviewLayout.previewTitle, not through fields
 * on this class.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotra.mobile.app.R;

@SuppressWarnings("unchecked")
public abstract class ItemTimelineMessageBinding extends ViewDataBinding {
  @NonNull
  public final View bottomSpace;

  /**
   * Binding of an included layout, through which its views are reached. The concrete binding links
   * it to this one for invalidation, pending checks and rebinding.
   */
  @NonNull
  public final ComponentTimelineButtonFooterBinding buttonFooter;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ComponentFileAttachmentListBinding fileListComponent;

  /**
   * Same class as the standalone link-preview binding. Here it is created for the included layout
   * inside the message card.
   */
  @NonNull
  public final ItemTimelineLinkPreviewBinding linkPreviewLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final ComponentTimelineMessageFooterBinding messageFooter;

  @NonNull
  public final LinearLayout messageTextContainer;

  /**
   * Built by binding a mapped view rather than by the include table. As a result, this binding's
   * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings never reach it.
   */
  @NonNull
  public final ComponentTimelineMessageTopBinding messageTop;

  @NonNull
  public final ComponentPollListBinding pollListComponent;

  @NonNull
  public final TextView readMoreButton;

  @NonNull
  public final RecyclerView recyclerViewAttachment;

  @NonNull
  public final TextView transitionLabel;

  @NonNull
  public final LinearLayout translationContainer;

  @NonNull
  public final View translationDotDivider;

  @NonNull
  public final ImageView translationSettingsIcon;

  /**
   * The concrete binding passes 5 as the local field count, one for each included binding it
   * observes. The remaining arguments are stored as given.
   */
  protected ItemTimelineMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomSpace, ComponentTimelineButtonFooterBinding buttonFooter, CardView cardView,
      ComponentFileAttachmentListBinding fileListComponent,
      ItemTimelineLinkPreviewBinding linkPreviewLayout, TextView message,
      ComponentTimelineMessageFooterBinding messageFooter, LinearLayout messageTextContainer,
      ComponentTimelineMessageTopBinding messageTop, ComponentPollListBinding pollListComponent,
      TextView readMoreButton, RecyclerView recyclerViewAttachment, TextView transitionLabel,
      LinearLayout translationContainer, View translationDotDivider,
      ImageView translationSettingsIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSpace = bottomSpace;
    this.buttonFooter = buttonFooter;
    this.cardView = cardView;
    this.fileListComponent = fileListComponent;
    this.linkPreviewLayout = linkPreviewLayout;
    this.message = message;
    this.messageFooter = messageFooter;
    this.messageTextContainer = messageTextContainer;
    this.messageTop = messageTop;
    this.pollListComponent = pollListComponent;
    this.readMoreButton = readMoreButton;
    this.recyclerViewAttachment = recyclerViewAttachment;
    this.transitionLabel = transitionLabel;
    this.translationContainer = translationContainer;
    this.translationDotDivider = translationDotDivider;
    this.translationSettingsIcon = translationSettingsIcon;
  }

  @NonNull
  public static ItemTimelineMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root provides layout parameters. The new view is attached to it only when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTimelineMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated overload that all parent-taking inflate calls reach.
    return ViewDataBinding.<ItemTimelineMessageBinding>inflateInternal(inflater, R.layout.item_timeline_message, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTimelineMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTimelineMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated card is detached and gets no container layout
    // parameters.
    return ViewDataBinding.<ItemTimelineMessageBinding>inflateInternal(inflater, R.layout.item_timeline_message, null, false, component);
  }

  public static ItemTimelineMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTimelineMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The library checks the view's layout tag against this layout id before the cast.
    return (ItemTimelineMessageBinding)bind(component, view, R.layout.item_timeline_message);
  }
}
