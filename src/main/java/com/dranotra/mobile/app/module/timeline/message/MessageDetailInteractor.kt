/*
 * Adapts the message detail screen's data requests to ApiService and UserDataManager and returns
 * each one as an RxJava stream. Most methods pass their arguments straight through. Uploads and
 * mention lookups first read the current organisation id from UserDataManager. Uploads and
 * translation unwrap the response payload with a cast, so a payload of another type becomes an
 * error on the stream. The comment list that loadComments fills as pages arrive is the only
 * mutable state.
 */
package com.dranotra.mobile.app.module.timeline.message

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.PostMessageRequest
import com.dranotra.mobile.app.data.model.chat.PostURLRequest
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.Comment
import com.dranotra.mobile.app.data.model.timeline.CommentResponse
import com.dranotra.mobile.app.data.model.timeline.TranslationModel
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class MessageDetailInteractor(val networkClient: ApiService,
                              val userDataManager: UserDataManager) : MessageDetailVIPInterfaces.Interactor {

    /**
     * Grows with each page fetched through loadComments, in arrival order; nothing in this class
     * removes entries, so loading the same page again adds its comments a second time.
     */
    private val comments = ArrayList<Comment>()

    override fun loadComments(messageId: String, cursor: String?): Observable<CommentResponse> {
        // The append runs inside map, so it happens only when the stream emits, once per response,
        // and the response itself passes through unchanged.
        return this.networkClient.fetchMessageComments(messageId, cursor).map {
            comments.addAll(it.messages)
            it
        }
    }

    override fun postComment(messageId: String, message: String, attachmentId: String?): Observable<SingleResponse<Comment>> {
        // With no attachment the request carries a null files list rather than an empty one; with
        // an id it carries a one-element list.
        val files = if (attachmentId != null) arrayListOf(attachmentId) else null
        val postRequest = PostMessageRequest().apply {
            this.message = message
            this.files = files
        }
        return networkClient.postComment(messageId, postRequest)
    }

    override fun deleteComment(commentId: String): Observable<SuccessResponse> {
        return this.networkClient.deleteComment(commentId)
    }

    override fun updateComment(commentId: String, message: String): Observable<SuccessResponse> {
        return networkClient.editComment(commentId, message)
    }

    override fun uploadAttachment(file: File): Observable<Attachment> {
        // The file is sent as a form part named "file" under its own file name, together with an
        // is_document part set to "false".
        val reqFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("file", file.name, reqFile)

        val documentPartBody = MultipartBody.Part.createFormData("is_document", "false")

        return networkClient.postFile(userDataManager.currentOrganisation.id, body, documentPartBody).map {
            // A payload that is not an Attachment throws ClassCastException inside map, which
            // reaches subscribers as onError.
            it.data as Attachment
        }
    }

    override fun uploadGif(url: String, name: String?): Observable<Attachment> {
        // A null name falls back to "giphy", so the stored name becomes "giphy.gif"; a name of
        // "cat" becomes "cat.gif".
        val gifName = name ?: "giphy"
        val gifRequest = PostURLRequest(url,
                "%s.gif".format(gifName),
                "false"
        )
        return networkClient.postUrl(userDataManager.currentOrganisation.id, gifRequest).map {
            it.data as Attachment
        }
    }

    override fun toggleCommentLike(commentId: String): Single<Comment> {
        return this.networkClient.toggleCommentLike(commentId)
    }

    override fun fetchMentions(timelineFilter: TimelineFilter, searchQuery: String?): Observable<ArrayResponse<User>>? {
        // Only these three filter types produce a query, and any other type returns null instead
        // of a stream. Only the channel lookup also needs the current organisation id.
        return when (timelineFilter.type) {
            TimelineFilter.Type.NETWORK -> {
                this.userDataManager.getFilteredUsersNetwork(timelineFilter.idForFilter, searchQuery)
            }
            TimelineFilter.Type.NETWORK_GROUP -> {
                this.userDataManager.getFilteredUsersTeam(timelineFilter.idForFilter, searchQuery)
            }
            TimelineFilter.Type.CHANNEL -> {
                this.userDataManager.getFilteredUsersChannel(this.userDataManager.currentOrganisation.id,
                        timelineFilter.idForFilter, searchQuery)
            }
            else -> null
        }
    }

    override fun deletePost(messageId: String): Observable<MessageResponse> {
        return this.networkClient.deletePost(messageId)
    }

    override fun translateMessage(translationModel: TranslationModel): Observable<String> {
        // Only the first entry of the response data is kept; an empty list or a non-string first
        // entry fails the stream.
        return this.networkClient.translateMessage(translationModel).map { it.data[0] as String }
    }
}
