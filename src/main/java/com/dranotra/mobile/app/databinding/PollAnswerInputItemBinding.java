/*
 * Gives typed access to four views of the poll_answer_input_item layout: a container LinearLayout,
 * an EditText for the answer, a TextView for a character count and an ImageView used as a remove
 * icon. Callers either inflate the layout or wrap a view tree that was already inflated from it.
 * Each overload without a component argument looks up DataBindingUtil's default component and
 * forwards to its deprecated counterpart, which passes R.layout.poll_answer_input_item to
 * ViewDataBinding. The four fields are set once by the constructor and read directly by callers.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class PollAnswerInputItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView answerCharacterCount;
    /**
     * The LinearLayout with this name; the binding's top view is reached through getRoot, which
     * may be a different view.
     */
    @NonNull
    public final LinearLayout answerContainer;
    @NonNull
    public final EditText answerInputField;
    @NonNull
    public final ImageView answerRemoveIcon;

    /**
     * The views are taken in alphabetical order of field name, so a subclass must pass them in
     * that same order or the casts above put the wrong view in a field.
     */
    protected PollAnswerInputItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView answerCharacterCount, LinearLayout answerContainer, EditText answerInputField,
            ImageView answerRemoveIcon) {
        // The base constructor runs before any field is set, so the base class cannot reach these
        // four views while it is being built.
        super(_bindingComponent, _root, _localFieldCount);
        this.answerCharacterCount = answerCharacterCount;
        this.answerContainer = answerContainer;
        this.answerInputField = answerInputField;
        // All four fields are final, so a binding's view references stay fixed after this point.
        this.answerRemoveIcon = answerRemoveIcon;
    }

    @NonNull
    public static PollAnswerInputItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot) {
        // The short form uses DataBindingUtil's default component, which is the usual way to call
        // this.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PollAnswerInputItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the row is added to root as a child; with false, root only
        // supplies layout parameters for the top view.
        return ViewDataBinding.<PollAnswerInputItemBinding>inflateInternal(inflater, R.layout.poll_answer_input_item, root, attachToRoot, component);
    }

    @NonNull
    public static PollAnswerInputItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PollAnswerInputItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent the returned view is detached and has no layout parameters from a
        // container.
        return ViewDataBinding.<PollAnswerInputItemBinding>inflateInternal(inflater, R.layout.poll_answer_input_item, null, false, component);
    }

    public static PollAnswerInputItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PollAnswerInputItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from poll_answer_input_item, since the layout id
        // picks the binding class.
        return (PollAnswerInputItemBinding)bind(component, view, R.layout.poll_answer_input_item);
    }
}
