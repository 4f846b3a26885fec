// Stand-in for FragNav's UniqueTabHistoryStrategy (com.ncapdevi.fragnav.tabhistory, see
// FragNavController.kt): it remembers the tabs visited, each once, most recent last. A pop at the
// root of a tab goes back to the tab visited before it, through the host's switch controller.
package com.ncapdevi.fragnav.tabhistory

import com.ncapdevi.fragnav.FragNavSwitchController

class UniqueTabHistoryStrategy(private val fragNavSwitchController: FragNavSwitchController) {

    internal val history = ArrayList<Int>()

    internal fun onSwitchTab(index: Int) {
        history.remove(index)
        history.add(index)
    }

    /** False when no earlier tab is left to go back to. */
    internal fun popTab(): Boolean {
        if (history.size < 2) {
            return false
        }
        history.removeAt(history.size - 1)
        fragNavSwitchController.switchTab(history.last(), null)
        return true
    }
}
