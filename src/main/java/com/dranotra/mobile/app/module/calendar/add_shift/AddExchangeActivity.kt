package com.dranotra.mobile.app.module.calendar.add_shift

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.calendar.cells.AddFunctionCell
import com.dranotra.mobile.app.module.calendar.cells.AddNetworkCell
import com.dranotra.mobile.app.module.calendar.cells.AddNotesCell
import com.dranotra.mobile.app.module.calendar.cells.DateTimeCell
import com.dranotra.mobile.app.module.calendar.cells.SwitchCell

/**
 * With lastOccurrence set, the last DateTimeCell is updated instead of the first, so a list with a
 * start and an end cell can reach the end one. Nothing happens if the list has no such cell.
 */
fun BasicRecyclerAdapter<ViewItem>.updateDateTimeCell(lastOccurrence: Boolean = false, newDate: String) {
    var idx: Int? = null
    if (lastOccurrence) {
        for ((index, item) in items.withIndex().reversed()) {
            if (item is DateTimeCell) {
                idx = index
                break
            }
        }
    } else {
        idx = items.indexOfFirst { it is DateTimeCell }
        if (idx == -1) {
            idx = null
        }
    }
    if (idx == null) {
        return
    }
    (items[idx] as DateTimeCell).setSelectedDate(newDate)
    notifyItemChanged(idx)
}

/**
 * Like updateDateTimeCell, but sets the chosen date to null so the cell shows no value.
 */
fun BasicRecyclerAdapter<ViewItem>.clearDateTimeCell(lastOccurrence: Boolean = false) {
    var idx: Int? = null
    if (lastOccurrence) {
        for ((index, item) in items.withIndex().reversed()) {
            if (item is DateTimeCell) {
                idx = index
                break
            }
        }
    } else {
        idx = items.indexOfFirst { it is DateTimeCell }
        if (idx == -1) {
            idx = null
        }
    }
    if (idx == null) {
        return
    }
    (items[idx] as DateTimeCell).setSelectedDate(null)
    notifyItemChanged(idx)
}

/**
 * Acts only on the last SwitchCell, and sends no change notice when it is already off.
 */
fun BasicRecyclerAdapter<ViewItem>.uncheckSwitchCell() {
    var indexOfSwitchCell =
        items.indexOfLast { it is SwitchCell }
    if (indexOfSwitchCell == -1) {
        return
    }
    val switchCell = items[indexOfSwitchCell] as SwitchCell
    if (!switchCell.isChecked) {
        return
    }
    switchCell.isChecked = false
    notifyItemChanged(indexOfSwitchCell)
}


fun BasicRecyclerAdapter<ViewItem>.updateNetworkCell(networkName: String) {
    val networkIndex = items.indexOfFirst { it is AddNetworkCell }
    if (networkIndex == -1) {
        return
    }
    (items[networkIndex] as AddNetworkCell).setText(networkName)
    notifyItemChanged(networkIndex)
}

/**
 * Swaps the whole first AddFunctionCell for the given one, not just its text.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateFunctionsCell(
    functionsCell: AddFunctionCell
) {
    val functionIndex = items.indexOfFirst {
        it is AddFunctionCell
    }
    if (functionIndex == -1) {
        return
    }
    items[functionIndex] = functionsCell
    notifyItemChanged(functionIndex)
}

private fun BasicRecyclerAdapter<ViewItem>.updateFunctionsCell(
    functionNames: String
) {
    val functionIndex = items.indexOfFirst {
        it is AddFunctionCell
    }
    if (functionIndex == -1) {
        return
    }
    (items[functionIndex] as AddFunctionCell).setText(functionNames)
    notifyItemChanged(functionIndex)
}

/**
 * Only the first AddNotesCell is updated; a list without one is left unchanged.
 */
fun BasicRecyclerAdapter<ViewItem>.updateNotesCell(newNotes: String) {
    val networkIndex = items.indexOfFirst { it is AddNotesCell }
    if (networkIndex == -1) {
        return
    }
    (items[networkIndex] as AddNotesCell).setText(newNotes)
    notifyItemChanged(networkIndex)
}
