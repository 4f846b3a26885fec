/*
 * Holds typed, final references to the views that have ids in the item_message_received layout,
 * and offers static entry points that either inflate that layout or attach to a root view that is
 * already inflated. Every inflate overload ends in ViewDataBinding.inflateInternal, and every bind
 * overload ends in ViewDataBinding.bind. Both are keyed by R.layout.item_message_received and
 * return a concrete subclass whose constructor fills the fields. Overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent(). The fields are set once in the constructor,
 * so callers can read them as soon as inflate or bind returns.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.view.avatar.FlexAvatarView;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;

/**
 * Being abstract, it is only ever created through a subclass. That subclass decides which inflated
 * view goes into each field, and this class only stores them.
 */
public abstract class ItemMessageReceivedBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout attachmentContainer;

  @NonNull
  public final TextView attachmentForwardedLabel;

  @NonNull
  public final RecyclerView attachmentRecyclerView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final ImageView deletedMessageIcon;

  @NonNull
  public final RecyclerView documentRecyclerView;

  @NonNull
  public final RelativeLayout documentsContainer;

  @NonNull
  public final FARecyclerView emojiRecyclerView;

  @NonNull
  public final LinearLayout itemMessageReceivedContainer;

  /**
   * The sender name and profileImageView exist only in this received layout and have no
   * counterpart in ItemMessageSentBinding, so code shared by both rows cannot touch them.
   */
  @NonNull
  public final TextView itemMessageReceivedSenderName;

  @NonNull
  public final ConstraintLayout messageContainer;

  @NonNull
  public final LinearLayout messageContainerReceived;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final FlexAvatarView profileImageView;

  @NonNull
  public final TextView replyAuthorName;

  @NonNull
  public final View replyBackground;

  @NonNull
  public final ImageView replyDeletedMessageIcon;

  @NonNull
  public final View replyIndicator;

  @NonNull
  public final TextView replyMessage;

  @NonNull
  public final RelativeLayout replyMessageContainer;

  @NonNull
  public final LinearLayout textContainer;

  /**
   * Stores each view exactly as passed. The subclass supplies the views cast from its id-indexed
   * bindings array, so the argument order must match that call. Two same-typed parameters swapped
   * there, such as two of the several TextViews, would still compile and would bind the wrong
   * view. A _localFieldCount of 0 tells the base class that no fields are observed.
   */
  protected ItemMessageReceivedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout attachmentContainer, TextView attachmentForwardedLabel,
      RecyclerView attachmentRecyclerView, TextView dateTextView, ImageView deletedMessageIcon,
      RecyclerView documentRecyclerView, RelativeLayout documentsContainer,
      FARecyclerView emojiRecyclerView, LinearLayout itemMessageReceivedContainer,
      TextView itemMessageReceivedSenderName, ConstraintLayout messageContainer,
      LinearLayout messageContainerReceived, TextView messageTextView,
      FlexAvatarView profileImageView, TextView replyAuthorName, View replyBackground,
      ImageView replyDeletedMessageIcon, View replyIndicator, TextView replyMessage,
      RelativeLayout replyMessageContainer, LinearLayout textContainer) {
    // Must run first, as Java requires; the base class keeps the binding component and the root.
    super(_bindingComponent, _root, _localFieldCount);
    this.attachmentContainer = attachmentContainer;
    this.attachmentForwardedLabel = attachmentForwardedLabel;
    this.attachmentRecyclerView = attachmentRecyclerView;
    this.dateTextView = dateTextView;
    this.deletedMessageIcon = deletedMessageIcon;
    this.documentRecyclerView = documentRecyclerView;
    this.documentsContainer = documentsContainer;
    this.emojiRecyclerView = emojiRecyclerView;
    this.itemMessageReceivedContainer = itemMessageReceivedContainer;
    this.itemMessageReceivedSenderName = itemMessageReceivedSenderName;
    this.messageContainer = messageContainer;
    this.messageContainerReceived = messageContainerReceived;
    this.messageTextView = messageTextView;
    this.profileImageView = profileImageView;
    this.replyAuthorName = replyAuthorName;
    this.replyBackground = replyBackground;
    this.replyDeletedMessageIcon = replyDeletedMessageIcon;
    this.replyIndicator = replyIndicator;
    this.replyMessage = replyMessage;
    this.replyMessageContainer = replyMessageContainer;
    this.textContainer = textContainer;
  }

  /**
   * A parent with attachToRoot false lets the inflater apply the parent's layout params to the
   * root without adding it, which is what a RecyclerView adapter needs for item views; true adds
   * the root to the parent at once.
   */
  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used
   * by the androidx.databinding library to provide DataBindingComponents
   * for two-way data binding. Use the other variant of inflate(LayoutInflater,
   * ViewGroup, boolean, DataBindingComponent) to provide your own
   * implementation of the component.
   */
  @Deprecated
  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and hands the root to the data binding mapper, which returns the binding
    // for R.layout.item_message_received; the type argument only fixes the static type.
    return ViewDataBinding.<ItemMessageReceivedBinding>inflateInternal(inflater, R.layout.item_message_received, root, attachToRoot, component);
  }

  /**
   * With no parent, the root's layout_width and layout_height are not applied, because the
   * inflater has no container to build layout params from.
   */
  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used
   * by the androidx.databinding library to provide DataBindingComponents
   * for two-way data binding. Use the other variant of inflate(LayoutInflater
   * , DataBindingComponent) to provide your own implementation of the component.
   */
  @Deprecated
  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Takes the same parent-less path: null root and attachToRoot false.
    return ViewDataBinding.<ItemMessageReceivedBinding>inflateInternal(inflater, R.layout.item_message_received, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_message_received, for example in a ViewHolder. The
   * view must be that layout's root, because the lookup is keyed by this layout id.
   */
  @NonNull
  public static ItemMessageReceivedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used
   * by the androidx.databinding library to provide DataBindingComponents
   * for two-way data binding. Use the other variant of bind(View, DataBindingComponent)
   * to provide your own implementation of the component.
   */
  @Deprecated
  @NonNull
  public static ItemMessageReceivedBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a ViewDataBinding, so the cast narrows it to this type.
    return (ItemMessageReceivedBinding)bind(component, view, R.layout.item_message_received);
  }
}
