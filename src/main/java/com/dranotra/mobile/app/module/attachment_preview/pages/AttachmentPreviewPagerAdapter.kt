/*
 * Pager adapter over a list of page fragments built by the caller. updatePages, addPages and the
 * remove methods change the list and then notify the pager. Because getItemPosition returns
 * POSITION_NONE, every notify rebuilds all pages from the current list. The action constructor
 * parameter is kept as a property.
 */
package com.dranotra.mobile.app.module.attachment_preview.pages

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class AttachmentPreviewPagerAdapter(fm: FragmentManager, behavior: Int, val action: () -> Unit): FragmentStatePagerAdapter(fm, behavior){

    /**
     * getItem returns these stored instances instead of creating new fragments.
     */
    private val fragmentList = ArrayList<Fragment>()
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    // forces the pager to rebuild its pages whenever the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun getCount(): Int {
        return fragmentList.size
    }


    fun updatePages(pages: List<AttachmentPageFragment>){
        fragmentList.clear()
        fragmentList.addAll(pages)
        notifyDataSetChanged()
    }

    fun addPages(pages: List<AttachmentPageFragment>){
        fragmentList.addAll(pages)
        notifyDataSetChanged()
    }

    /**
     * removeAt throws IndexOutOfBoundsException for an index outside 0 until getCount().
     */
    fun removePage(index: Int){
        fragmentList.removeAt(index)
        notifyDataSetChanged()
    }

    /**
     * Behaves exactly like removePage.
     */
    fun removeItem(position: Int) {
        fragmentList.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * The list is typed Fragment, but the public methods add only AttachmentPageFragment, so this
     * cast holds for any index in range.
     */
    fun refreshPage(indexOfSelectedFile: Int) {
        (fragmentList[indexOfSelectedFile] as AttachmentPageFragment).refreshPage()
    }
}
