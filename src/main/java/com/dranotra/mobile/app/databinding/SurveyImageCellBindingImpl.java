/*
 * Concrete binding for survey_image_cell. The public constructor has mapBindings gather the views
 * into a two-slot array: slot 0 holds the root FrameLayout and slot 1 holds the image_component
 * view. These go to the superclass. There are no variables and no observed fields, so the only
 * state is mDirtyFlags, which invalidateAll sets and executeBindings clears.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class SurveyImageCellBindingImpl extends SurveyImageCellBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		// mapBindings stores this view at index 1, and the private constructor reads that same
		// index as imageComponent.
		sViewsWithIds.put(R.id.image_component, 1);
	}

	/**
	 * Starts at -1, with every bit set, so hasPendingBindings is true from the start. All reads
	 * and writes lock on this.
	 */
	private long mDirtyFlags = -1L;
	@NonNull
	private final FrameLayout mboundView0;

	public SurveyImageCellBindingImpl(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}

	private SurveyImageCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// A count of zero local fields means no observable objects are tracked, which matches
		// onFieldChange returning false.
		super(bindingComponent, root, 0
			, (ImageView) bindings[1]
			);
		mboundView0 = (FrameLayout) bindings[0];
		mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Stores nothing and returns true for every variableId.
		return true;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			mDirtyFlags = 0;
		}
	}
}
