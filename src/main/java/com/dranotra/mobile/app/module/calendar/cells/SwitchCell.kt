/*
 * A switch row whose label color follows its state: dark gray when on, gray when off. isChecked
 * keeps the state across binds, and switched is told of each user change; a tap on the container
 * toggles the switch through the same listener.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.setDefaultColor
import com.dranotra.mobile.app.databinding.AddExchangeSwitchCellBinding

@Suppress("OVERRIDE_DEPRECATION")
class SwitchCell(
	private val placeholderRes: Int,
	var isChecked: Boolean = false,
	private val switched: (isChecked: Boolean) -> Unit
) : ViewItem(R.layout.add_exchange_switch_cell) {

	/**
	 * Set by bind; the listeners read this field, so they act on the binding from the latest bind.
	 */
	private lateinit var binding: AddExchangeSwitchCellBinding

	override fun bind(view: View) {
		binding = DataBindingUtil.findBinding<AddExchangeSwitchCellBinding>(view)
			?: AddExchangeSwitchCellBinding.bind(view)

		binding.switchLabel.text = view.context.getString(placeholderRes)
		binding.timeSwitch.setDefaultColor(view.context)
		// Cleared so that applying the restored state below does not call switched.
		binding.timeSwitch.setOnCheckedChangeListener(null)
		if (isChecked) {
			binding.timeSwitch.isChecked = true
			binding.switchLabel.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
		} else {
			binding.timeSwitch.isChecked = false
			binding.switchLabel.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
		}
		binding.timeSwitch.setOnCheckedChangeListener { _, isChecked ->
			this.isChecked = isChecked
			switched(isChecked)
			if (isChecked) {
				binding.switchLabel.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
			} else {
				binding.switchLabel.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
			}
		}
		binding.switchCellContainer.setOnClickListener {
			binding.timeSwitch.isChecked = !binding.timeSwitch.isChecked
		}
	}
}
