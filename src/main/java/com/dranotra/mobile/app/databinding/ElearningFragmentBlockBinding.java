/*
 * Declares the views of a block layout: a title, a total-items label, a view-all label, a divider
 * and a list. The root LinearLayout is itself exposed as blockRoot. Static inflate and bind
 * methods return an instance for elearning_fragment_block, passing DataBindingUtil's default
 * component when none is given. The subclass fills the fields and colors the view-all text.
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

public abstract class ElearningFragmentBlockBinding extends ViewDataBinding {
    /**
     * The layout's root is a public field here, so callers reach the same view either as blockRoot
     * or through getRoot().
     */
    @NonNull
    public final android.widget.LinearLayout blockRoot;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView title;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView totalItems;
    /**
     * The shown subclass sets this label's text color from the main color on each rebind.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView viewAll;

    /**
     * The fields are final and set once here, so a binding keeps the views it was built with for
     * its whole life.
     */
    protected ElearningFragmentBlockBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout blockRoot
        , android.view.View divider
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.appcompat.widget.AppCompatTextView title
        , androidx.appcompat.widget.AppCompatTextView totalItems
        , androidx.appcompat.widget.AppCompatTextView viewAll
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.blockRoot = blockRoot;
        this.divider = divider;
        this.recyclerView = recyclerView;
        this.title = title;
        this.totalItems = totalItems;
        this.viewAll = viewAll;
    }

    @NonNull
    public static ElearningFragmentBlockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; attachToRoot decides whether the block is added to
        // root or only takes layout parameters from it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives the DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ElearningFragmentBlockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ElearningFragmentBlockBinding>inflateInternal(inflater, R.layout.elearning_fragment_block, root, attachToRoot, component);
    }

    @NonNull
    public static ElearningFragmentBlockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives the DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ElearningFragmentBlockBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent the block's root layout parameters are not resolved; the
        // three-argument form with a parent and false resolves them without attaching.
        return ViewDataBinding.<ElearningFragmentBlockBinding>inflateInternal(inflater, R.layout.elearning_fragment_block, null, false, component);
    }

    @NonNull
    public static ElearningFragmentBlockBinding bind(@NonNull View view) {
        // The view must be the root of an inflated elearning_fragment_block layout; its existing
        // children are wrapped.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives the DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ElearningFragmentBlockBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the binding found for this layout id being of this type.
        return (ElearningFragmentBlockBinding)bind(component, view, R.layout.elearning_fragment_block);
    }
}
