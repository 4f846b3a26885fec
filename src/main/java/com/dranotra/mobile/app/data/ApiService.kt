/*
 * Declares the HTTP endpoints the app calls, for Retrofit to turn into a client. Each method's
 * annotations give the verb and path, and its parameters fill path segments, query strings, form
 * fields, multipart parts or a JSON body. Most calls return an RxJava Observable or Single, which
 * makes the request when subscribed; the token refresh returns a Call that is executed directly.
 * Replies arrive in shared envelopes (SingleResponse, ArrayResponse and the pagination responses).
 * Lists page either by an opaque cursor or by limit and offset, depending on the endpoint.
 */
package com.dranotra.mobile.app.data

import com.dranotra.mobile.app.data.model.calendar.CalendarEvent
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.calendar.ExchangeActivity
import com.dranotra.mobile.app.data.model.calendar.ExchangeActivityCommentDTO
import com.dranotra.mobile.app.data.model.calendar.ExchangeComment
import com.dranotra.mobile.app.data.model.calendar.ExchangeDTO
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails
import com.dranotra.mobile.app.data.model.calendar.ExchangeTakeoverReviewDTO
import com.dranotra.mobile.app.data.model.calendar.Schedule
import com.dranotra.mobile.app.data.model.calendar.SubmitExchangeActionDTO
import com.dranotra.mobile.app.data.model.chat.PostMessageRequest
import com.dranotra.mobile.app.data.model.chat.PostPollOptionRequest
import com.dranotra.mobile.app.data.model.chat.PostURLRequest
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.common.MetaResponse
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.documents.Document
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.LearningData
import com.dranotra.mobile.app.data.model.elearning.ModuleQuizPayload
import com.dranotra.mobile.app.data.model.elearning.ModuleResult
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.events.EventAttendanceDTO
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.data.model.forms.FormSubmission
import com.dranotra.mobile.app.data.model.forms.SubmitFormDTO
import com.dranotra.mobile.app.data.model.network_status.Info
import com.dranotra.mobile.app.data.model.organisation.NetworkShortCut
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.surveys.SurveyAnswerModel
import com.dranotra.mobile.app.data.model.surveys.SurveyDetails
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.Comment
import com.dranotra.mobile.app.data.model.timeline.CommentResponse
import com.dranotra.mobile.app.data.model.timeline.ExtraTimelineCards
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.dranotra.mobile.app.data.model.timeline.Likes
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.data.model.timeline.TranslationModel
import com.dranotra.mobile.app.data.model.timeline.UpdateMessageRequest
import com.dranotra.mobile.app.data.model.timeline.UpdateScheduledMessageModel
import com.dranotra.mobile.app.data.model.timeline.UrlData
import com.dranotra.mobile.app.data.model.user.Authorize
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.model.timeline.NotificationResponse
import com.dranotra.mobile.app.data.model.user.PauseNotificationsDTO
import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.data.model.user.Organisation
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest
import com.dranotra.mobile.app.data.model.birthday.BirthdayModel
import com.dranotra.mobile.app.data.model.chat.AddOrRemoveUserRequest
import com.dranotra.mobile.app.data.model.chat.ChatArchiveResponse
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.chat.CreateNewConversationRequest
import com.dranotra.mobile.app.data.model.chat.ForwardMessageDTO
import com.dranotra.mobile.app.data.model.chat.LastOpenedAtPayload
import com.dranotra.mobile.app.data.model.chat.LeaveConversationResponse
import com.dranotra.mobile.app.data.model.chat.MuteConversationRequest
import com.dranotra.mobile.app.data.model.chat.MuteConversationResponse
import com.dranotra.mobile.app.data.model.chat.ReactionBodyRequest
import com.dranotra.mobile.app.data.model.common.PostClearNotificationsRequest
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.timeline.NotificationBadgeResponse
import com.dranotra.mobile.app.data.model.user.InviteUserDTO
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.NotificationSchedule
import com.dranotra.mobile.app.data.model.user.NotificationStatus
import com.dranotra.mobile.app.data.model.user.PhoneNumber
import com.dranotra.mobile.app.data.model.user.Teams
import retrofit2.http.HTTP

/**
 * The server's REST interface. Paths are relative to the base URL of NetworkClient and start with
 * the API version; a resource hangs under its owner: organisations/{id}/..., networks/{id}/...,
 * or the plural parent path that ParentType.toText() gives. Simple values go as form fields,
 * objects as JSON bodies.
 */
interface ApiService {

    // -- Session and app info

    /**
     * The path holds "delegate", which TokenAuthenticator never refreshes for, so a refresh that
     * is itself refused doesn't start another.
     */
    @FormUrlEncoded
    @POST("v1/auth/delegate")
    fun refreshTokenSynchronized(@Field("refresh_token") refreshToken: String): Call<SingleResponse<Authorize>>

    /**
     * The full URL is given per call. An absolute URL bypasses the base URL, and a relative one
     * resolves against it.
     */
    @GET
    fun getInfo(@Url url: String): Single<Info>

    /**
     * Retrofit leaves a null networkId out of the query string, so the request then carries only
     * the two path ids.
     */
    @GET("v1/organisations/{organisationId}/users/{userId}")
    fun getUser(
        @Path("organisationId") organisationId: String,
        @Path("userId") userId: String,
        @Query("network_id") networkId: String?
    ): Observable<SingleResponse<User>>

    /**
     * The body is typed Any, so whatever object the caller passes is serialised by the JSON
     * converter as it stands.
     */
    @PUT("v1/organisations/{organisationId}/users/me")
    fun updateProfile(@Path("organisationId") organisationId: String, @Body body: Any): Observable<SingleResponse<User>>

    // -- Timeline: feeds

    @GET("v1/{parentType}/{parentId}/{feedType}")
    fun fetchFeed(
        @Path("parentType") parentType: String,
        @Path("parentId") parentId: String?,
        @Path("feedType") feedType: String,
        @Query("sort") sortBy: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Observable<PaginationResponse>

    /**
     * Same URL as fetchFeed, but this form sends a filter instead of a sort order.
     */
    @GET("v1/{parentType}/{parentId}/{feedType}")
    fun fetchImportantFeed(
        @Path("parentType") parentType: String,
        @Path("parentId") parentId: String?,
        @Path("feedType") feedType: String,
        @Query("limit") limit: Int,
        @Query("filter") filter: String,
        @Query("cursor") cursor: String?
    ): Observable<PaginationResponse>

    @GET("v1/organisations/{organisationId}/channels/{channelId}/messages")
    fun fetchChannel(
        @Path("channelId") channelId: String?,
        @Path("organisationId") organisationId: String,
        @Query("sort") sortBy: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Observable<PaginationResponse>

    /**
     * The channel counterpart of fetchImportantFeed: it sends a filter and no sort.
     */
    @GET("v1/organisations/{organisationId}/channels/{channelId}/messages")
    fun fetchImportantChannel(
        @Path("channelId") channelId: String?,
        @Path("organisationId") organisationId: String,
        @Query("limit") limit: Int,
        @Query("filter") filter: String,
        @Query("cursor") cursor: String?
    ): Observable<PaginationResponse>

    /**
     * Lists the attachments of a feed rather than its messages, typed through
     * GenericPaginationResponse.
     */
    @GET("v1/{parentType}/{parentId}/{feedType}/files")
    fun fetchFilesFeed(
        @Path("parentType") parentType: String,
        @Path("parentId") parentId: String?,
        @Path("feedType") feedType: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Observable<GenericPaginationResponse<Attachment>>

    /**
     * Files of one channel, paged by cursor like the channel messages.
     */
    @GET("v1/organisations/{organisationId}/channels/{channelId}/files")
    fun fetchFilesChannel(
        @Path("channelId") channelId: String?,
        @Path("organisationId") organisationId: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Observable<GenericPaginationResponse<Attachment>>

    /**
     * The only path here with the API version as a parameter, so the caller picks it. Paging is by
     * offset: limit 20 with offset 40 asks for items 41 to 60.
     */
    @GET("{apiVersion}/{parentType}/{parentId}/users")
    fun fetchUsers(
        @Path("parentId") parentId: String?,
        @Path("parentType") parentType: String,
        @Path("apiVersion") apiVersion: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<ArrayResponse<User>>

    /**
     * Offset comes before limit in this signature, unlike fetchUsers, so callers passing arguments
     * by position have to keep that order.
     */
    @GET("v1/organisations/{organisationId}/channels/{channelId}/users")
    fun fetchChannelUsers(
        @Path("organisationId") organisationId: String,
        @Path("channelId") channelId: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<ArrayResponse<User>>

    /**
     * Search returns one Single. q carries the search text, which Retrofit URL-encodes, and the
     * cursor continues a longer result.
     */
    @GET("v1/{parentType}/{parentId}/{feedType}/search")
    fun searchFeed(
        @Path("parentType") parentType: String,
        @Path("parentId") parentId: String,
        @Path("feedType") feedType: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?,
        @Query("q") query: String
    ): Single<PaginationResponse>

    /**
     * Channel search pages by cursor in the same way as searchFeed.
     */
    @GET("v1/organisations/{organisationId}/channels/{channelId}/messages/search")
    fun searchChannel(
        @Path("channelId") channelId: String,
        @Path("organisationId") organisationId: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?,
        @Query("q") query: String
    ): Single<PaginationResponse>

    /**
     * Scheduled messages of the whole organisation, paged by limit and offset and returned in the
     * same PaginationResponse as the feeds.
     */
    @GET("v1/organisations/{organisationId}/messages/scheduled")
    fun fetchScheduledMessages(
        @Path("organisationId") organisationId: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Single<PaginationResponse>

    /**
     * Extra cards come back as their own type, not inside a SingleResponse envelope.
     */
    @GET("v1/networks/{networkId}/extra_cards")
    fun fetchExtraCards(@Path("networkId") networkId: String): Single<ExtraTimelineCards>

    /**
     * The page URL goes as a query value, which Retrofit percent-encodes, so slashes and
     * ampersands in it survive.
     */
    @GET("v1/organisations/{organisationId}/url_data")
    fun fetchUrlData(@Path("organisationId") organisationId: String, @Query("url") url: String): Single<SingleResponse<UrlData>>

    // -- Timeline: messages

    @POST("v1/{parentType}/{parentId}/messages")
    fun postMessageWithImage(
        @Path("parentType") parentType: String,
        @Path("parentId") parentId: String,
        @Body body: PostMessageRequest
    ): Observable<SingleResponse<FAObject<Any>>>

    /**
     * Uses the same PostMessageRequest body as the feed and event posts; only the owner in the
     * path differs.
     */
    @POST("v1/organisations/{organisationId}/channels/{channelId}/messages")
    fun postMessageWithImageToChannel(
        @Path("organisationId") organisationId: String,
        @Path("channelId") channelId: String,
        @Body body: PostMessageRequest
    ): Observable<SingleResponse<FAObject<Any>>>

    /**
     * Event posts hang under the organisation's events, the same path that fetchEventFeed reads.
     */
    @POST("v1/organisations/{organisationId}/events/{eventId}/messages")
    fun postMessageWithImageToEvent(
        @Path("organisationId") organisationId: String,
        @Path("eventId") eventId: String,
        @Body body: PostMessageRequest
    ): Observable<SingleResponse<FAObject<Any>>>

    /**
     * Wrapped in MetaResponse, unlike the SingleResponse that the write calls on the same message
     * return.
     */
    @GET("v1/messages/{messageId}")
    fun fetchMessage(@Path("messageId") messageId: String): Single<MetaResponse<FAObject<Any>>>

    /**
     * Answers with the stored message after the change.
     */
    @PUT("v1/messages/{messageId}")
    fun updateMessage(@Path("messageId") messageId: String, @Body body: UpdateMessageRequest): Observable<SingleResponse<FAObject<Any>>>

    /**
     * Scheduled messages are edited at their own subpath with an UpdateScheduledMessageModel body.
     */
    @PUT("v1/messages/{messageId}/scheduled")
    fun updateScheduledMessage(
        @Path("messageId") messageId: String,
        @Body body: UpdateScheduledMessageModel
    ): Observable<SingleResponse<FAObject<Any>>>

    /**
     * Answers with a MessageResponse, not the SuccessResponse that the other deletes return.
     */
    @DELETE("v1/messages/{messageId}")
    fun deletePost(@Path("messageId") messageId: String): Observable<MessageResponse>

    /**
     * Form-encoded: the reaction goes as a form field in the body, and the message id goes in the
     * path.
     */
    @FormUrlEncoded
    @POST("v1/messages/{messageId}/like")
    fun putLike(@Field("reaction") reaction: String, @Path("messageId") messageId: String): Observable<SuccessResponse>

    @POST("v1/messages/{messageId}/read")
    fun markAsRead(@Path("messageId") messageId: String): Observable<SuccessResponse>

    /**
     * The flag travels as text in a form field, so the caller passes a string form of the boolean.
     */
    @FormUrlEncoded
    @PUT("v1/messages/{messageId}/important")
    fun markAsImportant(@Field("is_important") important: String, @Path("messageId") messageId: String): Observable<SuccessResponse>

    /**
     * A bodyless POST; the message id in the path alone names the target.
     */
    @POST("v1/messages/{messageId}/mute")
    fun toggleMessageMute(@Path("messageId") messageId: String): Observable<SuccessResponse>

    /**
     * Same pattern as markAsImportant: the boolean goes as the string field can_comment.
     */
    @FormUrlEncoded
    @PUT("v1/messages/{messageId}/comments_enabled")
    fun toggleComment(@Field("can_comment") enable: String, @Path("messageId") messageId: String): Observable<SuccessResponse>

    /**
     * Answers with a plain list of strings.
     */
    @POST("v1/translations")
    fun translateMessage(@Body body: TranslationModel): Observable<ArrayResponse<String>>

    @GET("v1/messages/{messageId}/likes")
    fun fetchMessageLikes(@Path("messageId") messageId: String): Observable<ArrayResponse<Likes>>

    /**
     * The four audience lists (seen, not seen, read, not read) share this shape: user pages by
     * limit and offset, so limit 25 with offset 50 is the third page.
     */
    @GET("v1/messages/{messageId}/seen")
    fun fetchUsersSeenMessage(
        @Path("messageId") messageId: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<ArrayResponse<User>>

    @GET("v1/messages/{messageId}/not_seen")
    fun fetchUsersNotSeenMessage(
        @Path("messageId") messageId: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<ArrayResponse<User>>

    @GET("v1/messages/{messageId}/read")
    fun fetchUsersReadMessage(
        @Path("messageId") messageId: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<ArrayResponse<User>>

    @GET("v1/messages/{messageId}/not_read")
    fun fetchUsersNotReadMessage(
        @Path("messageId") messageId: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<ArrayResponse<User>>

    // -- Timeline: comments

    @GET("v1/messages/{messageId}/comments")
    fun fetchMessageComments(@Path("messageId") messageId: String, @Query("cursor") cursor: String?): Observable<CommentResponse>

    /**
     * Comments reuse the message request body and return the created Comment.
     */
    @POST("v1/messages/{messageId}/comments")
    fun postComment(@Path("messageId") messageId: String, @Body body: PostMessageRequest): Observable<SingleResponse<Comment>>

    /**
     * A form-encoded edit: only the text field is sent.
     */
    @FormUrlEncoded
    @PUT("v1/comments/{commentId}")
    fun editComment(@Path("commentId") commentId: String, @Field("text") text: String): Observable<SuccessResponse>

    @DELETE("v1/comments/{commentId}")
    fun deleteComment(@Path("commentId") commentId: String): Observable<SuccessResponse>

    /**
     * Answers with the Comment directly, without an envelope.
     */
    @POST("v1/comments/{commentId}/like")
    fun toggleCommentLike(@Path("commentId") commentId: String): Single<Comment>

    /**
     * Returns the same Likes list shape as fetchMessageLikes.
     */
    @GET("v1/comments/{commentId}/likes")
    fun fetchCommentLikes(@Path("commentId") commentId: String): Observable<ArrayResponse<Likes>>

    // -- Timeline: polls

    @POST("v1/networks/{networkId}/polls/{pollId}/votes")
    fun postPollOption(
        @Path("networkId") networkId: String,
        @Path("pollId") pollId: String,
        @Body body: PostPollOptionRequest
    ): Observable<SuccessResponse>

    /**
     * Lists the voters of one option; offset comes before limit here.
     */
    @GET("v1/polls/{pollId}/options/{optionId}/users")
    fun getPollResults(
        @Path("pollId") pollId: String,
        @Path("optionId") optionId: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<ArrayResponse<User>>

    // -- Files

    @Multipart
    @POST("v1/organisations/{organisationId}/files")
    fun postFile(
        @Path("organisationId") organisationId: String,
        @Part file: MultipartBody.Part,
        @Part isDocument: MultipartBody.Part
    ): Observable<SingleResponse<Attachment>>

    /**
     * Registers an attachment from a link instead of an upload, with the link in a JSON body.
     */
    @POST("v1/organisations/{organisationId}/files/url")
    fun postUrl(@Path("organisationId") organisationId: String, @Body body: PostURLRequest): Observable<SingleResponse<Attachment>>

    /**
     * Fetches one attachment by id alone, outside any organisation path.
     */
    @GET("v1/files/{fileId}")
    fun getFile(@Path("fileId") fileId: String): Observable<SingleResponse<Attachment>>

    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String?): Single<Response<ResponseBody>>

    // -- Colleagues

    @GET("v1/networks/{networkId}/users")
    fun getUsersInNetwork(
        @Path("networkId") networkId: String,
        @Query("limit") limit: Int?,
        @Query("offset") offset: Int?,
        @Query("sort") sort: String,
        @Query("chat_enabled") chatEnabled: String?,
        @Query("filter") filter: String?
    ): Observable<ArrayResponse<User>>

    /**
     * Null limit, offset, filter and chatEnabled are left out of the query; sort and networkId are
     * always sent.
     */
    @GET("v1/organisations/{organisationId}/users")
    fun getUsersInOrganisation(
        @Path("organisationId") organisationId: String,
        @Query("limit") limit: Int?,
        @Query("offset") offset: Int?,
        @Query("filter") filter: String?,
        @Query("sort") sort: String,
        @Query("chat_enabled") chatEnabled: String?,
        @Query("network_id") networkId: String
    ): Observable<ArrayResponse<User>>

    /**
     * Takes no paging parameters: the search returns one ArrayResponse.
     */
    @GET("v1/networks/{networkId}/users/search")
    fun searchUsers(
        @Path("networkId") networkId: String,
        @Query("q") query: String?,
        @Query("sort") sort: String
    ): Observable<ArrayResponse<User>>

    /**
     * Returns the shortcuts of one network in one unpaged list.
     */
    @GET("v1/networks/{networkId}/shortcuts")
    fun fetchNetworkShortcuts(@Path("networkId") networkId: String): Single<ArrayResponse<NetworkShortCut>>

    // -- Calendar and exchanges

    @GET("v1/organisations/{organisationId}/calendar")
    fun fetchCalendarEventsPerWeek(
        @Path("organisationId") organisationId: String,
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String
    ): Single<ArrayResponse<CalendarEvent<Any>>>

    /**
     * week is sent as text and year as a number; the caller formats both.
     */
    @GET("v1/organisations/{organisationId}/schedules")
    fun fetchSchedulesPerWeek(
        @Path("organisationId") organisationId: String,
        @Query("week") week: String,
        @Query("year") year: Int
    ): Single<ArrayResponse<Schedule>>

    /**
     * Exchanges live under a network, unlike the calendar and schedules, which live under the
     * organisation.
     */
    @GET("v1/networks/{networkId}/exchanges/{exchangeId}")
    fun fetchExchangeDetails(
        @Path("networkId") networkId: String,
        @Path("exchangeId") exchangeId: String
    ): Single<SingleResponse<Exchange>>

    /**
     * Responses come back as one ExchangeResponseDetails object, not as a list.
     */
    @GET("v1/networks/{networkId}/exchanges/{exchangeId}/responses")
    fun fetchExchangeResponses(
        @Path("networkId") networkId: String,
        @Path("exchangeId") exchangeId: String
    ): Single<SingleResponse<ExchangeResponseDetails>>

    /**
     * Activities page by cursor with an explicit limit.
     */
    @GET("v1/networks/{networkId}/exchanges/{exchangeId}/activities")
    fun fetchExchangeActivities(
        @Path("networkId") networkId: String,
        @Path("exchangeId") exchangeId: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Single<ArrayResponse<ExchangeActivity>>

    /**
     * Actions on an exchange answer with the exchange in its new state, as sendTakeoverReview and
     * postExchange also do.
     */
    @POST("v1/networks/{networkId}/exchanges/{exchangeId}/actions")
    fun submitExchangeAction(
        @Path("networkId") networkId: String,
        @Path("exchangeId") exchangeId: String,
        @Body body: SubmitExchangeActionDTO
    ): Single<SingleResponse<Exchange>>

    @POST("v1/networks/{networkId}/exchanges/{exchangeId}/reviews")
    fun sendTakeoverReview(
        @Path("networkId") networkId: String,
        @Path("exchangeId") exchangeId: String,
        @Body body: ExchangeTakeoverReviewDTO
    ): Single<SingleResponse<Exchange>>

    /**
     * Returns the exchange's users, unpaged.
     */
    @GET("v1/networks/{networkId}/exchanges/{exchangeId}/users")
    fun fetchExchangeUsers(
        @Path("networkId") networkId: String,
        @Path("exchangeId") exchangeId: String
    ): Single<ArrayResponse<User>>

    /**
     * Posting a comment returns only the new ExchangeComment, not the exchange.
     */
    @POST("v1/networks/{networkId}/exchanges/{exchangeId}/comments")
    fun postExchangeComment(
        @Path("networkId") networkId: String,
        @Path("exchangeId") exchangeId: String,
        @Body body: ExchangeActivityCommentDTO
    ): Single<SingleResponse<ExchangeComment>>

    @POST("v1/networks/{networkId}/exchanges")
    fun postExchange(@Path("networkId") networkId: String, @Body body: ExchangeDTO): Single<SingleResponse<Exchange>>

    /**
     * Deletion answers with a bare SuccessResponse.
     */
    @DELETE("v1/networks/{networkId}/exchanges/{exchangeId}")
    fun deleteExchange(
        @Path("networkId") networkId: String,
        @Path("exchangeId") exchangeId: String
    ): Single<SuccessResponse>

    /**
     * Available users are looked up per shift within a network.
     */
    @GET("v1/networks/{networkId}/shifts/{shiftId}/available_users")
    fun fetchShiftAvailableUsers(
        @Path("networkId") networkId: String,
        @Path("shiftId") shiftId: String
    ): Single<ArrayResponse<User>>

    // -- Events

    @GET("v1/organisations/{organisationId}/events")
    fun fetchEvents(
        @Path("organisationId") organisationId: String,
        @Query("timeframe") timeframe: String,
        @Query("limit") limit: Int,
        @Query("cursor") next: String?
    ): Single<ArrayResponse<Event>>

    @GET("v1/organisations/{organisationId}/events/{eventId}")
    fun fetchEventDetails(
        @Path("organisationId") organisationId: String,
        @Path("eventId") eventId: String
    ): Single<SingleResponse<Event>>

    /**
     * A PUT with an EventAttendanceDTO body; the reply carries no event.
     */
    @PUT("v1/organisations/{organisationId}/events/{eventId}/attendance")
    fun changeEventAttendance(
        @Path("organisationId") organisationId: String,
        @Path("eventId") eventId: String,
        @Body body: EventAttendanceDTO
    ): Single<SuccessResponse>

    /**
     * filter is required and q is optional; a null q or cursor is left out of the query.
     */
    @GET("v1/organisations/{organisationId}/events/{eventId}/guests")
    fun fetchEventGuests(
        @Path("organisationId") organisationId: String,
        @Path("eventId") eventId: String,
        @Query("filter") filter: String,
        @Query("q") query: String?,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Single<ArrayResponse<User>>

    /**
     * Event messages come in the same PaginationResponse as feed pages.
     */
    @GET("v1/organisations/{organisationId}/events/{eventId}/messages")
    fun fetchEventFeed(
        @Path("organisationId") organisationId: String,
        @Path("eventId") eventId: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Single<PaginationResponse>

    // -- Documents

    @GET("v1/organisations/{organisationId}/documents")
    fun fetchAllDocuments(
        @Path("organisationId") organisationId: String,
        @Query("filter") filter: String?,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Single<ArrayResponse<Document>>

    /**
     * Recent documents take no filter, only limit and cursor.
     */
    @GET("v1/organisations/{organisationId}/documents/recent")
    fun fetchRecentDocuments(
        @Path("organisationId") organisationId: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Single<ArrayResponse<Document>>

    /**
     * Same query set as fetchAllDocuments, at the favorites subpath.
     */
    @GET("v1/organisations/{organisationId}/documents/favorites")
    fun fetchFavoriteDocuments(
        @Path("organisationId") organisationId: String,
        @Query("filter") filter: String?,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Single<ArrayResponse<Document>>

    /**
     * Same URL as fetchAllDocuments plus folder_id. With a null folderId the two requests are
     * identical.
     */
    @GET("v1/organisations/{organisationId}/documents")
    fun fetchSubdirectoryDocuments(
        @Path("organisationId") organisationId: String,
        @Query("folder_id") folderId: String?,
        @Query("filter") filter: String?,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Single<ArrayResponse<Document>>

    /**
     * The search text q is required here, unlike the optional q of the form and user searches.
     */
    @GET("v1/organisations/{organisationId}/documents/search")
    fun searchDocuments(
        @Path("organisationId") organisationId: String,
        @Query("q") query: String,
        @Query("filter") filter: String?,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Single<ArrayResponse<Document>>

    @GET("v1/organisations/{organisationId}/documents/personal")
    fun fetchPersonalDocuments(
        @Path("organisationId") organisationId: String,
        @Query("filter") filter: String?,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Single<ArrayResponse<Document>>

    /**
     * A bodyless POST that answers with the document, so its favorite state can be read from the
     * reply.
     */
    @POST("v1/organisations/{organisationId}/documents/{documentId}/favorite")
    fun toggleFavoriteDocument(
        @Path("organisationId") organisationId: String,
        @Path("documentId") documentId: String
    ): Single<SingleResponse<Document>>

    /**
     * Also a bodyless POST that returns the document.
     */
    @POST("v1/organisations/{organisationId}/documents/{documentId}/open")
    fun openDocument(
        @Path("organisationId") organisationId: String,
        @Path("documentId") documentId: String
    ): Single<SingleResponse<Document>>

    // -- E-learning

    @GET("v1/organisations/{organisationId}/elearning")
    fun fetchElearning(@Path("organisationId") organisationId: String): Single<SingleResponse<LearningData>>

    /**
     * The course list arrives inside a SingleResponse as a MutableList, not in an ArrayResponse.
     */
    @GET("v1/organisations/{organisationId}/courses")
    fun fetchCourses(@Path("organisationId") organisationId: String): Single<SingleResponse<MutableList<Course>>>

    @GET("v1/organisations/{organisationId}/courses/{courseId}")
    fun fetchCourse(
        @Path("organisationId") organisationId: String,
        @Path("courseId") courseId: String
    ): Single<SingleResponse<Course>>

    /**
     * Quiz answers go in a ModuleQuizPayload body, and the reply is a ModuleResult.
     */
    @POST("v1/organisations/{organisationId}/modules/{moduleId}/results")
    fun saveModule(
        @Path("organisationId") organisationId: String,
        @Path("moduleId") moduleId: String,
        @Body body: ModuleQuizPayload
    ): Single<SingleResponse<ModuleResult>>

    // -- Forms

    @GET("v1/organisations/{organisationId}/forms")
    fun fetchAllForms(
        @Path("organisationId") organisationId: String,
        @Query("cursor") cursor: String?,
        @Query("limit") limit: Int
    ): Single<GenericPaginationResponse<Form>>

    /**
     * Cursor comes before limit in every form call; a null q is left out of the query.
     */
    @GET("v1/organisations/{organisationId}/forms/search")
    fun searchAllForms(
        @Path("organisationId") organisationId: String,
        @Query("cursor") cursor: String?,
        @Query("limit") limit: Int,
        @Query("q") query: String?
    ): Single<GenericPaginationResponse<Form>>

    @GET("v1/organisations/{organisationId}/forms/{formId}")
    fun fetchFormDetails(
        @Path("organisationId") organisationId: String,
        @Path("formId") formId: String
    ): Single<SingleResponse<Form>>

    /**
     * The Kotlin name requestType maps to the status query parameter.
     */
    @GET("v1/organisations/{organisationId}/form_submissions")
    fun fetchSubmittedForms(
        @Path("organisationId") organisationId: String,
        @Query("cursor") cursor: String?,
        @Query("limit") limit: Int,
        @Query("status") requestType: String
    ): Single<GenericPaginationResponse<FormSubmission>>

    @GET("v1/organisations/{organisationId}/form_submissions/search")
    fun searchSubmittedForms(
        @Path("organisationId") organisationId: String,
        @Query("cursor") cursor: String?,
        @Query("limit") limit: Int,
        @Query("q") query: String?,
        @Query("status") requestType: String
    ): Single<GenericPaginationResponse<FormSubmission>>

    /**
     * Fetches one submission by id, under form_submissions rather than forms.
     */
    @GET("v1/organisations/{organisationId}/form_submissions/{formSubmissionId}")
    fun fetchPublishedFormDetails(
        @Path("organisationId") organisationId: String,
        @Path("formSubmissionId") formSubmissionId: String
    ): Single<SingleResponse<FormSubmission>>

    /**
     * New submissions are created under their form; edits and deletes then address the submission
     * id under form_submissions.
     */
    @POST("v1/organisations/{organisationId}/forms/{formId}/submissions")
    fun submitForm(
        @Path("organisationId") organisationId: String,
        @Path("formId") formId: String,
        @Body submitFormDTO: SubmitFormDTO
    ): Single<SingleResponse<FormSubmission>>

    /**
     * A PUT with the same SubmitFormDTO body shape as submitForm.
     */
    @PUT("v1/organisations/{organisationId}/form_submissions/{formSubmissionId}")
    fun updateForm(
        @Path("organisationId") organisationId: String,
        @Path("formSubmissionId") formSubmissionId: String,
        @Body submitFormDTO: SubmitFormDTO
    ): Single<SingleResponse<FormSubmission>>

    @DELETE("v1/organisations/{organisationId}/form_submissions/{formSubmissionId}")
    fun deleteFormSubmission(
        @Path("organisationId") organisationId: String,
        @Path("formSubmissionId") formSubmissionId: String
    ): Single<SuccessResponse>

    // -- Surveys

    @GET("v1/organisations/{organisationId}/surveys")
    fun fetchSurveys(
        @Path("organisationId") organisationId: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Single<GenericPaginationResponse<Survey>>

    @GET("v1/organisations/{organisationId}/surveys/{surveyId}")
    fun fetchSurveyDetails(
        @Path("organisationId") organisationId: String,
        @Path("surveyId") surveyId: String
    ): Single<SingleResponse<SurveyDetails>>

    /**
     * Answers with a bare SuccessResponse; the survey isn't returned.
     */
    @POST("v1/organisations/{organisationId}/surveys/{surveyId}/answers")
    fun sendSurveyAnswers(
        @Path("organisationId") organisationId: String,
        @Path("surveyId") surveyId: String,
        @Body body: SurveyAnswerModel
    ): Single<SuccessResponse>

    // -- Session and user (UserDataManager)

    @FormUrlEncoded
    @POST("v1/auth/login")
    fun login(@Field("email") email: String, @Field("password") password: String): Observable<SingleResponse<Authorize>>

    /**
     * Only the email goes in the form body, and the reply is a plain SuccessResponse.
     */
    @FormUrlEncoded
    @POST("v1/auth/password_reset")
    fun requestNewPassword(@Field("email") email: String): Observable<SuccessResponse>

    /**
     * Uses the same users/me path that updateProfile sends its PUT to.
     */
    @GET("v1/organisations/{organisationId}/users/me")
    fun fetchCurrentUser(@Path("organisationId") organisationId: String): Single<SingleResponse<User>>

    /**
     * A multipart upload of one prebuilt part; the reply is the updated User.
     */
    @Multipart
    @POST("v1/organisations/{organisationId}/users/me/picture")
    fun updateProfilePicture(@Path("organisationId") organisationId: String, @Part file: MultipartBody.Part): Observable<SingleResponse<User>>

    @GET("v1/organisations/{organisationId}/birthdays")
    fun fetchBirthdays(@Path("organisationId") organisationId: String): Observable<ArrayResponse<BirthdayModel>>

    /**
     * The only organisation call without an organisation id in its path.
     */
    @GET("v1/organisations")
    fun fetchOrganisations(): Single<ArrayResponse<Organisation>>

    @GET("v1/organisations/{organisationId}")
    fun fetchOrganisation(@Path("organisationId") organisationId: String): Single<SingleResponse<Organisation>>

    @GET("v1/organisations/{organisationId}/networks")
    fun fetchNetworks(@Path("organisationId") organisationId: String): Single<ArrayResponse<Network>>

    /**
     * A network can be read by its id alone, though fetchNetworks lists networks under the
     * organisation.
     */
    @GET("v1/networks/{networkId}")
    fun fetchNetworkDetails(@Path("networkId") networkId: String): Single<SingleResponse<Network>>

    /**
     * Teams need both ids, because the network path sits under the organisation.
     */
    @GET("v1/organisations/{organisationId}/networks/{networkId}/teams")
    fun fetchTeams(@Path("organisationId") organisationId: String, @Path("networkId") networkId: String): Single<ArrayResponse<Teams>>

    @GET("v1/organisations/{organisationId}/channels")
    fun fetchChannels(@Path("organisationId") organisationId: String): Single<ArrayResponse<Channel>>

    @GET("v1/organisations/{organisationId}/functions")
    fun fetchFunctions(@Path("organisationId") organisationId: String): Single<ArrayResponse<Function>>

    @GET("v1/languages")
    fun fetchLanguages(): Single<ArrayResponse<Language>>

    /**
     * The translation languages are a separate list from the languages that fetchLanguages
     * returns.
     */
    @GET("v1/languages/translation")
    fun fetchTranslationLanguages(): Single<ArrayResponse<Language>>

    @GET("v1/dial_codes")
    fun fetchDialCodes(): Single<ArrayResponse<PhoneNumber>>

    @GET("v1/emoji_reactions")
    fun fetchEmojiReactions(): Single<ArrayResponse<EmojiReaction>>

    /**
     * Team search is addressed by team id alone, with no organisation in the path.
     */
    @GET("v1/teams/{teamId}/users/search")
    fun searchUsersInTeam(@Path("teamId") teamId: String, @Query("q") query: String?, @Query("sort") sort: String): Observable<ArrayResponse<User>>

    /**
     * Unlike searchUsers and searchUsersInTeam, this search sends no sort parameter.
     */
    @GET("v1/organisations/{organisationId}/channels/{channelId}/users/search")
    fun searchUsersInChannel(
        @Path("organisationId") organisationId: String,
        @Path("channelId") channelId: String,
        @Query("q") query: String?
    ): Observable<ArrayResponse<User>>

    /**
     * The status is set and cleared on the same path: PUT stores the UserStatus and returns it,
     * and DELETE removes it.
     */
    @PUT("v1/organisations/{organisationId}/users/me/status")
    fun updateUserStatus(@Path("organisationId") organisationId: String, @Body body: UserStatus): Single<SingleResponse<UserStatus>>

    @DELETE("v1/organisations/{organisationId}/users/me/status")
    fun clearUserStatus(@Path("organisationId") organisationId: String): Single<SuccessResponse>

    // -- Notifications (UserDataManager)

    @GET("v1/organisations/{organisationId}/notifications")
    fun fetchNotifications(
        @Path("organisationId") organisationId: String,
        @Query("cursor") cursor: String?,
        @Query("filter") filter: String?,
        @Query("priority_only") priorityOnly: Boolean?
    ): Observable<NotificationResponse>

    /**
     * Read and unread are separate POSTs rather than one toggle.
     */
    @POST("v1/organisations/{organisationId}/notifications/{notificationId}/read")
    fun markNotificationRead(@Path("organisationId") organisationId: String, @Path("notificationId") notificationId: String): Single<SuccessResponse>

    @POST("v1/organisations/{organisationId}/notifications/{notificationId}/unread")
    fun markNotificationUnread(@Path("organisationId") organisationId: String, @Path("notificationId") notificationId: String): Single<SuccessResponse>

    /**
     * Marks every notification of the organisation as read in one call.
     */
    @POST("v1/organisations/{organisationId}/notifications/read")
    fun markAllNotificationsRead(@Path("organisationId") organisationId: String): Single<SuccessResponse>

    @DELETE("v1/organisations/{organisationId}/notifications/{notificationId}")
    fun deleteNotification(@Path("organisationId") organisationId: String, @Path("notificationId") notificationId: String): Single<SuccessResponse>

    /**
     * Same path as fetchNotificationCount: a POST with a body clears the count, and a GET reads
     * it.
     */
    @POST("v1/organisations/{organisationId}/notifications/count")
    fun clearNotificationCount(@Path("organisationId") organisationId: String, @Body body: PostClearNotificationsRequest): Observable<SuccessResponse>

    @GET("v1/organisations/{organisationId}/notifications/count")
    fun fetchNotificationCount(@Path("organisationId") organisationId: String): Single<SingleResponse<NotificationBadgeResponse>>

    @GET("v1/organisations/{organisationId}/users/me/notification_status")
    fun fetchNotificationStatus(@Path("organisationId") organisationId: String): Single<SingleResponse<NotificationStatus>>

    @GET("v1/organisations/{organisationId}/users/me/notification_schedule")
    fun fetchNotificationSchedule(@Path("organisationId") organisationId: String): Single<SingleResponse<NotificationSchedule>>

    /**
     * The PUT replaces the schedule and answers with it as stored.
     */
    @PUT("v1/organisations/{organisationId}/users/me/notification_schedule")
    fun updateNotificationSchedule(@Path("organisationId") organisationId: String, @Body body: NotificationSchedule): Single<SingleResponse<NotificationSchedule>>

    /**
     * The snooze endpoint returns the PauseNotificationsDTO in its reply.
     */
    @PUT("v1/organisations/{organisationId}/users/me/snooze")
    fun pauseNotifications(@Path("organisationId") organisationId: String, @Body body: PauseNotificationsDTO): Single<SingleResponse<PauseNotificationsDTO>>

    /**
     * A bodyless POST, unlike pauseNotifications, which sends its details in a body.
     */
    @POST("v1/organisations/{organisationId}/users/me/notification_schedule/pause")
    fun pauseNotificationSchedule(@Path("organisationId") organisationId: String): Single<SuccessResponse>

    // -- Access requests (UserDataManager)

    @GET("v1/organisations/{organisationId}/access_requests")
    fun fetchAccessRequests(@Path("organisationId") organisationId: String): Single<ArrayResponse<UserAccessRequest>>

    /**
     * Approve and reject are separate bodyless POSTs on the request's id.
     */
    @POST("v1/organisations/{organisationId}/access_requests/{accessRequestId}/approve")
    fun approveAccessRequest(@Path("organisationId") organisationId: String, @Path("accessRequestId") accessRequestId: String): Single<SuccessResponse>

    @POST("v1/organisations/{organisationId}/access_requests/{accessRequestId}/reject")
    fun rejectAccessRequest(@Path("organisationId") organisationId: String, @Path("accessRequestId") accessRequestId: String): Single<SuccessResponse>

    /**
     * Invitations go to a network, not to the organisation.
     */
    @POST("v1/networks/{networkId}/users/invite")
    fun inviteUser(@Path("networkId") networkId: String, @Body body: InviteUserDTO): Single<SuccessResponse>

    // -- Chat (ChatDataManager)

    @GET("v1/organisations/{organisationId}/conversations")
    fun fetchConversations(@Path("organisationId") organisationId: String, @Query("cursor") cursor: String?): Observable<ArrayResponse<ConversationObject>>

    /**
     * Archived conversations page by cursor, like the active list.
     */
    @GET("v1/organisations/{organisationId}/conversations/archived")
    fun fetchArchivedConversations(@Path("organisationId") organisationId: String, @Query("cursor") cursor: String?): Observable<ArrayResponse<ConversationObject>>

    @GET("v1/organisations/{organisationId}/conversations/{conversationId}")
    fun fetchConversation(@Path("organisationId") organisationId: String, @Path("conversationId") conversationId: String): Observable<SingleResponse<ConversationObject>>

    @POST("v1/organisations/{organisationId}/conversations")
    fun createConversation(@Path("organisationId") organisationId: String, @Body body: CreateNewConversationRequest): Observable<SingleResponse<ConversationObject>>

    /**
     * The body is typed Any, so any object the caller builds is sent as JSON.
     */
    @PUT("v1/organisations/{organisationId}/conversations/{conversationId}")
    fun updateConversation(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Body body: Any
    ): Observable<SingleResponse<ConversationObject>>

    /**
     * A multipart upload of one part; the reply is the updated conversation.
     */
    @Multipart
    @POST("v1/organisations/{organisationId}/conversations/{conversationId}/picture")
    fun uploadConversationPhoto(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Part file: MultipartBody.Part
    ): Observable<SingleResponse<ConversationObject>>

    /**
     * Participants and admins are changed with the same AddOrRemoveUserRequest body at sibling
     * paths.
     */
    @PUT("v1/organisations/{organisationId}/conversations/{conversationId}/participants")
    fun updateConversationParticipants(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Body body: AddOrRemoveUserRequest
    ): Observable<SingleResponse<ConversationObject>>

    @PUT("v1/organisations/{organisationId}/conversations/{conversationId}/admins")
    fun updateConversationAdmins(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Body body: AddOrRemoveUserRequest
    ): Observable<SingleResponse<ConversationObject>>

    /**
     * Reading is recorded by a PUT of a LastOpenedAtPayload onto the participant entry of userId.
     */
    @PUT("v1/organisations/{organisationId}/conversations/{conversationId}/participants/{userId}")
    fun markConversationAsRead(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Path("userId") userId: String,
        @Body body: LastOpenedAtPayload
    ): Observable<SuccessResponse>

    /**
     * Archive and unarchive answer with a ChatArchiveResponse rather than a SuccessResponse.
     */
    @POST("v1/organisations/{organisationId}/conversations/{conversationId}/archive")
    fun archiveConversation(@Path("organisationId") organisationId: String, @Path("conversationId") conversationId: String): Observable<ChatArchiveResponse>

    @POST("v1/organisations/{organisationId}/conversations/{conversationId}/unarchive")
    fun unarchiveConversation(@Path("organisationId") organisationId: String, @Path("conversationId") conversationId: String): Observable<ChatArchiveResponse>

    @DELETE("v1/organisations/{organisationId}/conversations/{conversationId}")
    fun deleteConversation(@Path("organisationId") organisationId: String, @Path("conversationId") conversationId: String): Observable<SuccessResponse>

    /**
     * Mute settings go in a JSON body sent by PUT.
     */
    @PUT("v1/organisations/{organisationId}/conversations/{conversationId}/mute")
    fun muteConversation(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Body body: MuteConversationRequest
    ): Observable<MuteConversationResponse>

    @POST("v1/organisations/{organisationId}/conversations/{conversationId}/leave")
    fun leaveConversation(@Path("organisationId") organisationId: String, @Path("conversationId") conversationId: String): Observable<LeaveConversationResponse>

    /**
     * Answers with a single string wrapped in a SingleResponse.
     */
    @GET("v1/organisations/{organisationId}/access_requests/link")
    fun fetchAccessRequestLink(@Path("organisationId") organisationId: String): Single<SingleResponse<String>>

    /**
     * Messages page by cursor only; no limit is sent.
     */
    @GET("v1/organisations/{organisationId}/conversations/{conversationId}/messages")
    fun fetchConversationMessages(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Query("cursor") cursor: String?
    ): Observable<ArrayResponse<FAObject<Any>>>

    /**
     * Uses the same PostMessageRequest body as the timeline posts.
     */
    @POST("v1/organisations/{organisationId}/conversations/{conversationId}/messages")
    fun sendConversationMessage(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Body body: PostMessageRequest
    ): Observable<SingleResponse<FAObject<Any>>>

    /**
     * Forwarding is posted to the conversation in the path, with a ForwardMessageDTO body.
     */
    @POST("v1/organisations/{organisationId}/conversations/{conversationId}/forward")
    fun forwardMessage(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Body body: ForwardMessageDTO
    ): Observable<SuccessResponse>

    @DELETE("v1/organisations/{organisationId}/conversations/{conversationId}/messages/{messageId}")
    fun deleteConversationMessage(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Path("messageId") messageId: String
    ): Observable<SuccessResponse>

    /**
     * Adding a reaction returns the whole updated message.
     */
    @POST("v1/organisations/{organisationId}/conversations/{conversationId}/messages/{messageId}/reactions")
    fun addMessageReaction(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Path("messageId") messageId: String,
        @Body body: ReactionBodyRequest
    ): Observable<SingleResponse<FAObject<Any>>>

    @HTTP(method = "DELETE", path = "v1/organisations/{organisationId}/conversations/{conversationId}/messages/{messageId}/reactions", hasBody = true)
    fun removeMessageReaction(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Path("messageId") messageId: String,
        @Body body: ReactionBodyRequest
    ): Observable<SingleResponse<FAObject<Any>>>

    /**
     * The only fixed v3 path in this interface, paged by cursor through a
     * GenericPaginationResponse; reaction picks whose reactions are listed.
     */
    @GET("v3/organisations/{organisationId}/conversations/{conversationId}/messages/{messageId}/reactions/users")
    fun fetchReactionUsers(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Path("messageId") messageId: String,
        @Query("reaction") reaction: String,
        @Query("cursor") cursor: String?
    ): Observable<GenericPaginationResponse<User>>

    /**
     * A null q is omitted from the query, the same as a null cursor.
     */
    @GET("v1/organisations/{organisationId}/conversations/{conversationId}/messages/search")
    fun searchConversationMessages(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Query("q") query: String?,
        @Query("cursor") cursor: String?
    ): Observable<ArrayResponse<FAObject<Any>>>

    /**
     * Answers with a list of messages, not only the one named in the path.
     */
    @GET("v1/organisations/{organisationId}/conversations/{conversationId}/messages/{messageId}/context")
    fun fetchMessageWithContext(
        @Path("organisationId") organisationId: String,
        @Path("conversationId") conversationId: String,
        @Path("messageId") messageId: String
    ): Observable<ArrayResponse<FAObject<Any>>>
}
