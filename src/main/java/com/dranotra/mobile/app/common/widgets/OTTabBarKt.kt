@file:JvmName("OTTabBarKt")

package com.dranotra.mobile.app.common.widgets

import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

/**
 * Sets the horizontal margins of every tab view in the tab strip.
 * @param[marginOffset] to determine the margins
 */
fun TabLayout.reduceMarginsInTabs(marginOffset: Int) {
    // Assumes the first child of the TabLayout is the strip that holds the tab views; otherwise
    // nothing changes.
    val tabStrip = this.getChildAt(0)
    if (tabStrip is ViewGroup) {
        for (i in 0 until tabStrip.childCount) {
            (tabStrip.getChildAt(i).layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                leftMargin = marginOffset
                rightMargin = marginOffset
            }
        }
        // Relayout is needed so the new margins take effect.
        requestLayout()
    }
}
