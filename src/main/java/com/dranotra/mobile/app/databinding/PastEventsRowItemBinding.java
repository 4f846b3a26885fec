/*
 * Gives typed access to the past_events_row_item layout, whose only exposed view is a LinearLayout
 * called mainContainer. Callers either inflate a fresh copy of the layout or wrap a view that
 * already exists. The short inflate and bind overloads only add DataBindingUtil's default
 * component and then call the deprecated overloads, which hand off to ViewDataBinding with the
 * layout id.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public abstract class PastEventsRowItemBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout mainContainer;

    protected PastEventsRowItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout mainContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        // Kept final, so a row's binding keeps pointing at the same container once it is built.
        this.mainContainer = mainContainer;
    }

    @NonNull
    public static PastEventsRowItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PastEventsRowItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // For a row placed inside a list container, root supplies the layout parameters, and
        // attachToRoot controls whether the row is added to it right away.
        return ViewDataBinding.<PastEventsRowItemBinding>inflateInternal(inflater, R.layout.past_events_row_item, root, attachToRoot, component);
    }

    @NonNull
    public static PastEventsRowItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PastEventsRowItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflating with no parent leaves the row's top view without parent-derived layout
        // parameters.
        return ViewDataBinding.<PastEventsRowItemBinding>inflateInternal(inflater, R.layout.past_events_row_item, null, false, component);
    }

    public static PastEventsRowItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PastEventsRowItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an existing view; the cast holds only when the view was inflated from
        // past_events_row_item.
        return (PastEventsRowItemBinding)bind(component, view, R.layout.past_events_row_item);
    }
}
