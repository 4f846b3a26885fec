/*
 * Abstract binding for the published form detail screen. It holds typed references to the toolbar,
 * the FARecyclerView, the bottom action bar with its anonymous container and label, and the
 * LoadingErrorView. Every static inflate and bind overload ends in ViewDataBinding's
 * inflateInternal or bind with the detail activity layout id. The overloads without a component
 * argument pass DataBindingUtil's default component, and those that take one are deprecated. The
 * fields are final and set once in the constructor, so a subclass must supply every view.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;
import com.dranotra.mobile.app.common.widgets.LoadingErrorView;

public abstract class FormPublishedDetailActivityBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout anonymousContainer;

    @NonNull
    public final TextView anonymousLabel;

    @NonNull
    public final LinearLayout bottomActionBar;

    @NonNull
    public final LoadingErrorView loadingErrorView;

    @NonNull
    public final FARecyclerView recyclerView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * The views follow in alphabetical field order, and a subclass must cast its array slots to
     * match that order.
     */
    protected FormPublishedDetailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout anonymousContainer, TextView anonymousLabel, LinearLayout bottomActionBar,
            LoadingErrorView loadingErrorView, FARecyclerView recyclerView, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.anonymousContainer = anonymousContainer;
        this.anonymousLabel = anonymousLabel;
        this.bottomActionBar = bottomActionBar;
        this.loadingErrorView = loadingErrorView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @NonNull
    @Deprecated
    public static FormPublishedDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Passes root and attachToRoot straight to the inflation helper together with the detail
        // activity layout id.
        return ViewDataBinding.<FormPublishedDetailActivityBinding>inflateInternal(inflater, R.layout.form_published_detail_activity, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FormPublishedDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates detached, with no parent and no attach.
        return ViewDataBinding.<FormPublishedDetailActivityBinding>inflateInternal(inflater, R.layout.form_published_detail_activity, null, false, component);
    }

    @NonNull
    public static FormPublishedDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Chains to the deprecated two-argument overload with the default component, so it behaves
        // the same way.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FormPublishedDetailActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Forwards to the four-argument overload with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FormPublishedDetailActivityBinding bind(@NonNull View view) {
        // Forwards to the deprecated two-argument bind with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FormPublishedDetailActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from form_published_detail_activity.
        return (FormPublishedDetailActivityBinding) bind(component, view, R.layout.form_published_detail_activity);
    }
}
