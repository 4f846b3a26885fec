/*
 * loadTab calls onTabSelected every time, but calls onInitialLoad only on the first call.
 */
package com.dranotra.mobile.app.common.fragment

abstract class FAMainPageFragment : FAFragment() {

    var initalized = false

    open fun onTabSelected() {

    }

    open fun onInitialLoad() {

    }

    fun loadTab() {
        onTabSelected()
        if (initalized) return
        initalized = true
        onInitialLoad()
    }
}
