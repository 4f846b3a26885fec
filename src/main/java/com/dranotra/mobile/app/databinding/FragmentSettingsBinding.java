/*
 * Gives typed access to the two views of the fragment_settings layout, the root CoordinatorLayout
 * and the ViewPager, along with the static factories that build a binding for it. Each factory
 * ends in ViewDataBinding's inflateInternal or bind with that layout resource. When the caller
 * passes no component, DataBindingUtil's default component is used.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentSettingsBinding extends ViewDataBinding {

    // fields
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout mainContent;
    @NonNull
    public final androidx.viewpager.widget.ViewPager settingspager;
    // constructor
    protected FragmentSettingsBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , androidx.coordinatorlayout.widget.CoordinatorLayout mainContent
        , androidx.viewpager.widget.ViewPager settingspager
    ) {
        // localFieldCount goes to the superclass unchanged. The two views are stored once and stay
        // fixed.
        super(bindingComponent, root, localFieldCount);
        this.mainContent = mainContent;
        this.settingspager = settingspager;
    }
    // binding inflation
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast assumes fragment_settings maps to this binding type. With attachToRoot false,
        // root only supplies layout params.
        return (FragmentSettingsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.dranotra.mobile.app.R.layout.fragment_settings, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the returned root stays detached until the caller adds it.
        return (FragmentSettingsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.dranotra.mobile.app.R.layout.fragment_settings, null, false, component);
    }
    public static FragmentSettingsBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentSettingsBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Works on a view already inflated from fragment_settings, looked up by that layout
        // resource.
        return (FragmentSettingsBinding)bind(component, view, com.dranotra.mobile.app.R.layout.fragment_settings);
    }
}
