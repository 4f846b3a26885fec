/*
 * Gives typed access to the six named views of the pmt_user_cell layout: an avatar, a title, a
 * chevron image, two dividers and a LinearLayout with id root_view. Callers either inflate the
 * layout or wrap a view tree that was already inflated from it. The overloads without a component
 * argument add DataBindingUtil's default component and call the deprecated ones, which hand the
 * layout id to ViewDataBinding. The constructor takes the views in alphabetical order of their
 * field names.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.view.avatar.FlexAvatarView;

public abstract class PmtUserCellBinding extends ViewDataBinding {
    @NonNull
    public final ImageView chevron;
    @NonNull
    public final View fullDivider;
    @NonNull
    public final FlexAvatarView icon;
    @NonNull
    public final View partialDivider;
    /**
     * A field for the view with id root_view; PmtUserCellBindingImpl maps it to slot 1, apart from
     * the tree's top view, which getRoot returns.
     */
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView title;

    /**
     * The parameters run in alphabetical order of field names, not layout order, so a caller must
     * pass each view in its matching position.
     */
    protected PmtUserCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView chevron, View fullDivider, FlexAvatarView icon, View partialDivider,
            LinearLayout rootView, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chevron = chevron;
        this.fullDivider = fullDivider;
        this.icon = icon;
        this.partialDivider = partialDivider;
        this.rootView = rootView;
        // All six fields are final, so the cell's view references stay fixed after construction.
        this.title = title;
    }

    @NonNull
    public static PmtUserCellBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PmtUserCellBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, the cell still gets layout parameters from root, but the caller
        // must add it to a parent later.
        return ViewDataBinding.<PmtUserCellBinding>inflateInternal(inflater, R.layout.pmt_user_cell, root, attachToRoot, component);
    }

    @NonNull
    public static PmtUserCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PmtUserCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With no parent given, the cell's top view has no layout parameters until it is attached.
        return ViewDataBinding.<PmtUserCellBinding>inflateInternal(inflater, R.layout.pmt_user_cell, null, false, component);
    }

    public static PmtUserCellBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PmtUserCellBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from pmt_user_cell, since the layout id selects
        // which binding is built.
        return (PmtUserCellBinding)bind(component, view, R.layout.pmt_user_cell);
    }
}
