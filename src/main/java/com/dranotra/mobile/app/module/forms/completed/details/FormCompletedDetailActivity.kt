package com.dranotra.mobile.app.module.forms.completed.details

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.forms.cells.FormDateTimeCell
import com.dranotra.mobile.app.module.forms.cells.FormDropdownCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyInputCell

private fun BasicRecyclerAdapter<ViewItem>.clearFocusOnAllInputViews() {
    // Only input cells that currently hold focus are cleared.
    items.filterIsInstance<SurveyInputCell>().forEach {
        if (it.isFocused) {
            it.clearFocus()
        }
    }
}

private fun BasicRecyclerAdapter<ViewItem>.updateDropdownComponent(id: String, component: ViewItem) {
    // Only the first dropdown cell with this id is replaced. An unknown id leaves the list
    // untouched, and only that row is rebound.
    val index = items.indexOfFirst { it is FormDropdownCell && it.id == id }
    if (index == -1) {
        return
    }

    items[index] = component
    notifyItemChanged(index)
}

private fun BasicRecyclerAdapter<ViewItem>.updateDateTimeComponent(id: String, component: ViewItem) {
    // Matches date/time cells only, so a dropdown with the same id is never replaced here.
    val index = items.indexOfFirst { it is FormDateTimeCell && it.id == id }
    if (index == -1) {
        return
    }

    items[index] = component
    notifyItemChanged(index)
}
