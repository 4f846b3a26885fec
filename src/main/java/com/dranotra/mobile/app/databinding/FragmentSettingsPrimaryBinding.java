/*
 * Exposes typed handles to the fragment_settings_primary layout: an app bar with toolbar, five
 * RelativeLayout views, four icons, a language label and a version text. The inflate and bind
 * overloads all resolve to ViewDataBinding with that layout resource. When none is passed, they
 * use DataBindingUtil's default component. A subclass finds the views and passes them to the
 * protected constructor, which stores them in the public final fields.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentSettingsPrimaryBinding extends ViewDataBinding {

    // fields
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout actionBarLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView languageLabel;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout mainContent;
    /**
     * The five RelativeLayout fields share one type, as do the four ImageView and the two
     * AppCompatTextView fields. The compiler therefore cannot catch two of them being swapped.
     */
    @NonNull
    public final android.widget.RelativeLayout settingsPrimaryLanguageOption;
    @NonNull
    public final android.widget.RelativeLayout settingsPrimaryNotificationsOption;
    @NonNull
    public final android.widget.RelativeLayout settingsPrimaryPrivacyOption;
    @NonNull
    public final android.widget.RelativeLayout settingsPrimarySeePrivacy;
    @NonNull
    public final android.widget.RelativeLayout settingsPrimaryTimelineOption;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView settingsVersionTextview;
    @NonNull
    public final android.widget.ImageView settingsfragmentLanguageImageview;
    @NonNull
    public final android.widget.ImageView settingsfragmentNotificationsImageview;
    @NonNull
    public final android.widget.ImageView settingsfragmentPrivacyImageview;
    @NonNull
    public final android.widget.ImageView settingsfragmentTimelineImageview;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    // constructor
    protected FragmentSettingsPrimaryBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , com.google.android.material.appbar.AppBarLayout actionBarLayout
        , androidx.appcompat.widget.AppCompatTextView languageLabel
        , androidx.coordinatorlayout.widget.CoordinatorLayout mainContent
        , android.widget.RelativeLayout settingsPrimaryLanguageOption
        , android.widget.RelativeLayout settingsPrimaryNotificationsOption
        , android.widget.RelativeLayout settingsPrimaryPrivacyOption
        , android.widget.RelativeLayout settingsPrimarySeePrivacy
        , android.widget.RelativeLayout settingsPrimaryTimelineOption
        , androidx.appcompat.widget.AppCompatTextView settingsVersionTextview
        , android.widget.ImageView settingsfragmentLanguageImageview
        , android.widget.ImageView settingsfragmentNotificationsImageview
        , android.widget.ImageView settingsfragmentPrivacyImageview
        , android.widget.ImageView settingsfragmentTimelineImageview
        , androidx.appcompat.widget.Toolbar toolbar
    ) {
        // The fourteen parameters are sorted by field name, with toolbar last. Since several share
        // a type, the subclass must pass its casts in exactly this order, or views land in the
        // wrong fields with no compile error. localFieldCount is forwarded for the superclass's
        // tracking of observable fields.
        super(bindingComponent, root, localFieldCount);
        this.actionBarLayout = actionBarLayout;
        this.languageLabel = languageLabel;
        this.mainContent = mainContent;
        this.settingsPrimaryLanguageOption = settingsPrimaryLanguageOption;
        this.settingsPrimaryNotificationsOption = settingsPrimaryNotificationsOption;
        this.settingsPrimaryPrivacyOption = settingsPrimaryPrivacyOption;
        this.settingsPrimarySeePrivacy = settingsPrimarySeePrivacy;
        this.settingsPrimaryTimelineOption = settingsPrimaryTimelineOption;
        this.settingsVersionTextview = settingsVersionTextview;
        this.settingsfragmentLanguageImageview = settingsfragmentLanguageImageview;
        this.settingsfragmentNotificationsImageview = settingsfragmentNotificationsImageview;
        this.settingsfragmentPrivacyImageview = settingsfragmentPrivacyImageview;
        this.settingsfragmentTimelineImageview = settingsfragmentTimelineImageview;
        this.toolbar = toolbar;
    }
    // binding inflation
    @NonNull
    public static FragmentSettingsPrimaryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSettingsPrimaryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated layout is added to root; with false, root only
        // supplies layout params. The cast depends on fragment_settings_primary mapping to this
        // binding type.
        return (FragmentSettingsPrimaryBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.dranotra.mobile.app.R.layout.fragment_settings_primary, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentSettingsPrimaryBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSettingsPrimaryBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with a null parent, so the root view is returned unattached and its layout
        // params are not resolved against any parent.
        return (FragmentSettingsPrimaryBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.dranotra.mobile.app.R.layout.fragment_settings_primary, null, false, component);
    }
    public static FragmentSettingsPrimaryBinding bind(@NonNull android.view.View view) {
        // Uses DataBindingUtil's default component, and view must be the root of an inflated
        // fragment_settings_primary layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentSettingsPrimaryBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Delegates to ViewDataBinding's bind with the layout resource and casts the result to
        // this type.
        return (FragmentSettingsPrimaryBinding)bind(component, view, com.dranotra.mobile.app.R.layout.fragment_settings_primary);
    }
}
