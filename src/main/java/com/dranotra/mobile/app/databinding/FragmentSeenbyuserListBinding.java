/*
 * Holds typed handles to the fragment_seenbyuser_list layout: an app bar, toolbar, tabs, a pager,
 * two swipe-refresh containers and two FARecyclerView lists, split into seen and not-seen. Callers
 * get an instance through the inflate or bind overloads. These all route to ViewDataBinding with
 * that layout resource and use DataBindingUtil's default component when none is given. The
 * subclass supplies the found views to the protected constructor, whose assignments fill the
 * public final fields.
 */
package com.dranotra.mobile.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentSeenbyuserListBinding extends ViewDataBinding {

    // fields
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout actionBarLayout;
    @NonNull
    public final com.dranotra.mobile.app.common.widgets.FARecyclerView notSeenRecyclerView;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout notSeenRefreshLayout;
    @NonNull
    public final com.dranotra.mobile.app.common.widgets.FARecyclerView seenRecyclerView;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout seenRefreshLayout;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabs;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final com.dranotra.mobile.app.common.widgets.FAViewPager viewpager;
    // constructor
    protected FragmentSeenbyuserListBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , com.google.android.material.appbar.AppBarLayout actionBarLayout
        , com.dranotra.mobile.app.common.widgets.FARecyclerView notSeenRecyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout notSeenRefreshLayout
        , com.dranotra.mobile.app.common.widgets.FARecyclerView seenRecyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout seenRefreshLayout
        , com.google.android.material.tabs.TabLayout tabs
        , androidx.appcompat.widget.Toolbar toolbar
        , com.dranotra.mobile.app.common.widgets.FAViewPager viewpager
    ) {
        // The parameters are sorted by field name, not by layout order, so the subclass must pass
        // the views in exactly this sequence. If the two FARecyclerView or the two
        // SwipeRefreshLayout arguments were swapped, the code would still compile and the seen and
        // not-seen views would be wired the wrong way round.
        super(bindingComponent, root, localFieldCount);
        this.actionBarLayout = actionBarLayout;
        this.notSeenRecyclerView = notSeenRecyclerView;
        this.notSeenRefreshLayout = notSeenRefreshLayout;
        this.seenRecyclerView = seenRecyclerView;
        this.seenRefreshLayout = seenRefreshLayout;
        this.tabs = tabs;
        this.toolbar = toolbar;
        this.viewpager = viewpager;
    }
    // binding inflation
    @NonNull
    public static FragmentSeenbyuserListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSeenbyuserListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated layout is added to root; with false, root only
        // supplies layout params. The cast depends on fragment_seenbyuser_list mapping to this
        // binding type.
        return (FragmentSeenbyuserListBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.dranotra.mobile.app.R.layout.fragment_seenbyuser_list, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentSeenbyuserListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSeenbyuserListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the caller must attach the returned root view itself.
        return (FragmentSeenbyuserListBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.dranotra.mobile.app.R.layout.fragment_seenbyuser_list, null, false, component);
    }
    public static FragmentSeenbyuserListBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentSeenbyuserListBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Wraps a view that is already inflated, and the cast holds only when view came from
        // fragment_seenbyuser_list.
        return (FragmentSeenbyuserListBinding)bind(component, view, com.dranotra.mobile.app.R.layout.fragment_seenbyuser_list);
    }
}
