/*
 * Holds a list of fragments for a pager and lets callers replace, append or remove pages. Each
 * change calls notifyDataSetChanged, and getItemPosition returns POSITION_NONE, so the pager
 * rebuilds every page instead of keeping stale ones.
 */
package com.dranotra.mobile.app.module.surveys.carousel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class GenericPagerAdapter<T: Fragment>(fm: FragmentManager, behavior: Int)
        : FragmentStatePagerAdapter(fm, behavior) {

    // region - variables
    private val fragmentList = mutableListOf<T>()
    // endregion

    // region - functions
    override fun getItem(position: Int): T {
        // Returns the stored instance rather than creating a new fragment.
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    fun updatePages(pages: List<T>) {
        fragmentList.clear()
        fragmentList.addAll(pages)
        notifyDataSetChanged()
    }

    fun addPages(pages: List<T>) {
        fragmentList.addAll(pages)
        notifyDataSetChanged()
    }

    fun removePage(index: Int) {
        // Behaves the same as removeItem; an index outside 0 until size makes removeAt throw.
        fragmentList.removeAt(index)
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        fragmentList.removeAt(position)
        notifyDataSetChanged()
    }

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
    // endregion
}
