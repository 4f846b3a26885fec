package com.dranotra.mobile.app.module.events.details

import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

import com.dranotra.mobile.app.common.fragment.FAPagerFragment

/**
 * ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id. This matches the
 * current position only while item ids equal positions, and gives null if the page is not created
 * or is not a FAPagerFragment.
 */
internal fun ViewPager2.getCurrentFragment(fm: FragmentManager): FAPagerFragment? =
    fm.findFragmentByTag("f$currentItem") as? FAPagerFragment
