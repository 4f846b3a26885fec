/*
 * Keeps a replaceable list of fragments for a view pager and makes the pager rebuild every page
 * whenever that list is replaced.
 */
package com.dranotra.mobile.app.module.app_intro.forgot_password

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

open class BasicPagerAdapter(fm: FragmentManager, behavior: Int) :
    FragmentStatePagerAdapter(fm, behavior) {

    private val fragmentList = ArrayList<Fragment>()

    /**
     * Throws IndexOutOfBoundsException if the pager asks for a position past the current list
     * size.
     */
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * Returning POSITION_NONE for every object makes the pager drop and recreate all pages on each
     * notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Replaces all pages at once; an empty list leaves the pager with no pages.
     */
    fun updatePages(pages: List<Fragment>) {
        fragmentList.clear()
        fragmentList.addAll(pages)
        notifyDataSetChanged()
    }
}
