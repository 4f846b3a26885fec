/*
 * Gives typed access to the pmt_colleagues_activity layout, which exposes an FARecyclerView and a
 * Toolbar. Callers can inflate the layout fresh or wrap a view tree that already exists. The
 * overloads without a component argument add DataBindingUtil's default component and call the
 * deprecated overloads, which pass the layout id to ViewDataBinding.
 * PmtColleaguesActivityBindingImpl supplies both views from its mapped array and sets the toolbar
 * background when it binds.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.widgets.FARecyclerView;

public abstract class PmtColleaguesActivityBinding extends ViewDataBinding {
    @NonNull
    public final FARecyclerView recyclerView;
    @NonNull
    public final Toolbar toolbar;

    protected PmtColleaguesActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FARecyclerView recyclerView, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        // Both references are final, so they stay fixed once the constructor returns.
        this.toolbar = toolbar;
    }

    @NonNull
    public static PmtColleaguesActivityBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PmtColleaguesActivityBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root still supplies layout parameters but the caller must
        // add the view to a parent itself.
        return ViewDataBinding.<PmtColleaguesActivityBinding>inflateInternal(inflater, R.layout.pmt_colleagues_activity, root, attachToRoot, component);
    }

    @NonNull
    public static PmtColleaguesActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PmtColleaguesActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and attachToRoot false, the top view is returned detached and without
        // layout parameters from a parent.
        return ViewDataBinding.<PmtColleaguesActivityBinding>inflateInternal(inflater, R.layout.pmt_colleagues_activity, null, false, component);
    }

    public static PmtColleaguesActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PmtColleaguesActivityBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast holds only for a view inflated from pmt_colleagues_activity, since the layout
        // id picks the binding class.
        return (PmtColleaguesActivityBinding)bind(component, view, R.layout.pmt_colleagues_activity);
    }
}
