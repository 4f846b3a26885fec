/*
 * Sets the contract between the discussions fragment and its presenter. The presenter changes the
 * feed's items, the loading and error state and upload work through View. The fragment reports
 * lifecycle, scroll, refresh and user actions through Presenter. The fragment calls attach in
 * onViewCreated and detach in onDestroyView.
 */
package com.dranotra.mobile.app.module.events.details.discussions_page

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem

interface EventDiscussionsPageMVPInterfaces {

    /**
     * Messages are located by messageId, other cards by the card object, and upload cards by the
     * UploadModel instance they were built with.
     */
    interface View {
        fun appendListItems(items: List<ViewItem>)
        fun containsCard(messageId: String): Boolean
        fun hideEmptyListPlaceholder()
        fun hideListLoader(listLoaderCard: LoadingCard)
        fun prependMessage(message: CardViewItem)
        fun removeCard(messageCard: CardViewItem)
        fun removeUploadingCard(uploadModel: UploadModel)
        fun replaceCard(messageId: String, cardItem: MessageCard)
        fun showEmptyListPlaceholder()
        fun showInitialLoadError()
        fun showListLoader(loadingCard: LoadingCard)
        fun showSheetDialog(host: ActionSheetDialog, notificationType: String)
        fun startLoading()
        fun startUploadingService(uploadModel: UploadModel)
        fun stopLoading()
        fun updateFeedCard(messageCard: MessageCard)
        fun updateListItems(items: List<ViewItem>)
        fun updateUploadingCard(uploadModel: UploadModel)
    }

    interface Presenter {
        fun attach(view: View)
        fun detach()
        fun didClickDeleteButton(card: TimelineCardViewItem)
        fun didOpenPost(message: TimelineViewModel)
        /**
         * One of two results of a successful compose: a finished message comes here, and an upload
         * still to run goes to startUploadingEvent.
         */
        fun didPostMessage(newMessage: AttachmentComposerActivity.NewTimelineData)
        fun hostResumed()
        fun pageResumed()
        fun pageSelected()
        fun refresh()
        fun scrolledToBottom()
        fun startUploadingEvent(uploadModel: UploadModel)
    }
}
