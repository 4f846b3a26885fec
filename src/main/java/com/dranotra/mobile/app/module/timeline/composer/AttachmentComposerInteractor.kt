/*
 * Links the composer presenter to the user and timeline data managers. It picks the mention search
 * for the group type in the filter, and fetches URL previews and posts messages within the current
 * organisation. It also adapts the arguments for edits and scheduled edits to the forms those
 * manager calls take, and decides from network, user and moderator rights whether a post may be
 * marked important. The mention and importance decisions use the filter's idForFilter as the
 * network, group, channel or event id.
 */
package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.data.managers.TimelineDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.UrlData
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter.Type
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date

class AttachmentComposerInteractor(
    val userDataManager: UserDataManager,
    val timelineDataManager: TimelineDataManager): AttachmentComposerVIPInterfaces.Interactor {
    override fun fetchMentions(timelineFilter: TimelineFilter, searchQuery: String?): Observable<ArrayResponse<User>>? {
        return when (timelineFilter.type) {
            // Networks and network groups are searched by id alone.
            Type.NETWORK -> userDataManager.getFilteredUsersNetwork(timelineFilter.idForFilter, searchQuery)
            Type.NETWORK_GROUP -> userDataManager.getFilteredUsersTeam(timelineFilter.idForFilter, searchQuery)
            // Channels and events also need the current organisation's id.
            Type.CHANNEL -> userDataManager.getFilteredUsersChannel(userDataManager.getCurrentOrganisation().id, timelineFilter.idForFilter, searchQuery)
            Type.EVENT -> userDataManager.getFilteredUsersEvent(userDataManager.getCurrentOrganisation().id, timelineFilter.idForFilter, searchQuery)
            else -> null
        }
    }

    override fun fetchURLData(url: String): Single<UrlData> {
        return timelineDataManager.fetchUrlData(userDataManager.getCurrentOrganisation().id, url)
    }

    override fun postMessage(parentId : String,
                                          parentType : ParentType,
                                          msgtype : String,
                                          message : String,
                                          attachments :List<String>?,
                                          pollQuestion : String?,
                                          pollOptions : List<String>?,
                                          publishAt : Date?,
                             isImportant: Boolean?,
                             canComment : Boolean,
                            urlData:UrlData?)
    : Observable<SingleResponse<FAObject<Any>>>
    {
        // The current organisation's id is added in front, and all other arguments are passed
        // unchanged, nullable attachments, poll data and schedule included.
        return timelineDataManager.postMessage(
            userDataManager.getCurrentOrganisation().id,
            parentId,
            parentType,
            msgtype,
            message,
            attachments,
            pollQuestion,
            pollOptions,
            publishAt,
            isImportant,
            canComment,
            urlData
        )
    }

    override fun updateMessage(
        messageId: String,
        message: String,
        canMarkAsImportant: Boolean,
        isImportant: Boolean,
        canComment: Boolean
    ): Observable<SingleResponse<FAObject<Any>>> {
        // Unlike a scheduled edit, this passes canMarkAsImportant through and leaves out parent,
        // schedule and poll.
        return timelineDataManager.updateMessage(messageId, message, canMarkAsImportant, isImportant, canComment)
    }

    override fun updateScheduledMessage(
        messageId: String,
        message: String,
        parentId: String,
        parentType: ParentType,
        isImportant: Boolean,
        canComment: Boolean,
        publishAt: Date?,
        pollQuestion: String?,
        pollOptions: List<String>?
    ): Observable<SingleResponse<FAObject<Any>>> {
        // The data manager takes the parent type as its text and the two flags as "true" or
        // "false" strings.
        return timelineDataManager.updateScheduledMessage(
            messageId,
            message,
            parentId,
            parentType.text,
            isImportant.toString(),
            canComment.toString(),
            publishAt,
            pollQuestion,
            pollOptions
        )
    }

    override fun getFilterName(timelineFilter: TimelineFilter): String {
        return timelineFilter.getFilterName(userDataManager)
    }

    override fun canMarkAsImportant(timelineFilter: TimelineFilter) : Boolean {
        return when (timelineFilter.type) {
            // A network or group whose network cannot be found gives false, because null is not
            // equal to true.
            Type.NETWORK,Type.NETWORK_GROUP -> userDataManager.getNetworkById(timelineFilter.idForFilter)?.canMarkAsImportant() == true
            // In a channel, either the user's own right or moderator status for that channel
            // allows marking as important.
            Type.CHANNEL -> userDataManager.getCurrentUser().canMarkAsImportant() || userDataManager.isChannelModerator(timelineFilter.idForFilter)
            else -> false
        }
    }

    override fun setIsWelcome(value: Boolean) {
        userDataManager.currentNetwork.setIsWelcomed(true)
    }

    override fun getCurrentOrganisationId(): String {
        return userDataManager.getCurrentOrganisation().id
    }
}
