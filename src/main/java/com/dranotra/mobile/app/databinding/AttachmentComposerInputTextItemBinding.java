/*
 * Typed handle on the input-text item layout, exposing its label TextView and its MentionsEditText
 * as final fields. Callers get one by inflating the layout through a static inflate overload, or
 * by calling bind on an already inflated root. The shorter overloads fill in the default
 * DataBindingComponent and defer to the deprecated ones. Those hand the layout resource to the
 * ViewDataBinding library helpers.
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
import com.linkedin.android.spyglass.ui.MentionsEditText;

public abstract class AttachmentComposerInputTextItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView importantLabel;

  @NonNull
  public final MentionsEditText inputField;

  /**
   * Subclasses pass in the views they located in the inflated tree. _localFieldCount is the number
   * of observable fields the binding tracks.
   */
  protected AttachmentComposerInputTextItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView importantLabel, MentionsEditText inputField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.importantLabel = importantLabel;
    this.inputField = inputField;
  }

  @NonNull
  public static AttachmentComposerInputTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentComposerInputTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AttachmentComposerInputTextItemBinding>inflateInternal(inflater, R.layout.attachment_composer_input_text_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the root gets no parent layout params until
   * a caller adds it to a container.
   */
  @NonNull
  public static AttachmentComposerInputTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentComposerInputTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AttachmentComposerInputTextItemBinding>inflateInternal(inflater, R.layout.attachment_composer_input_text_item, null, false, component);
  }

  /**
   * The view must be the root of attachment_composer_input_text_item. The cast relies on the
   * library returning a binding for that layout id.
   */
  public static AttachmentComposerInputTextItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttachmentComposerInputTextItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (AttachmentComposerInputTextItemBinding)bind(component, view, R.layout.attachment_composer_input_text_item);
  }
}
