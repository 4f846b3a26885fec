/*
 * Abstract binding for the generic question cell layout. It exposes four TextViews (answer,
 * description, timezone label and title) and the root LinearLayout as final public fields set once
 * by a subclass constructor. Its static inflate and bind overloads all hand the generic cell
 * layout id to ViewDataBinding's helpers. The overloads without a component pass DataBindingUtil's
 * default component on to the deprecated ones.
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

public abstract class FormPublishedGenericCellBinding extends ViewDataBinding {
    @NonNull
    public final TextView answerTextField;

    @NonNull
    public final TextView questionDescription;

    @NonNull
    public final TextView questionTimezoneLabel;

    @NonNull
    public final TextView questionTitle;

    @NonNull
    public final LinearLayout rootView;

    /**
     * The four TextViews share one type, so a subclass that passes them in the wrong order
     * compiles but binds the wrong views.
     */
    protected FormPublishedGenericCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView answerTextField, TextView questionDescription, TextView questionTimezoneLabel, TextView questionTitle, LinearLayout rootView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.answerTextField = answerTextField;
        this.questionDescription = questionDescription;
        this.questionTimezoneLabel = questionTimezoneLabel;
        this.questionTitle = questionTitle;
        this.rootView = rootView;
    }

    @NonNull
    @Deprecated
    public static FormPublishedGenericCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Passes root and attachToRoot straight to inflation with the generic cell layout.
        return ViewDataBinding.<FormPublishedGenericCellBinding>inflateInternal(inflater, R.layout.form_published_generic_cell, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FormPublishedGenericCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Builds the view with no parent and leaves it detached.
        return ViewDataBinding.<FormPublishedGenericCellBinding>inflateInternal(inflater, R.layout.form_published_generic_cell, null, false, component);
    }

    @NonNull
    public static FormPublishedGenericCellBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards to the deprecated two-argument overload with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FormPublishedGenericCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Forwards to the four-argument overload with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FormPublishedGenericCellBinding bind(@NonNull View view) {
        // Forwards to the deprecated two-argument bind with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FormPublishedGenericCellBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view having been inflated from form_published_generic_cell.
        return (FormPublishedGenericCellBinding) bind(component, view, R.layout.form_published_generic_cell);
    }
}
