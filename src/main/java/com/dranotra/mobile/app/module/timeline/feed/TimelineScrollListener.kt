/*
 * Pagination listener for the timeline list: when the end is reached, it asks the fragment's
 * presenter for the next page of whichever tab is shown. The layout manager must be a
 * LinearLayoutManager, since the constructor casts it.
 */
package com.dranotra.mobile.app.module.timeline.feed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener

class TimelineScrollListener(
    private val fragment: TimelineFragment,
    manager: RecyclerView.LayoutManager?
) : OTPaginationScrollListener(manager as LinearLayoutManager) {

    override fun reachedEndOfList() {

        // Load the next page for whichever tab is currently selected
        val currentTab = fragment.binding?.tabBar?.getCurrentTab()
        // Tabs are matched by their localized label text; an unmatched label or a missing binding
        // loads nothing.
        when (currentTab) {
            fragment.getString(R.string.tab_messages_label) -> {
                fragment.presenter?.fetchMoreItemsFeed()
            }
            fragment.getString(R.string.tab_important_label) -> {
                fragment.presenter?.fetchMoreItemsImportant()
            }
            fragment.getString(R.string.tab_files_label) -> {
                fragment.presenter?.fetchMoreItemsFiles()
            }
            fragment.getString(R.string.members) -> {
                fragment.presenter?.fetchMoreMembers()
            }
        }
    }
}
