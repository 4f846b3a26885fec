/*
 * Concrete binding for survey_input_cell. mapBindings fills a six-slot array: slot 0 holds the
 * root, and slots 1 to 5 hold the views listed in sViewsWithIds. The private constructor then
 * casts each slot into its superclass field. There are no variables or observed fields, so the
 * binding work reduces to setting and clearing mDirtyFlags.
 */
package com.dranotra.mobile.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.R;

public class SurveyInputCellBindingImpl extends SurveyInputCellBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.question_title, 1);
		sViewsWithIds.put(R.id.question_description, 2);
		sViewsWithIds.put(R.id.answer_container, 3);
		sViewsWithIds.put(R.id.answer_input_field, 4);
		// Five ids plus the root make up the six slots requested in the public constructor. Adding
		// an id here means raising that count as well.
		sViewsWithIds.put(R.id.question_error_label, 5);
	}

	private long mDirtyFlags = -1L;

	public SurveyInputCellBindingImpl(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
	}

	private SurveyInputCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The slot order does not follow the argument order. For example, answerContainer takes
		// slot 3, answerInputField slot 4, questionTitle slot 1, and surveyRootView the root in
		// slot 0.
		super(bindingComponent, root, 0
			, (FrameLayout) bindings[3]
			, (android.widget.EditText) bindings[4]
			, (android.widget.TextView) bindings[2]
			, (android.widget.TextView) bindings[5]
			, (android.widget.TextView) bindings[1]
			, (LinearLayout) bindings[0]
			);
		// There is no separate mboundView0 field, because surveyRootView already holds the root.
		// Its tag is cleared before setRootTag records this binding on it.
		surveyRootView.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x1L;
		}
		// The dirty flag is raised first, then ViewDataBinding is asked to run executeBindings,
		// which clears the flag again.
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
