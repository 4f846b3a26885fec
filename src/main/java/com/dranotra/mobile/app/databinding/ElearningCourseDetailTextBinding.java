/*
 * Declares the views of the course detail text layout as public final fields: title, sub text,
 * body, progress description, score progress bar and divider. Static methods return an instance,
 * either by inflating that layout or by binding a view that is already inflated. The overloads
 * without a component pass DataBindingUtil's default component to the deprecated variants that
 * take it as Object. Those variants call ViewDataBinding's inflateInternal or bind with this
 * layout's resource id.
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

public abstract class ElearningCourseDetailTextBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView body;
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView progressDescription;
    @NonNull
    public final android.widget.ProgressBar scoreProgress;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView title;

    /**
     * Each view arrives already cast by the subclass; _localFieldCount is the number of observed
     * fields, and the shown subclass passes zero.
     */
    protected ElearningCourseDetailTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView body
        , android.view.View divider
        , androidx.appcompat.widget.AppCompatTextView progressDescription
        , android.widget.ProgressBar scoreProgress
        , androidx.appcompat.widget.AppCompatTextView subText
        , androidx.appcompat.widget.AppCompatTextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.body = body;
        this.divider = divider;
        this.progressDescription = progressDescription;
        this.scoreProgress = scoreProgress;
        this.subText = subText;
        this.title = title;
    }

    @NonNull
    public static ElearningCourseDetailTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated layout is added to root; with false, root only
        // supplies layout parameters and may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives the DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ElearningCourseDetailTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ElearningCourseDetailTextBinding>inflateInternal(inflater, R.layout.elearning_course_detail_text, root, attachToRoot, component);
    }

    @NonNull
    public static ElearningCourseDetailTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives the DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ElearningCourseDetailTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the layout parameters of the layout's root are not resolved
        // against a container until the caller adds getRoot() to one.
        return ViewDataBinding.<ElearningCourseDetailTextBinding>inflateInternal(inflater, R.layout.elearning_course_detail_text, null, false, component);
    }

    @NonNull
    public static ElearningCourseDetailTextBinding bind(@NonNull View view) {
        // The view must be the root of an inflated elearning_course_detail_text layout; its
        // existing children are wrapped rather than inflated again.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives the DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    @SuppressWarnings("unchecked")
    public static ElearningCourseDetailTextBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the binding found for this layout id being of this type.
        return (ElearningCourseDetailTextBinding)bind(component, view, R.layout.elearning_course_detail_text);
    }
}
