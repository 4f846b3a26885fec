@file:JvmName("GuestListFragmentKt")

package com.dranotra.mobile.app.module.events.guestlist

import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.dranotra.mobile.app.common.fragment.FAPagerFragment

/**
 * Finds the fragment shown at currentItem; returns null when none is attached yet or it is not an
 * FAPagerFragment.
 */
fun ViewPager2.getCurrentFragment(fm: FragmentManager) : FAPagerFragment? {
    // FragmentStateAdapter tags its fragments as "f" followed by the item id
    val f = fm.findFragmentByTag("f$currentItem")

    return f as? FAPagerFragment
}
