/*
 * Serves a ViewPager2 from a list of ready-made fragment instances, returned by position, with
 * methods that replace, append or remove pages and send the matching change notices.
 */
package com.dranotra.mobile.app.module.events.guestlist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class GenericStatePagerAdapter<T : Fragment>(fm: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fm, lifecycle) {
    private val fragmentList = mutableListOf<T>()

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): T {
        return fragmentList[position]
    }

    fun updatePages(pages: List<T>) {
        fragmentList.clear()
        fragmentList.addAll(pages)
        notifyDataSetChanged()
    }

    fun addPages(pages: List<T>) {
        // Taken before addAll so the range starts at the old size, e.g. 2 pages plus 2 new gives
        // an insert at 2 with count 2.
        val start = fragmentList.size
        fragmentList.addAll(pages)
        notifyItemRangeInserted(start, pages.size)
    }

    fun removePage(index: Int) {
        fragmentList.removeAt(index)
        notifyItemRemoved(index)
    }
}
