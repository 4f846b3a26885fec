/*
 * Abstract binding for the files cell layout. It exposes the question title and description, an
 * answer text view, a FARecyclerView named attachmentList and the root LinearLayout as final
 * public fields that the subclass constructor fills. Its static inflate and bind overloads all
 * pass the files cell layout id to ViewDataBinding's helpers. The ones without a component use
 * DataBindingUtil's default component and forward to the deprecated overloads that take it.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;

public abstract class FormPublishedFilesCellBinding extends ViewDataBinding {
    @NonNull
    public final TextView answerTextField;

    @NonNull
    public final FARecyclerView attachmentList;

    @NonNull
    public final TextView questionDescription;

    @NonNull
    public final TextView questionTitle;

    @NonNull
    public final LinearLayout rootView;

    /**
     * Views arrive in the order the fields are declared, and subclasses must cast their slots to
     * match.
     */
    protected FormPublishedFilesCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView answerTextField, FARecyclerView attachmentList, TextView questionDescription, TextView questionTitle, LinearLayout rootView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.answerTextField = answerTextField;
        this.attachmentList = attachmentList;
        this.questionDescription = questionDescription;
        this.questionTitle = questionTitle;
        this.rootView = rootView;
    }

    @NonNull
    @Deprecated
    public static FormPublishedFilesCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Passes root and attachToRoot straight to inflation with the files cell layout.
        return ViewDataBinding.<FormPublishedFilesCellBinding>inflateInternal(inflater, R.layout.form_published_files_cell, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FormPublishedFilesCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Builds the view with no parent and leaves it detached.
        return ViewDataBinding.<FormPublishedFilesCellBinding>inflateInternal(inflater, R.layout.form_published_files_cell, null, false, component);
    }

    @NonNull
    public static FormPublishedFilesCellBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards to the deprecated two-argument overload with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FormPublishedFilesCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Forwards to the four-argument overload with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FormPublishedFilesCellBinding bind(@NonNull View view) {
        // Forwards to the deprecated two-argument bind with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FormPublishedFilesCellBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view having been inflated from form_published_files_cell.
        return (FormPublishedFilesCellBinding) bind(component, view, R.layout.form_published_files_cell);
    }
}
