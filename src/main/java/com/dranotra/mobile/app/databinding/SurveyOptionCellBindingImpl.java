/*
 * Concrete binding for survey_option_cell. mapBindings fills a two-slot array, with slot 0 holding
 * the root LinearLayout and slot 1 the option_title TextView; these become optionBackground and
 * optionTitle. With no variables and zero observed fields, the binding only tracks mDirtyFlags.
 * invalidateAll sets it to 1, executeBindings clears it, and hasPendingBindings reads it.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class SurveyOptionCellBindingImpl extends SurveyOptionCellBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.option_title, 1);
	}

	private long mDirtyFlags = -1L;

	public SurveyOptionCellBindingImpl(DataBindingComponent bindingComponent, View root) {
		// The 2 is the slot count: one for the root plus one for each entry in sViewsWithIds.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}

	private SurveyOptionCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (android.widget.LinearLayout) bindings[0]
			, (android.widget.TextView) bindings[1]
			);
		// Clears the root's tag after mapping and before setRootTag records this binding on the
		// root.
		optionBackground.setTag(null);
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
		// Returns true for every variableId and stores nothing, so calling it has no effect on the
		// views.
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
