/*
 * Serves document lists by forwarding each call to ApiService. Listing and search calls add the
 * fixed page size and pass the cursor and optional filter through. The favorite toggle and open
 * calls unwrap the response's data field, so callers receive a Document directly.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.documents.Document
import io.reactivex.Single

class DocumentsDataManager(private val apiService: ApiService,
                           private val commonStore: CommonStore
) : DocumentsDataManagerInterface {
    companion object {
        /**
         * All six listing methods send this as the limit, so changing it changes the page size for
         * every one of them.
         */
        private const val paginationLimit = 30
    }


    override fun fetchAllDocuments(orgId:String,cursor: String?, selectedFilter: String?): Single<ArrayResponse<Document>> {
        // ApiService takes the filter before the limit and the cursor, so the arguments are
        // reordered from this method's parameters.
        return this.apiService.fetchAllDocuments(
            orgId,
            selectedFilter,
            paginationLimit,
            cursor
        )
    }

    override fun fetchRecentDocuments(orgId:String,cursor: String?): Single<ArrayResponse<Document>> {
        // Recent documents take no filter.
        return this.apiService.fetchRecentDocuments(orgId, paginationLimit,cursor)
    }

    override fun fetchFavoriteDocuments(orgId:String,cursor: String?, selectedFilter: String?): Single<ArrayResponse<Document>> {
        return this.apiService.fetchFavoriteDocuments(orgId,selectedFilter, paginationLimit,cursor)
    }

    override fun fetchSubdirectoryDocuments(orgId:String,folderId: String?, cursor: String?, selectedFilter: String?): Single<ArrayResponse<Document>> {
        return this.apiService.fetchSubdirectoryDocuments(orgId,folderId,selectedFilter, paginationLimit,cursor)
    }

    override fun searchDocuments(orgId:String,searchQuery: String, cursor: String?, selectedFilter: String?): Single<ArrayResponse<Document>> {
        return this.apiService.searchDocuments(orgId,searchQuery, selectedFilter, paginationLimit,cursor)
    }

    override fun fetchPersonalDocuments(
        orgId:String,
        selectedFilter: String?,
        cursor: String?
    ): Single<ArrayResponse<Document>> {
        return this.apiService.fetchPersonalDocuments(
            orgId,
            selectedFilter,
            paginationLimit,
            cursor
        )
    }

    override fun toggleFavoriteDocument(orgId: String,documentId: String): Single<Document> {
        // map keeps only the data field of the response. A failed request still reaches the
        // subscriber as an error.
        return this.apiService.toggleFavoriteDocument(orgId,documentId).map { it.data }
    }

    override fun openDocument(orgId: String, documentId: String): Single<Document> {
        return this.apiService.openDocument(orgId, documentId).map { it.data  }
    }
}
