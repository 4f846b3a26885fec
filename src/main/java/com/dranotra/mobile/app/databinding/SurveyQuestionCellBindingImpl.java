/*
 * Concrete binding for survey_question_cell. mapBindings fills four slots: slot 0 holds the root
 * LinearLayout, kept as mboundView0, and slots 1 to 3 hold question_title, multiple_options_label
 * and option_list. The private constructor casts each slot into the superclass field it belongs
 * to. There are no variables or observed fields, so the only state is mDirtyFlags, set by
 * invalidateAll and cleared by executeBindings.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class SurveyQuestionCellBindingImpl extends SurveyQuestionCellBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.question_title, 1);
		sViewsWithIds.put(R.id.multiple_options_label, 2);
		// Three ids plus the root give the 4 slots requested below. Adding an id here means
		// raising that count as well.
		sViewsWithIds.put(R.id.option_list, 3);
	}

	private long mDirtyFlags = -1L;
	@NonNull
	private final LinearLayout mboundView0;

	public SurveyQuestionCellBindingImpl(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	private SurveyQuestionCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The arguments follow the field names, so slot 2 comes first as multipleOptionsLabel,
		// then slot 3 as optionList, then slot 1 as questionTitle.
		super(bindingComponent, root, 0
			, (android.widget.TextView) bindings[2]
			, (com.dranotra.mobile.app.common.widgets.FARecyclerView) bindings[3]
			, (android.widget.TextView) bindings[1]
			);
		// Kept only so its tag can be cleared before setRootTag records this binding on the root.
		mboundView0 = (LinearLayout) bindings[0];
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
		// Returns true for every variableId and stores nothing.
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
