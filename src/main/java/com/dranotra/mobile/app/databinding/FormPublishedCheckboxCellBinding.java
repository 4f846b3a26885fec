/*
 * Gives typed access to the checkbox cell's views without data binding. Both inflate overloads
 * build the layout and go through bind. bind looks up the check box, divider and label by id under
 * the root and stops with an exception at the first one it cannot find. The root ConstraintLayout
 * is held twice: as the private root returned by getRoot and as the public rootView field, which
 * is the same object.
 */
package com.dranotra.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotra.mobile.app.R;

public final class FormPublishedCheckboxCellBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView checkBox;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView optionLabel;

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Takes views that are already resolved; within this class only bind calls it.
     */
    private FormPublishedCheckboxCellBinding(@NonNull ConstraintLayout root, @NonNull ImageView checkBox,
            @NonNull View divider, @NonNull TextView optionLabel, @NonNull ConstraintLayout rootView) {
        this.root = root;
        this.checkBox = checkBox;
        this.divider = divider;
        this.optionLabel = optionLabel;
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FormPublishedCheckboxCellBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes have no container to resolve against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FormPublishedCheckboxCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and adds the view by hand, so the returned binding's root is
        // the cell itself and not the parent. Passing attachToParent true with a null parent fails
        // at addView.
        View root = inflater.inflate(R.layout.form_published_checkbox_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FormPublishedCheckboxCellBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup break out while id still holds the missing
        // view's id, so one error path serves all three lookups.
        missingId: {
            id = R.id.check_box;
            ImageView checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.option_label;
            TextView optionLabel = ViewBindings.findChildViewById(rootView, id);
            if (optionLabel == null) {
                break missingId;
            }

            // The cast requires the layout's top element to be a ConstraintLayout; otherwise a
            // ClassCastException is thrown instead of the missing-id error.
            ConstraintLayout rootView1 = (ConstraintLayout) rootView;

            return new FormPublishedCheckboxCellBinding((ConstraintLayout) rootView, checkBox, divider, optionLabel,
                    rootView1);
        }
        // Turns the numeric id into its resource name for the message; a missing divider, for
        // example, is reported by its full resource name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
