/*
 * Passes scheduled-message paging and post deletion straight through to TimelineDataManager and
 * returns its RxJava streams unchanged.
 */
package com.dranotra.mobile.app.module.timeline.scheduled

import com.dranotra.mobile.app.data.managers.TimelineDataManager
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse

import io.reactivex.Observable
import io.reactivex.Single

class ScheduledMessagesInteractor(val manager: TimelineDataManager) : ScheduledMessagesVIPInterfaces.Interactor {

    /**
     * No scheduler is applied here, so the caller decides which threads subscribe and observe.
     */
    override fun fetchScheduledMessages(paginationSize: Int, offset: Int): Single<PaginationResponse> {
        return manager.fetchScheduledMessages(paginationSize, offset)
    }

    override fun deletePost(messageId: String?): Observable<MessageResponse> {
        return manager.deletePost(messageId)
    }
}
