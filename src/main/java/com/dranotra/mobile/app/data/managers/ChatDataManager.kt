/*
 * Keeps chat conversations, their messages and the users they mention in memory, and wraps each
 * chat call to the server so that its answer is written into that store. Server answers reach the
 * maps inside map or doOnNext steps, so the store changes only once a caller subscribes and the
 * server answers, on the thread that delivers the answer. Conversations pass through
 * storeConversation, messages through storeMessagesForConversation and users through storeUsers;
 * all three replace an entry that has the same id. Message edits return an UpdatedMessageResponse
 * built from the sorted stored list, which lets the caller regroup the changed message with its
 * neighbours.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.ChatDataManagerDelegate
import com.dranotra.mobile.app.data.model.chat.AddOrRemoveUserRequest
import com.dranotra.mobile.app.data.model.chat.ChangeDescriptionRequest
import com.dranotra.mobile.app.data.model.chat.ChatArchiveResponse
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.chat.CreateNewConversationRequest
import com.dranotra.mobile.app.data.model.chat.ForwardMessageDTO
import com.dranotra.mobile.app.data.model.chat.LastOpenedAtPayload
import com.dranotra.mobile.app.data.model.chat.LeaveConversationResponse
import com.dranotra.mobile.app.data.model.chat.MuteConversationRequest
import com.dranotra.mobile.app.data.model.chat.MuteConversationResponse
import com.dranotra.mobile.app.data.model.chat.PostMessageRequest
import com.dranotra.mobile.app.data.model.chat.PostURLRequest
import com.dranotra.mobile.app.data.model.chat.ReactionBodyRequest
import com.dranotra.mobile.app.data.model.chat.UpdatedMessageResponse
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.dranotra.mobile.app.data.model.user.NotificationStatus
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.chat.ConversationActivityRawData
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.net.URLConnection
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The chat store: conversations, their messages and the users they mention, kept in memory for
 * the current organisation, and the chat calls to the server, which update the store with what
 * they return.
 */
class ChatDataManager(private val apiService: ApiService) {

    /**
     * Keyed by conversation id. A LinkedHashMap keeps the order in which ids were first stored,
     * and putting an id again keeps its place, so fetchConversations returns conversations in
     * first-stored order.
     */
    private val conversations = LinkedHashMap<String, ConversationObject>()
    /**
     * Per conversation id, the messages in arrival order, unsorted;
     * retrieveAllMessagesForConversation and updatedMessageResponse sort by createdAt on each
     * call.
     */
    private val messages = HashMap<String, MutableList<FAObject<*>>>()
    /**
     * Keyed by user id; a later copy of a user replaces the earlier one in place.
     */
    private val users = LinkedHashMap<String, User>()
    /**
     * Told about each message sent through sendMessage; while it is null, nobody is told.
     */
    private var delegate: ChatDataManagerDelegate? = null

    /**
     * Number of archived conversations, as the last conversation page reported it.
     */
    var archivedConversationCount = 0

    /**
     * toList makes a snapshot, so users stored later don't appear in a list already returned.
     */
    val relatedUsers: List<User>
        get() = users.values.toList()

    fun setDelegate(delegate: ChatDataManagerDelegate?) {
        this.delegate = delegate
    }

    // region LOCAL STORE

    fun clearChatStore() {
        // The delegate stays set; only the stored data and the archived count are reset.
        conversations.clear()
        messages.clear()
        users.clear()
        archivedConversationCount = 0
    }

    fun getConversationById(id: String?): ConversationObject? = conversations[id]

    /**
     * Every stored conversation, archived ones included.
     */
    fun fetchConversations(): List<ConversationObject> = conversations.values.toList()

    /**
     * A stored conversation keeps its unsent draft; its last message joins its messages.
     */
    private fun storeConversation(conversation: ConversationObject) {
        // The fresh copy replaces the old object, so the draft typed locally is copied over first;
        // without this, every refresh would lose the draft held on the old object.
        conversations[conversation.id]?.let { conversation.unsentChatMessage = it.unsentChatMessage }
        conversations[conversation.id] = conversation
        // The last message joins the message list, so lastMessageForConversation and the message
        // screen see it before any message page is loaded; a copy with the same objectId replaces
        // it.
        conversation.lastMessage?.let { storeMessagesForConversation(conversation.id, listOf(it)) }
    }

    fun storeUsers(users: List<User>?) {
        // A null list is ignored.
        users?.forEach { this.users[it.id] = it }
    }

    fun getUser(id: String?): User? = users[id]

    /**
     * Compares by id only, so another User object with the same id is left out too.
     */
    fun getRelatedUsersExclude(user: User): MutableList<User> = users.values.filter { it.id != user.id }.toMutableList()

    /**
     * A message already stored is replaced by the new copy.
     */
    fun storeMessagesForConversation(conversationId: String, newMessages: List<FAObject<*>>) {
        // getOrPut creates the list on first use, so even an empty newMessages leaves an empty
        // list, which retrieveAllMessagesForConversation turns into null.
        val stored = messages.getOrPut(conversationId) { mutableListOf() }
        for (message in newMessages) {
            // Linear search for each new message: stored [a, b] with new [b2, c], where b2 has b's
            // objectId, gives [a, b2, c].
            val index = stored.indexOfFirst { it.objectId == message.objectId }
            if (index >= 0) stored[index] = message else stored.add(message)
        }
    }

    /**
     * Oldest first; null when none is stored.
     */
    fun retrieveAllMessagesForConversation(conversationId: String): List<FAObject<*>>? =
        messages[conversationId]?.ifEmpty { null }?.sortedWith(compareBy { it.createdAt })

    /**
     * maxWithOrNull gives null both when no list exists and when the list is empty, and in both
     * cases the conversation's own lastMessage is used.
     */
    fun lastMessageForConversation(conversationId: String): FAObject<*>? =
        messages[conversationId]?.maxWithOrNull(compareBy { it.createdAt }) ?: conversations[conversationId]?.lastMessage

    /**
     * The message with the authors of its neighbours, which decide how it is grouped. A neighbour
     * counts if it is a plain message of the same day; otherwise its author is "".
     */
    @Suppress("UNCHECKED_CAST")
    private fun updatedMessageResponse(conversationId: String, message: FAObject<*>): UpdatedMessageResponse {
        // When the message isn't in the list, index is -1: the previous neighbour becomes
        // getOrNull(-2), which is null, and the next becomes the first message of the list.
        val sorted = retrieveAllMessagesForConversation(conversationId).orEmpty()
        val index = sorted.indexOfFirst { it.objectId == message.objectId }
        // A neighbour that is missing, isn't a PrivateMessage or falls on another day gives "",
        // which tells the caller the message starts or ends a group.
        fun authorOf(neighbour: FAObject<*>?): String =
            if (neighbour != null && neighbour.faObjectType == FAObjectType.PrivateMessage && DateHelper.isSameDay(neighbour.createdAt, message.createdAt)) neighbour.createdBy else ""
        // The previous neighbour's author comes first and the next one's second; the cast only
        // fits the message to the type UpdatedMessageResponse takes.
        return UpdatedMessageResponse(authorOf(sorted.getOrNull(index - 1)), authorOf(sorted.getOrNull(index + 1)), message as FAObject<Any>)
    }

    /**
     * Searches the unsorted stored list by objectId; the exception reaches a subscriber as an
     * error when this runs inside a map step.
     */
    private fun findMessage(conversationId: String, messageId: String): FAObject<*> =
        messages[conversationId]?.firstOrNull { it.objectId == messageId }
            ?: throw IllegalArgumentException("Message $messageId is not in conversation $conversationId")

    /**
     * Marks the stored message deleted; throws IllegalArgumentException when it isn't stored.
     */
    fun removeMessageLocally(conversationId: String, messageId: String): UpdatedMessageResponse {
        val message = findMessage(conversationId, messageId)
        // The stored object itself is changed, so every holder of that object sees it as deleted;
        // it stays in the list and keeps its place.
        message.deletedAt = Date()
        return updatedMessageResponse(conversationId, message)
    }

    /**
     * Marks the quoted copy in every reply to the message deleted.
     */
    fun removeMessageRepliesLocally(conversationId: String, messageId: String): List<UpdatedMessageResponse> =
        messages[conversationId].orEmpty()
            .filter { it.parentMessage?.objectId == messageId }
            .map { reply ->
                reply.parentMessage.deletedAt = Date()
                // Each reply's neighbours are read from the current sorted list; with no replies
                // stored, the result is an empty list.
                updatedMessageResponse(conversationId, reply)
            }

    /**
     * Replaces the stored message; throws IllegalArgumentException when it isn't stored.
     */
    fun updateMessageLocally(conversationId: String, message: FAObject<*>): UpdatedMessageResponse {
        val stored = messages[conversationId]
        val index = stored?.indexOfFirst { it.objectId == message.objectId } ?: -1
        if (stored == null || index < 0) {
            throw IllegalArgumentException("Message ${message.objectId} is not in conversation $conversationId")
        }
        // Writing at the same index keeps the message's place in the arrival order.
        stored[index] = message
        return updatedMessageResponse(conversationId, message)
    }

    fun setConversationRead(conversationId: String) {
        // The conversation's lastMessage may be a different object from the stored copy with the
        // same objectId, so both are marked.
        messages[conversationId]?.forEach { it.setSeen(true) }
        conversations[conversationId]?.lastMessage?.setSeen(true)
    }

    fun setConversationArchived(conversationId: String, archived: Boolean) {
        // Does nothing when the conversation isn't stored.
        conversations[conversationId]?.isArchived = archived
    }

    /**
     * Applies a group activity (members, admins, name) to the stored conversation.
     */
    fun handleConversationChangesInMemory(activity: ConversationActivityRawData, conversationId: String, currentUserId: String) {
        // Activities for conversations that aren't stored are ignored.
        val conversation = conversations[conversationId] ?: return
        val userId = activity.meta?.userId
        // When the sets aren't mutable, as? gives null and membership changes are skipped, while
        // hasLeft and the name are still applied.
        val participantIds = conversation.participantIds as? MutableSet<String>
        val adminIds = conversation.adminIds as? MutableSet<String>
        when (activity.getType()) {
            ConversationActivityRawData.ActivityType.USERADDED -> {
                userId?.let { participantIds?.add(it) }
                // The current user being added again clears hasLeft.
                if (userId == currentUserId) conversation.hasLeft = false
            }
            ConversationActivityRawData.ActivityType.USERLEFT, ConversationActivityRawData.ActivityType.USERREMOVED -> {
                // A null userId removes nothing.
                participantIds?.remove(userId)
                adminIds?.remove(userId)
                if (userId == currentUserId) conversation.hasLeft = true
            }
            ConversationActivityRawData.ActivityType.ADMINADDED -> userId?.let { adminIds?.add(it) }
            ConversationActivityRawData.ActivityType.ADMINREMOVED -> adminIds?.remove(userId)
            ConversationActivityRawData.ActivityType.CHANGEDNAME -> conversation.name = activity.meta?.newName
            else -> {}
        }
    }

    fun updateUserStatus(userId: String, status: UserStatus?) {
        // Changes only users that are stored and have a membership.
        users[userId]?.membership?.status = status
    }

    fun updateUserNotificationStatus(userId: String, status: NotificationStatus) {
        users[userId]?.membership?.notificationStatus = status
    }

    // endregion

    // region CONVERSATIONS

    /**
     * active is the page cursor; "true" asks for the first page.
     */
    fun refreshConversations(organisationId: String, active: String?): Observable<ArrayResponse<ConversationObject>> =
        apiService.fetchConversations(organisationId, active).map { storeConversations(it) }

    /**
     * Archived pages go into the same conversation map as active ones, through the same
     * storeConversations.
     */
    fun refreshArchivedConversations(organisationId: String, cursor: String?): Observable<ArrayResponse<ConversationObject>> =
        apiService.fetchArchivedConversations(organisationId, cursor).map { storeConversations(it) }

    private fun storeConversations(response: ArrayResponse<ConversationObject>): ArrayResponse<ConversationObject> {
        // Conversations are stored one by one, each keeping its draft; the same response is
        // returned, so the caller keeps the page's items and meta.
        response.items.forEach { storeConversation(it) }
        storeUsers(response.meta?.related?.users)
        return response
    }

    fun fetchSingleConversation(organisationId: String, conversationId: String): Observable<ConversationObject> =
        apiService.fetchConversation(organisationId, conversationId).map { storeConversationResponse(it) }

    private fun storeConversationResponse(response: SingleResponse<ConversationObject>): ConversationObject {
        storeConversation(response.data)
        return response.data
    }

    fun createConversationForUser(organisationId: String, user: User): Observable<ConversationObject> {
        // The user is stored before the call, so getUser finds them even if the request fails.
        storeUsers(listOf(user))
        return apiService.createConversation(organisationId, CreateNewConversationRequest("private", listOf(user.id), null))
            .map { storeConversationResponse(it) }
    }

    fun createGroupConversation(organisationId: String, users: ArrayList<User>, name: String?): Observable<ConversationObject> {
        storeUsers(users)
        // Participant ids follow the order of the users list.
        return apiService.createConversation(organisationId, CreateNewConversationRequest("group", users.map { it.id }, name))
            .map { storeConversationResponse(it) }
    }

    /**
     * The Date is taken when this method is called, not when the call is subscribed; the local
     * read marks follow only after the server answers.
     */
    fun markConversationAsRead(conversationId: String, organisationId: String, userId: String): Observable<SuccessResponse> =
        apiService.markConversationAsRead(organisationId, conversationId, userId, LastOpenedAtPayload(Date()))
            .doOnNext { setConversationRead(conversationId) }

    fun archiveConversation(conversationId: String, organisationId: String): Observable<ChatArchiveResponse> =
        apiService.archiveConversation(organisationId, conversationId).doOnNext {
            // The count changes locally only when success is set; it is not fetched again, so
            // archiving with a count of 3 gives 4 and unarchiving brings it back to 3.
            if (it.success) {
                setConversationArchived(conversationId, true)
                archivedConversationCount += 1
            }
        }

    fun unarchiveConversation(conversationId: String, organisationId: String): Observable<ChatArchiveResponse> =
        apiService.unarchiveConversation(organisationId, conversationId).doOnNext {
            if (it.success) {
                setConversationArchived(conversationId, false)
                archivedConversationCount -= 1
            }
        }

    fun deleteConversation(conversationId: String, organisationId: String): Observable<SuccessResponse> =
        apiService.deleteConversation(organisationId, conversationId).doOnNext {
            // Once the server answers, the conversation and its messages leave the store; the
            // users it mentioned stay.
            conversations.remove(conversationId)
            messages.remove(conversationId)
        }

    fun muteGroupsConversation(conversationId: String, organisationId: String, shouldMuteConversation: Boolean): Observable<MuteConversationResponse> =
        apiService.muteConversation(organisationId, conversationId, MuteConversationRequest(shouldMuteConversation)).doOnNext {
            // The flag changes only on success and only for a stored conversation.
            if (it.success) conversations[conversationId]?.isMuted = shouldMuteConversation
        }

    fun leaveGroup(conversationId: String, organisationId: String, user: User): Observable<LeaveConversationResponse> =
        apiService.leaveConversation(organisationId, conversationId).doOnNext {
            if (it.success) {
                conversations[conversationId]?.let { conversation ->
                    (conversation.participantIds as? MutableSet<String>)?.remove(user.id)
                    conversation.hasLeft = true
                }
            }
        }

    /**
     * The add and remove lists go in one request; the conversation the server returns replaces the
     * stored one, so the local sets come from the answer and not from the request.
     */
    fun addUsersToGroup(conversationId: String, organisationId: String, userIds: List<String>): Observable<ConversationObject> =
        apiService.updateConversationParticipants(organisationId, conversationId, AddOrRemoveUserRequest(userIds, emptyList()))
            .map { storeConversationResponse(it) }

    fun removeUserFromConversation(conversationId: String, organisationId: String, user: User): Observable<ConversationObject> =
        apiService.updateConversationParticipants(organisationId, conversationId, AddOrRemoveUserRequest(emptyList(), listOf(user.id)))
            .map { storeConversationResponse(it) }

    fun addAdminFromConversation(conversationId: String, organisationId: String, userIds: MutableList<String>): Observable<ConversationObject> =
        apiService.updateConversationAdmins(organisationId, conversationId, AddOrRemoveUserRequest(userIds, emptyList()))
            .map { storeConversationResponse(it) }

    fun removeAdminFromConversation(conversationId: String, organisationId: String, userIds: MutableList<String>): Observable<ConversationObject> =
        apiService.updateConversationAdmins(organisationId, conversationId, AddOrRemoveUserRequest(emptyList(), userIds))
            .map { storeConversationResponse(it) }

    /**
     * The name goes as a plain map with the single key "name", while the description uses its own
     * request type.
     */
    fun changeName(conversationId: String, organisationId: String, name: String): Observable<ConversationObject> =
        apiService.updateConversation(organisationId, conversationId, mapOf("name" to name)).map { storeConversationResponse(it) }

    fun changeDescription(conversationId: String, organisationId: String, description: String): Observable<ConversationObject> =
        apiService.updateConversation(organisationId, conversationId, ChangeDescriptionRequest(description)).map { storeConversationResponse(it) }

    fun uploadGroupChatPhoto(organisationId: String, conversationId: String, file: File): Observable<ConversationObject> {
        // The random UUID prefix makes each upload's file name distinct even for the same file;
        // the media type is always image/jpeg.
        val filePart = MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + file.name, file.asRequestBody("image/jpeg".toMediaTypeOrNull()))
        return apiService.uploadConversationPhoto(organisationId, conversationId, filePart).map { storeConversationResponse(it) }
    }

    /**
     * Only the data string of the response is passed on.
     */
    fun fetchAccessRequestLink(organisationId: String): Single<String> =
        apiService.fetchAccessRequestLink(organisationId).map { it.data }

    // endregion

    // region MESSAGES

    /**
     * A cursor of "true" asks for the newest page.
     */
    fun refreshMessagesForConversation(organisationId: String, conversationId: String, cursor: String?): Observable<ArrayResponse<FAObject<*>>> =
        apiService.fetchConversationMessages(organisationId, conversationId, cursor).map {
            // Messages are stored before users; the page is then returned with its cursor meta.
            storeMessagesForConversation(conversationId, it.items)
            storeUsers(it.meta?.related?.users)
            anyMessages(it)
        }

    /**
     * The sent message is stored and handed to the delegate as sent by the user.
     */
    private fun sendMessage(organisationId: String, conversationId: String, request: PostMessageRequest): Observable<FAObject<*>> =
        apiService.sendConversationMessage(organisationId, conversationId, request).map { response ->
            storeMessagesForConversation(conversationId, listOf(response.data))
            // The delegate is told only after the message is stored, so it can read the message
            // back from the store.
            delegate?.didReceiveNewMessage(response.data, true)
            response.data
        }

    fun sendMessage(organisationId: String, conversationId: String, text: String, replyToMessageId: String?): Observable<FAObject<*>> =
        sendMessage(organisationId, conversationId, PostMessageRequest().apply {
            // A null replyToMessageId sends a message that replies to nothing.
            message = text
            repliedMessageId = replyToMessageId
        })

    /**
     * Sends only the attachment ids; the request's text and reply id stay unset.
     */
    fun sendMessage(organisationId: String, conversationId: String, attachmentIds: List<String>): Observable<FAObject<*>> =
        sendMessage(organisationId, conversationId, PostMessageRequest().apply { files = attachmentIds })

    /**
     * Forwards one message to the given participants; nothing in the store changes.
     */
    fun forwardMessage(organisationId: String, conversationId: String, participants: List<String>, messageId: String): Observable<SuccessResponse> =
        apiService.forwardMessage(organisationId, conversationId, ForwardMessageDTO(participants, listOf(messageId)))

    /**
     * The local delete runs only after the server answers; when the message isn't stored, the
     * subscriber gets an IllegalArgumentException as an error.
     */
    fun deleteMessage(conversationId: String, organisationId: String, messageId: String): Observable<UpdatedMessageResponse> =
        apiService.deleteConversationMessage(organisationId, conversationId, messageId).map { removeMessageLocally(conversationId, messageId) }

    /**
     * The updated message from the server replaces the stored copy and carries the new reactions;
     * when the message isn't stored, the subscriber gets an error.
     */
    fun addMessageReaction(organisationId: String, conversationId: String, messageId: String, shortName: String): Observable<UpdatedMessageResponse> =
        apiService.addMessageReaction(organisationId, conversationId, messageId, ReactionBodyRequest(shortName))
            .map { updateMessageLocally(conversationId, it.data) }

    fun removeMessageReaction(organisationId: String, conversationId: String, messageId: String, shortName: String): Observable<UpdatedMessageResponse> =
        apiService.removeMessageReaction(organisationId, conversationId, messageId, ReactionBodyRequest(shortName))
            .map { updateMessageLocally(conversationId, it.data) }

    /**
     * Passed through; the reacting users aren't stored.
     */
    fun fetchReactionsUsers(organisationId: String, conversationId: String, messageId: String, reaction: String, cursor: String?): Observable<GenericPaginationResponse<User>> =
        apiService.fetchReactionUsers(organisationId, conversationId, messageId, reaction, cursor)

    fun searchConversation(organisationId: String, conversationId: String, cursor: String?, query: String?): Observable<ArrayResponse<FAObject<*>>> =
        apiService.searchConversationMessages(organisationId, conversationId, query, cursor).map {
            // Search results aren't added to the stored messages, so the conversation's own pages
            // stay as they are; only the users they mention are stored.
            storeUsers(it.meta?.related?.users)
            anyMessages(it)
        }

    /**
     * The message with the messages around it.
     */
    fun searchMessageWithContext(organisationId: String, conversationId: String, messageId: String): Observable<ArrayResponse<FAObject<*>>> =
        apiService.fetchMessageWithContext(organisationId, conversationId, messageId).map {
            // Like search, this stores users only and leaves the stored messages untouched.
            storeUsers(it.meta?.related?.users)
            anyMessages(it)
        }

    /**
     * Retrofit reads the messages as FAObject<Any> (it takes no wildcard); they are messages of any source.
     */
    @Suppress("UNCHECKED_CAST")
    private fun anyMessages(response: ArrayResponse<FAObject<Any>>): ArrayResponse<FAObject<*>> = response as ArrayResponse<FAObject<*>>

    // endregion

    // region ATTACHMENTS

    private fun postFile(organisationId: String, file: File, fileName: String, mediaType: String, isDocument: Boolean, index: Int): Observable<Attachment> {
        // The file goes as the "file" part and the flag as a text part named "is_document".
        val filePart = MultipartBody.Part.createFormData("file", fileName, file.asRequestBody(mediaType.toMediaTypeOrNull()))
        val isDocPart = MultipartBody.Part.createFormData("is_document", isDocument.toString())
        return apiService.postFile(organisationId, filePart, isDocPart).map {
            // The returned attachment gets the caller's index, so attachments can be put back in
            // order whatever order the uploads finish in.
            it.data.indexAttachmentArray = index
            it.data
        }
    }

    /**
     * A compressed photo or video; index is its place among the files of one message.
     */
    fun postMedia(organisationId: String, path: String, index: Int): Observable<Attachment> {
        val file = File(path)
        // The content type is guessed from the file extension, and a name with no known type falls
        // back to image/jpeg; the sent name gets a random UUID prefix.
        return postFile(organisationId, file, UUID.randomUUID().toString() + file.name, URLConnection.guessContentTypeFromName(file.name) ?: "image/jpeg", false, index)
    }

    /**
     * Documents keep the given name, are sent as multipart/form-data and always get index 0.
     */
    fun postDocument(organisationId: String, file: File, fileName: String): Observable<Attachment> =
        postFile(organisationId, file, fileName, "multipart/form-data", true, 0)

    fun postGif(organisationId: String, gifUrl: String, gifName: String, index: Int): Observable<Attachment> =
        apiService.postUrl(organisationId, PostURLRequest(gifUrl, gifName, "false")).map {
            it.data.indexAttachmentArray = index
            it.data
        }

    /**
     * Fetches the attachments every two seconds until all are processed; emits false while they
     * aren't and true once they are.
     */
    fun pollProcessingAttachments(attachmentIds: List<String>): Observable<Boolean> =
        Observable.fromIterable(attachmentIds)
            .flatMap { apiService.getFile(it) }
            .map { it.data }
            .toList()
            .delay(2, TimeUnit.SECONDS)
            .repeat()
            .takeUntil { attachments: List<Attachment> -> attachments.all { it.completed } }
            .map { attachments -> attachments.all { it.completed } }
            .toObservable()

    // endregion
}
