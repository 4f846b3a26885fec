/*
 * Passes search and delete requests straight through to TimelineDataManager, so the presenter only
 * deals with Rx streams.
 */
package com.dranotra.mobile.app.module.timeline.search

import com.dranotra.mobile.app.data.managers.TimelineDataManager
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse

import io.reactivex.Observable
import io.reactivex.Single

class TimelineSearchInteractor(val manager: TimelineDataManager) : TimelineSearchVIPInterfaces.Interactor {

    override fun fetchCards(searchQuery: String, paginationSize: Int, cursor: String): Single<PaginationResponse> {
        // The manager takes the arguments in a different order from this method, as page size,
        // cursor, then query.
        return manager.searchFeed(paginationSize, cursor, searchQuery)
    }

    override fun deletePost(messageId: String?): Observable<MessageResponse> {
        return manager.deletePost(messageId)
    }
}
