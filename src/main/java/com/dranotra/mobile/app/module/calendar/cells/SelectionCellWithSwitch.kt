/*
 * A list row with a title and body from string resources and a switch whose state is kept in
 * isChecked. Each bind restores the switch from isChecked and reports user changes through
 * switched, and a tap anywhere on the row toggles the switch.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.setDefaultColor
import com.dranotra.mobile.app.databinding.SelectionCellWithSwitchBinding

@Suppress("OVERRIDE_DEPRECATION")
class SelectionCellWithSwitch(
	private val titleRes: Int,
	private val bodyRes: Int,
	var isChecked: Boolean = false,
	private val switched: (isChecked: Boolean) -> Unit
) : ViewItem(R.layout.selection_cell_with_switch) {

	override fun bind(view: View) {
		val binding = DataBindingUtil.findBinding<SelectionCellWithSwitchBinding>(view)
			?: SelectionCellWithSwitchBinding.bind(view)

		binding.selectionSwitchTitle.text = view.context.getString(titleRes)
		binding.selectionSwitchBody.text = view.context.getString(bodyRes)
		binding.selectionSwitch.setDefaultColor(view.context)
		// The old listener is removed before isChecked is applied, so restoring the state on a
		// reused view does not fire a callback.
		binding.selectionSwitch.setOnCheckedChangeListener(null)
		binding.selectionSwitch.isChecked = isChecked
		binding.selectionSwitch.setOnCheckedChangeListener { _, isChecked ->
			this.isChecked = isChecked
			switched.invoke(isChecked)
		}

		// Toggling the switch here goes through the checked listener, so row taps and switch taps
		// share one path.
		binding.selectionSwitchCellContainer.setOnClickListener {
			binding.selectionSwitch.isChecked = !binding.selectionSwitch.isChecked
		}
	}
}
