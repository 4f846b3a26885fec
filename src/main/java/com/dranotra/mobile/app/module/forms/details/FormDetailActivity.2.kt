package com.dranotra.mobile.app.module.forms.details

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.forms.cells.FormDateTimeCell
import com.dranotra.mobile.app.module.forms.cells.FormDropdownCell
import com.dranotra.mobile.app.module.forms.cells.FormFileUploadCell
import com.dranotra.mobile.app.module.forms.cells.RequiredViewItem
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyInputCell
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import java.util.TimeZone

private fun BasicRecyclerAdapter<ViewItem>.clearFocusOnAllInputViews() {
    // Only SurveyInputCell items are checked; other cell types keep focus.
    items.filterIsInstance<SurveyInputCell>()
        .forEach { component ->
            if (component.isFocused) {
                component.clearFocus()
            }
        }
}

private fun BasicRecyclerAdapter<ViewItem>.updateDropdownComponent(
    id: String,
    component: ViewItem,
) {
    // Matching on both type and id keeps a non-dropdown item sharing the same id from being
    // replaced; an unknown id leaves the adapter untouched.
    val componentIdx = items.indexOfFirst { it is FormDropdownCell && it.id == id }
    if (componentIdx == -1) {
        return
    }
    items[componentIdx] = component
    notifyItemChanged(componentIdx)
}

private fun BasicRecyclerAdapter<ViewItem>.updateDateTimeComponent(
    id: String,
    component: ViewItem,
) {
    val componentIdx = items.indexOfFirst { it is FormDateTimeCell && it.id == id }
    if (componentIdx == -1) {
        return
    }
    items[componentIdx] = component
    notifyItemChanged(componentIdx)
}

/**
 * Updates the [timeZone] property of all [FormDateTimeCell] items in the adapter
 * with the specified [newTimeZone], and notifies the adapter of any changes.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateAllDateTimeComponents(
    newTimeZone: TimeZone
) {
    // Get all FormDateTimeCell items
    val dateTimeCells = items.filterIsInstance<FormDateTimeCell>()

    // If empty, return early
    if (dateTimeCells.isEmpty()) return

    // Update the timeZone property of each item and notify the adapter
    dateTimeCells.forEach { cell ->
        cell.timeZone = newTimeZone
        // Position is looked up per cell because filterIsInstance lost the original indices.
        notifyItemChanged(items.indexOf(cell))
    }
}

private fun BasicRecyclerAdapter<ViewItem>.addAttachmentToFileUploadComponent(
    questionId: String,
    attachmentViewModel: AttachmentViewModel,
) {
    (items.firstOrNull { it is FormFileUploadCell && it.id == questionId } as? FormFileUploadCell)
        ?.addAttachment(attachmentViewModel)
}

/**
 * Validates all components in the recycler view adapter. The [callback] function will be triggered for each item in the
 * [BasicRecyclerAdapter] items, with the position of the first invalid component (or -1 if none found so far)
 * in order to scroll to the invalid view.
 *
 * @return Boolean of whether the components are all valid or not.
 */
private fun BasicRecyclerAdapter<ViewItem>.validateComponents(
    callback: (position: Int) -> Unit,
): Boolean {
    var error = false
    var scrollPosition = -1

    items.forEach { item ->
        if (item is RequiredViewItem) {
            // A required item counts as an error only when not completed; optional items always
            // get showError(false), so earlier error states are cleared.
            val hasError = item.isRequired && item.isNotCompleted
            if (scrollPosition == -1 && hasError) {
                // indexOf finds the first equal item, so duplicate-equal items would report the
                // earlier position.
                scrollPosition = items.indexOf(item)
            }
            // Keeps error latched at true once any item fails, so a later valid item cannot reset
            // it.
            if (!error) {
                error = hasError
            }
            item.showError(hasError)
        }

        // Called once per adapter item, not once per invalid one; the value stays -1 until an
        // invalid required item is seen, then repeats that first position for every later item.
        callback(scrollPosition)
    }

    return !error
}
