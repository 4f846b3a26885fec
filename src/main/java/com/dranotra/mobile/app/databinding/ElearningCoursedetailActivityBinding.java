/*
 * Declares the views of the course detail screen layout as public final fields. These are an app
 * bar with a collapsing toolbar and image, a close icon, a countdown row with an icon and a
 * remaining-days label, and a pull-to-refresh wrapper around a list. An action row holds a submit
 * button and a second toolbar. Static inflate and bind methods produce an instance for
 * elearning_coursedetail_activity, and the overloads without a component pass DataBindingUtil's
 * default component to the deprecated Object-typed variants, which delegate to ViewDataBinding.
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

/**
 * Abstract, so instances come from the inflate and bind factories; each field name matches the
 * view id it is mapped from in the subclass.
 */
public abstract class ElearningCoursedetailActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout actionLayout;
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final android.widget.ImageView close;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorView2;
    @NonNull
    public final android.widget.LinearLayout countDown;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView remainingDaysLabel;
    @NonNull
    public final android.widget.ImageView remainingIcon;
    /**
     * Submit is the only field here whose view the shown subclass changes after construction, by
     * setting its background tint on each rebind.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton submit;
    @NonNull
    public final com.google.android.material.appbar.CollapsingToolbarLayout toolbarLayout;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbarSub;
    @NonNull
    public final android.widget.ImageView visual;

    /**
     * Only stores references and does no lookups, so all thirteen views must be resolved by the
     * subclass before this runs.
     */
    protected ElearningCoursedetailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout actionLayout
        , com.google.android.material.appbar.AppBarLayout appBar
        , android.widget.ImageView close
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorView2
        , android.widget.LinearLayout countDown
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout
        , androidx.appcompat.widget.AppCompatTextView remainingDaysLabel
        , android.widget.ImageView remainingIcon
        , androidx.appcompat.widget.AppCompatButton submit
        , com.google.android.material.appbar.CollapsingToolbarLayout toolbarLayout
        , androidx.appcompat.widget.Toolbar toolbarSub
        , android.widget.ImageView visual
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionLayout = actionLayout;
        this.appBar = appBar;
        this.close = close;
        this.coordinatorView2 = coordinatorView2;
        this.countDown = countDown;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.remainingDaysLabel = remainingDaysLabel;
        this.remainingIcon = remainingIcon;
        this.submit = submit;
        this.toolbarLayout = toolbarLayout;
        this.toolbarSub = toolbarSub;
        this.visual = visual;
    }

    @NonNull
    public static ElearningCoursedetailActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; with attachToRoot true the screen is added to
        // root, and with false root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives the DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ElearningCoursedetailActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ElearningCoursedetailActivityBinding>inflateInternal(inflater, R.layout.elearning_coursedetail_activity, root, attachToRoot, component);
    }

    @NonNull
    public static ElearningCoursedetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives the DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ElearningCoursedetailActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the root's layout parameters from the layout file stay unresolved until
        // it is added to a container, for example by passing getRoot() to setContentView.
        return ViewDataBinding.<ElearningCoursedetailActivityBinding>inflateInternal(inflater, R.layout.elearning_coursedetail_activity, null, false, component);
    }

    @NonNull
    public static ElearningCoursedetailActivityBinding bind(@NonNull View view) {
        // Use on a view already inflated from this layout; the binding wraps the existing views
        // instead of creating new ones.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives the DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ElearningCoursedetailActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the binding found for this layout id being of this type.
        return (ElearningCoursedetailActivityBinding)bind(component, view, R.layout.elearning_coursedetail_activity);
    }
}
