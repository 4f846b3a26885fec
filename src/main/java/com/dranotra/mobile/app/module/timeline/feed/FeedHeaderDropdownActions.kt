/*
 * Handles the timeline sort sheet. Each choice logs an analytics event and stores the new sort
 * filter in the common store as the filter's string form. It then has the view and presenter show
 * a loader and reload the feed.
 */
package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedHeaderItem

/**
 * Header related actions on the timeline (sorting)
 */
class FeedHeaderDropdownActions(private val presenter: TimelinePresenter) : ActionSheetDialog.DialogActions {
    override fun onActionSelected(key: Int) {
        // Keys are label string resources. The two branches differ only in the analytics type and
        // the filter they store, and any other key does nothing.
        when (key) {
            R.string.timeline_sort_last_activity_action -> {
                presenter.model.analytics.logViewSortedTimeline(OTAnalytics.TimelineSortingType.LastActivity)
                // What is stored is the enum constant's toString text, not the enum itself.
                presenter.model.commonStore.setTimelineSortFilter(FeedHeaderItem.Filter.LAST_ACTIVITY.toString())
                // Order matters here: the filter is saved before the refresh so the reload uses
                // the new sort, and the loader item is added first so it shows while the feed
                // reloads.
                presenter.view.sortRequested()
                presenter.addLoaderViewItem()
                presenter.refreshFeed()
            }
            // Same steps as the branch above, but storing the LAST_CREATED filter.
            R.string.timeline_sort_last_created_action -> {
                presenter.model.analytics.logViewSortedTimeline(OTAnalytics.TimelineSortingType.RecentMessages)
                presenter.model.commonStore.setTimelineSortFilter(FeedHeaderItem.Filter.LAST_CREATED.toString())
                presenter.view.sortRequested()
                presenter.addLoaderViewItem()
                presenter.refreshFeed()
            }
        }
    }
}
