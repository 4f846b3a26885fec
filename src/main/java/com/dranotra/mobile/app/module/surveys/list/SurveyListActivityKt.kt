/*
 * Adds an in-place update of a single survey row to the shared recycler adapter.
 */
@file:JvmName("SurveyListActivityKt")

package com.dranotra.mobile.app.module.surveys.list

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.surveys.list.cells.SurveyRowItemCell

internal fun BasicRecyclerAdapter<ViewItem>.updateSurvey(surveyId: String, newSurveyCell: ViewItem) {
    val position = items.asSequence().filterIsInstance<SurveyRowItemCell>().indexOfFirst { it.id == surveyId }
    // If no survey cell has the id, the search gives -1 and the list is left unchanged.
    if (position == -1) return
    items[position] = newSurveyCell
    notifyItemChanged(position)
}
