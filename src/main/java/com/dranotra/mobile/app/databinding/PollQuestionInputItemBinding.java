/*
 * Gives typed access to the three views of the poll_question_input_item layout. The abstract class
 * holds final view references that a concrete subclass passes to the constructor. The static
 * inflate and bind methods let ViewDataBinding pick that subclass for the layout id; the overloads
 * without a component argument pass DataBindingUtil's default component, and the ones that take it
 * explicitly are deprecated.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class PollQuestionInputItemBinding extends ViewDataBinding {
  /**
   * Set once in the constructor and never reassigned, like the other view fields.
   */
  @NonNull
  public final TextView questionCharacterCount;

  @NonNull
  public final LinearLayout questionContainer;

  @NonNull
  public final EditText questionInputField;

  /**
   * The local field count goes to ViewDataBinding and sizes its observable tracking; the shown
   * subclass passes 0.
   */
  protected PollQuestionInputItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView questionCharacterCount, LinearLayout questionContainer, EditText questionInputField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.questionCharacterCount = questionCharacterCount;
    this.questionContainer = questionContainer;
    this.questionInputField = questionInputField;
  }

  /**
   * Builds a new view tree for the layout, adding it to root only when attachToRoot is true.
   */
  @NonNull
  public static PollQuestionInputItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PollQuestionInputItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which binding class inflateInternal creates, and the result is cast to
    // this type.
    return ViewDataBinding.<PollQuestionInputItemBinding>inflateInternal(inflater, R.layout.poll_question_input_item, root, attachToRoot, component);
  }

  @NonNull
  public static PollQuestionInputItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, so the view is created without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PollQuestionInputItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root stays detached and gets no layout
    // params from a parent.
    return ViewDataBinding.<PollQuestionInputItemBinding>inflateInternal(inflater, R.layout.poll_question_input_item, null, false, component);
  }

  public static PollQuestionInputItemBinding bind(@NonNull View view) {
    // Wraps a view that already exists instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PollQuestionInputItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from poll_question_input_item, because the layout id picks
    // the binding class whose result is cast here.
    return (PollQuestionInputItemBinding)bind(component, view, R.layout.poll_question_input_item);
  }
}
