/*
 * Adds a helper to the shared recycler adapter that clears focus from any survey input cell that
 * currently holds it.
 */
package com.dranotra.mobile.app.module.surveys.page

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyInputCell

fun BasicRecyclerAdapter<ViewItem>.clearFocusOnAllInputViews() {
    // Cells of other types are ignored, and clearFocus is called only on input cells that report
    // they are focused.
    items.filterIsInstance<SurveyInputCell>().forEach {
        if (it.isFocused()) {
            it.clearFocus()
        }
    }
}
