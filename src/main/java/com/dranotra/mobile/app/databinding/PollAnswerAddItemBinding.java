/*
 * Gives typed access to the poll_answer_add_item layout, whose only exposed view is the TextView
 * answerAddBtn. Callers can inflate the layout fresh or wrap an existing view tree built from it.
 * The overloads without a component argument add DataBindingUtil's default component and then call
 * the deprecated overloads, which pass the layout id to ViewDataBinding.
 * PollAnswerAddItemBindingImpl sets the field from the first slot of its mapped array.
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

public abstract class PollAnswerAddItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView answerAddBtn;

    protected PollAnswerAddItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView answerAddBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        // Final, so the binding keeps the same TextView for its lifetime.
        this.answerAddBtn = answerAddBtn;
    }

    @NonNull
    public static PollAnswerAddItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PollAnswerAddItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The attachToRoot flag decides whether the TextView is added to root right away or only
        // takes its layout parameters.
        return ViewDataBinding.<PollAnswerAddItemBinding>inflateInternal(inflater, R.layout.poll_answer_add_item, root, attachToRoot, component);
    }

    @NonNull
    public static PollAnswerAddItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PollAnswerAddItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passing null as the parent returns the view detached and without parent layout
        // parameters.
        return ViewDataBinding.<PollAnswerAddItemBinding>inflateInternal(inflater, R.layout.poll_answer_add_item, null, false, component);
    }

    public static PollAnswerAddItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PollAnswerAddItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from poll_answer_add_item, since the layout id
        // picks the binding class.
        return (PollAnswerAddItemBinding)bind(component, view, R.layout.poll_answer_add_item);
    }
}
