/*
 * A selectable list row that shows a label, one of two dividers and a radio-style mark for its
 * stored selected state. A tap passes the opposite of that state to action but leaves the state
 * unchanged, so the mark only moves after setSelected and another bind.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.SelectionCellWithCheckboxesBinding

@Suppress("OVERRIDE_DEPRECATION")
class SelectionCellWithCheckbox(
	private val id: String,
	private val name: String,
	private var selected: Boolean = false,
	private val withFullDivider: Boolean = false,
	private val action: (Boolean) -> Unit
) : ViewItem(R.layout.selection_cell_with_checkboxes) {

	fun getId():String = id

	fun getSelected():Boolean = selected

	/**
	 * Changes only the stored flag; the view shows the new state on the next bind.
	 */
	fun setSelected(selected: Boolean) {
		this.selected = selected
	}

	override fun bind(view: View) {
		val binding = DataBindingUtil.findBinding<SelectionCellWithCheckboxesBinding>(view)
			?: SelectionCellWithCheckboxesBinding.bind(view)

		binding.selectionItemContainer.setOnClickListener {
			action.invoke(!selected)
		}

		binding.selectionLabel.text = name
		// Exactly one of the two dividers is visible, so a reused view never shows both.
		if (withFullDivider) {
			binding.fullDivider.visibility = View.VISIBLE
			binding.partialDivider.visibility = View.GONE
		} else {
			binding.fullDivider.visibility = View.GONE
			binding.partialDivider.visibility = View.VISIBLE
		}

		binding.selectionCheckbox.visibility = View.VISIBLE
		binding.selectionCheckbox.apply {
			// When selected, the mark uses the filled drawable tinted with the main color;
			// otherwise it uses the empty drawable tinted light gray.
			if (selected) {
				imageTintList = ColorStateList.valueOf(ColorUtil.getMainColor())
				setImageResource(R.drawable.ic_radio_button_filled)
			} else {
				imageTintList = ContextCompat.getColorStateList(this.context, R.color.light_gray)
				setImageResource(R.drawable.ic_radio_button_empty)
			}
		}
	}
}
