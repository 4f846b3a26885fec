/*
 * Concrete binding for survey_pdf_cell. mapBindings fills four slots. Slot 0 holds the root
 * FrameLayout, which is kept as mboundView0, and slots 1 to 3 hold pdf_icon, pdf_name and
 * open_pdf_icon. These go to the superclass in field-name order. There are no variables or
 * observed fields, so only mDirtyFlags changes: it is set by invalidateAll and cleared by
 * executeBindings.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class SurveyPdfCellBindingImpl extends SurveyPdfCellBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.pdf_icon, 1);
		sViewsWithIds.put(R.id.pdf_name, 2);
		// The 4 in the constructor is these three ids plus the root.
		sViewsWithIds.put(R.id.open_pdf_icon, 3);
	}

	private long mDirtyFlags = -1L;
	@NonNull
	private final FrameLayout mboundView0;

	public SurveyPdfCellBindingImpl(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	private SurveyPdfCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// open_pdf_icon sits in slot 3 but is the first argument, because the arguments follow the
		// field names: openPdfIcon, pdfIcon, pdfName.
		super(bindingComponent, root, 0
			, (android.widget.ImageView) bindings[3]
			, (android.widget.ImageView) bindings[1]
			, (android.widget.TextView) bindings[2]
			);
		// Kept only so its tag can be cleared. Nothing else in the class reads it.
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
		// Returns true for any variableId without storing anything.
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
