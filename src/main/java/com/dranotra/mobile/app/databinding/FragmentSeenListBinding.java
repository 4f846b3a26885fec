/*
 * Declares typed handles for the fragment_seen_list layout and the static entry points that
 * produce a binding for it. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * that layout resource, and every bind overload ends in the superclass bind lookup. The shorter
 * overloads only supply DataBindingUtil's default component. The concrete subclass finds the views
 * and passes them to the protected constructor, which stores them in the public final fields.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentSeenListBinding extends ViewDataBinding {

    // fields
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout mainContent;
    @NonNull
    public final androidx.viewpager.widget.ViewPager seenpager;
    @NonNull
    public final android.widget.RelativeLayout tableft;
    @NonNull
    public final android.widget.RelativeLayout tabright;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbarComposer;
    // constructor
    protected FragmentSeenListBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , androidx.coordinatorlayout.widget.CoordinatorLayout mainContent
        , androidx.viewpager.widget.ViewPager seenpager
        , android.widget.RelativeLayout tableft
        , android.widget.RelativeLayout tabright
        , androidx.appcompat.widget.Toolbar toolbarComposer
    ) {
        // localFieldCount sizes the superclass's tracking of observable fields, and the subclass
        // passes 0. Each view reference is assigned once here and stays fixed for the life of the
        // binding.
        super(bindingComponent, root, localFieldCount);
        this.mainContent = mainContent;
        this.seenpager = seenpager;
        this.tableft = tableft;
        this.tabright = tabright;
        this.toolbarComposer = toolbarComposer;
    }
    // binding inflation
    @NonNull
    public static FragmentSeenListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSeenListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated layout is added to root; with false, root only
        // supplies layout params. The cast relies on fragment_seen_list mapping to this binding
        // type.
        return (FragmentSeenListBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.dranotra.mobile.app.R.layout.fragment_seen_list, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentSeenListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSeenListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false mean the layout is inflated detached, and its root's layout
        // params are not resolved against any parent.
        return (FragmentSeenListBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.dranotra.mobile.app.R.layout.fragment_seen_list, null, false, component);
    }
    public static FragmentSeenListBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentSeenListBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast holds only when view is the root of an inflated fragment_seen_list layout.
        return (FragmentSeenListBinding)bind(component, view, com.dranotra.mobile.app.R.layout.fragment_seen_list);
    }
}
