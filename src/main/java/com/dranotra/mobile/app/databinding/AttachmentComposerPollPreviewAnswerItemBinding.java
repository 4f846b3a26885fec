/*
 * Typed handle on the poll preview answer item layout, exposing its answerLabel TextView. Callers
 * get one from a static inflate overload, or from bind on an already inflated root. Overloads
 * without a component pass the default DataBindingComponent to the deprecated forms, which call
 * the ViewDataBinding library with the layout resource.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class AttachmentComposerPollPreviewAnswerItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView answerLabel;

  /**
   * The subclass supplies the label it found by id. _localFieldCount tells the base class how many
   * observable fields to track.
   */
  protected AttachmentComposerPollPreviewAnswerItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView answerLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answerLabel = answerLabel;
  }

  @NonNull
  public static AttachmentComposerPollPreviewAnswerItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentComposerPollPreviewAnswerItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot true, the tree is added to root. Otherwise root, if given, only supplies
    // layout params.
    return ViewDataBinding.<AttachmentComposerPollPreviewAnswerItemBinding>inflateInternal(inflater, R.layout.attachment_composer_poll_preview_answer_item, root, attachToRoot, component);
  }

  @NonNull
  public static AttachmentComposerPollPreviewAnswerItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentComposerPollPreviewAnswerItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<AttachmentComposerPollPreviewAnswerItemBinding>inflateInternal(inflater, R.layout.attachment_composer_poll_preview_answer_item, null, false, component);
  }

  /**
   * Expects the root of the poll preview answer item layout, and may return a binding already
   * stored on it.
   */
  public static AttachmentComposerPollPreviewAnswerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttachmentComposerPollPreviewAnswerItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (AttachmentComposerPollPreviewAnswerItemBinding)bind(component, view, R.layout.attachment_composer_poll_preview_answer_item);
  }
}
