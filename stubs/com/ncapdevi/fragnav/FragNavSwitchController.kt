// Stand-in for FragNav's FragNavSwitchController (com.ncapdevi.fragnav, see FragNavController.kt):
// how a tab history strategy asks the host to go back to an earlier tab.
package com.ncapdevi.fragnav

interface FragNavSwitchController {
    fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?)
}
