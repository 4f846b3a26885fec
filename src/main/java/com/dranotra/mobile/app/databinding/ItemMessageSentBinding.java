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
import com.dranotra.mobile.app.common.widgets.FARecyclerView;

/**
 * Binding for the sent-message row. It mirrors the received row without a sender name or avatar,
 * so the two binding classes are not interchangeable.
 */
public abstract class ItemMessageSentBinding extends ViewDataBinding {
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

  /**
   * Root of the layout, filled from slot 0 of the mapped views.
   */
  @NonNull
  public final LinearLayout itemMessageSentContainer;

  @NonNull
  public final ConstraintLayout messageContainer;

  @NonNull
  public final LinearLayout messageContainerSent;

  @NonNull
  public final TextView messageTextView;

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
   * Arguments come in alphabetical field order; the subclass's slot casts must match this order
   * exactly.
   */
  protected ItemMessageSentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout attachmentContainer, TextView attachmentForwardedLabel,
      RecyclerView attachmentRecyclerView, TextView dateTextView, ImageView deletedMessageIcon,
      RecyclerView documentRecyclerView, RelativeLayout documentsContainer,
      FARecyclerView emojiRecyclerView, LinearLayout itemMessageSentContainer,
      ConstraintLayout messageContainer, LinearLayout messageContainerSent, TextView messageTextView,
      TextView replyAuthorName, View replyBackground, ImageView replyDeletedMessageIcon,
      View replyIndicator, TextView replyMessage, RelativeLayout replyMessageContainer,
      LinearLayout textContainer) {
    // Must precede the field assignments so the base class holds the root first.
    super(_bindingComponent, _root, _localFieldCount);
    this.attachmentContainer = attachmentContainer;
    this.attachmentForwardedLabel = attachmentForwardedLabel;
    this.attachmentRecyclerView = attachmentRecyclerView;
    this.dateTextView = dateTextView;
    this.deletedMessageIcon = deletedMessageIcon;
    this.documentRecyclerView = documentRecyclerView;
    this.documentsContainer = documentsContainer;
    this.emojiRecyclerView = emojiRecyclerView;
    this.itemMessageSentContainer = itemMessageSentContainer;
    this.messageContainer = messageContainer;
    this.messageContainerSent = messageContainerSent;
    this.messageTextView = messageTextView;
    this.replyAuthorName = replyAuthorName;
    this.replyBackground = replyBackground;
    this.replyDeletedMessageIcon = replyDeletedMessageIcon;
    this.replyIndicator = replyIndicator;
    this.replyMessage = replyMessage;
    this.replyMessageContainer = replyMessageContainer;
    this.textContainer = textContainer;
  }

  @NonNull
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. Pass false for attachToRoot when the adapter adds the
    // view.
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
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Bound to item_message_sent; the generic result is cast to this binding type.
    return ViewDataBinding.<ItemMessageSentBinding>inflateInternal(inflater, R.layout.item_message_sent, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved.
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
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMessageSentBinding>inflateInternal(inflater, R.layout.item_message_sent, null, false, component);
  }

  @NonNull
  public static ItemMessageSentBinding bind(@NonNull View view) {
    // Binds a view that is already inflated; it must have come from item_message_sent.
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
  public static ItemMessageSentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view's root tag marks this layout.
    return (ItemMessageSentBinding)bind(component, view, R.layout.item_message_sent);
  }
}
