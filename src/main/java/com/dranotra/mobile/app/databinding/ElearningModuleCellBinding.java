/*
 * Declares the views of a module cell layout as public final fields: a RelativeLayout group, an
 * image, a title, a sub text, a divider and a progress indicator. It supplies static inflate and
 * bind methods for elearning_module_cell. The overloads without a component pass DataBindingUtil's
 * default component to the deprecated Object-typed variants, which delegate to ViewDataBinding,
 * and because the class is abstract the result is a subclass instance.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class ElearningModuleCellBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.RelativeLayout moduleGroup;
    /**
     * Holds a ProgressContainerBinding object rather than a View, so the progress views are
     * reached through that object's own members.
     */
    @NonNull
    public final com.dranotra.mobile.app.databinding.ProgressContainerBinding progressIndicator;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView title;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView visual;

    /**
     * Only stores the six values it receives; it performs no lookups of its own.
     */
    protected ElearningModuleCellBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View divider
        , android.widget.RelativeLayout moduleGroup
        , com.dranotra.mobile.app.databinding.ProgressContainerBinding progressIndicator
        , androidx.appcompat.widget.AppCompatTextView subText
        , androidx.appcompat.widget.AppCompatTextView title
        , androidx.appcompat.widget.AppCompatImageView visual
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.moduleGroup = moduleGroup;
        this.progressIndicator = progressIndicator;
        this.subText = subText;
        this.title = title;
        this.visual = visual;
    }

    @NonNull
    public static ElearningModuleCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; attachToRoot decides whether the cell is added to
        // root or only takes layout parameters from it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives the DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ElearningModuleCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ElearningModuleCellBinding>inflateInternal(inflater, R.layout.elearning_module_cell, root, attachToRoot, component);
    }

    @NonNull
    public static ElearningModuleCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives the DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ElearningModuleCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and false, the cell's root layout parameters are not resolved; list
        // rows usually need the form that takes the parent.
        return ViewDataBinding.<ElearningModuleCellBinding>inflateInternal(inflater, R.layout.elearning_module_cell, null, false, component);
    }

    @NonNull
    public static ElearningModuleCellBinding bind(@NonNull View view) {
        // The view must be the root of an inflated elearning_module_cell layout; its existing
        // children are wrapped.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives the DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ElearningModuleCellBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the binding found for this layout id being of this type.
        return (ElearningModuleCellBinding)bind(component, view, R.layout.elearning_module_cell);
    }
}
