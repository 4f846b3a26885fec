/*
 * Declares the document data contract. Cursor and filter default to null, and because Kotlin
 * overrides inherit these defaults, callers of DocumentsDataManager may omit them too.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.documents.Document
import io.reactivex.Single

interface DocumentsDataManagerInterface {
    fun fetchAllDocuments(orgId:String,cursor: String?= null, selectedFilter: String?= null)
    : Single<ArrayResponse<Document>>
    fun fetchRecentDocuments(orgId:String,cursor: String?= null): Single<ArrayResponse<Document>>
    fun fetchFavoriteDocuments(orgId:String,cursor: String?= null, selectedFilter: String?= null): Single<ArrayResponse<Document>>
    /**
     * folderId is nullable but has no default, so it must always be passed.
     */
    fun fetchSubdirectoryDocuments(orgId:String,folderId : String?, cursor: String?= null, selectedFilter: String?= null): Single<ArrayResponse<Document>>
    fun searchDocuments(orgId:String,searchQuery: String, cursor: String?= null, selectedFilter: String?= null): Single<ArrayResponse<Document>>
    /**
     * Here selectedFilter has no default and comes before cursor, so it must always be passed,
     * even as null.
     */
    fun fetchPersonalDocuments(orgId:String,selectedFilter: String?, cursor: String? = null):
            Single<ArrayResponse<Document>>
    fun toggleFavoriteDocument(orgId:String,documentId: String): Single<Document>
    fun openDocument(orgId:String,documentId : String): Single<Document>
}
