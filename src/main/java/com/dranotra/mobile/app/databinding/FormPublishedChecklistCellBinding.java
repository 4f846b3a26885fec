/*
 * Abstract binding for the checklist cell layout. It exposes the title and description text views,
 * a FARecyclerView and the root LinearLayout as final public fields that a subclass constructor
 * fills in. The static inflate and bind overloads all pass the checklist cell layout id to
 * ViewDataBinding's helpers. The overloads without a component argument forward DataBindingUtil's
 * default component to the deprecated overloads that take one.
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

public abstract class FormPublishedChecklistCellBinding extends ViewDataBinding {
    @NonNull
    public final TextView questionDescription;

    @NonNull
    public final TextView questionTitle;

    @NonNull
    public final FARecyclerView recyclerView;

    @NonNull
    public final LinearLayout rootView;

    /**
     * _localFieldCount sizes the observable-field tracking in the base class; subclasses must pass
     * the views in this parameter order.
     */
    protected FormPublishedChecklistCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView questionDescription, TextView questionTitle, FARecyclerView recyclerView, LinearLayout rootView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.questionDescription = questionDescription;
        this.questionTitle = questionTitle;
        this.recyclerView = recyclerView;
        this.rootView = rootView;
    }

    @NonNull
    @Deprecated
    public static FormPublishedChecklistCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Passes root and attachToRoot straight to inflation together with the checklist cell
        // layout id.
        return ViewDataBinding.<FormPublishedChecklistCellBinding>inflateInternal(inflater, R.layout.form_published_checklist_cell, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FormPublishedChecklistCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Builds the view with no parent and leaves it detached.
        return ViewDataBinding.<FormPublishedChecklistCellBinding>inflateInternal(inflater, R.layout.form_published_checklist_cell, null, false, component);
    }

    @NonNull
    public static FormPublishedChecklistCellBinding inflate(@NonNull LayoutInflater inflater) {
        // Same result as the deprecated two-argument overload, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FormPublishedChecklistCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Forwards to the four-argument overload with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FormPublishedChecklistCellBinding bind(@NonNull View view) {
        // Forwards to the deprecated two-argument bind with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FormPublishedChecklistCellBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view having been inflated from the checklist cell layout.
        return (FormPublishedChecklistCellBinding) bind(component, view, R.layout.form_published_checklist_cell);
    }
}
