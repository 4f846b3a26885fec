/*
 * Holds typed references to the views of the ot_tab_bar_layout layout, here one TabLayout, and
 * offers static ways to build the binding, either by inflating that layout or by wrapping a view
 * that was already inflated. Each overload without a component argument looks up DataBindingUtil's
 * default component and forwards to its deprecated counterpart, which does the work through
 * ViewDataBinding. OtTabBarLayoutBindingImpl fills the tabs field from the array of views it has
 * mapped.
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
import com.google.android.material.tabs.TabLayout;

public abstract class OtTabBarLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TabLayout tabs;

    protected OtTabBarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TabLayout tabs) {
        super(_bindingComponent, _root, _localFieldCount);
        // The field is final, so the reference set here stays fixed for the life of the binding.
        this.tabs = tabs;
    }

    @NonNull
    public static OtTabBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static OtTabBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated tree is added to root as a child; with false, root
        // only supplies layout parameters for the top view.
        return ViewDataBinding.<OtTabBarLayoutBinding>inflateInternal(inflater, R.layout.ot_tab_bar_layout, root, attachToRoot, component);
    }

    @NonNull
    public static OtTabBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static OtTabBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent means the top view gets no layout parameters from a container until
        // someone adds it to one.
        return ViewDataBinding.<OtTabBarLayoutBinding>inflateInternal(inflater, R.layout.ot_tab_bar_layout, null, false, component);
    }

    public static OtTabBarLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OtTabBarLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the binding lookup which class to build for the view, so the cast
        // only holds for a view inflated from ot_tab_bar_layout.
        return (OtTabBarLayoutBinding)bind(component, view, R.layout.ot_tab_bar_layout);
    }
}
