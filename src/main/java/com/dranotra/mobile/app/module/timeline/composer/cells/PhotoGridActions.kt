package com.dranotra.mobile.app.module.timeline.composer.cells

/**
 * Click callback for photo grid cells.
 */
interface PhotoGridActions {
    /**
     * Notifies that some item was clicked at position.
     * @param itemPosition selected item position in grid
     */
    fun onItemClicked(itemPosition: Int)
}
