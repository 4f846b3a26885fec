package com.dranotra.mobile.app.appstate

import android.os.Handler
import android.os.Looper
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.NetworkClient
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.ObjectToNotificationCountDeserializer
import com.dranotra.mobile.app.data.model.user.ObjectToNotificationStatusDeserializer
import com.dranotra.mobile.app.data.model.user.ObjectToUserStatusDeserializer
import com.dranotra.mobile.app.event.SocketEvent
import com.dranotra.mobile.app.event.UserNotificationStatusChangedEvent
import com.dranotra.mobile.app.event.UserStatusChangedEvent
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.SubscriptionEventListener
import com.pusher.client.util.HttpChannelAuthorizer
import java.net.URI

/**
 * The real-time connection to the server, over the Pusher protocol. The current user's events
 * come on the private channel "private-user-{id}", another user's status changes on the public
 * channel "user-{id}". Every server event is posted on the event bus, on the main thread, as
 * SocketEvent(name, data); the count, notification status and user status events of the current
 * organisation are posted as their own events too.
 *
 * The socket's address and app key come from one setting, the system property
 * [SOCKET_URL_PROPERTY], in the form "wss://host:port/app/key" ("ws://" without TLS).
 */
class SocketClient(
    private val eventBus: FaBus,
    private val commonStore: CommonStore,
    private val userDataManager: UserDataManager
) {

    private var pusher: Pusher? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Connects once and subscribes to the current user's private channel; later calls keep the
     * connection and the subscription.
     */
    fun establishConnection() {
        val userId = userDataManager.currentUser.id
        val channelName = PRIVATE_USER_CHANNEL_PREFIX + userId
        val pusher = connectedPusher()
        if (pusher.getPrivateChannel(channelName) == null) {
            pusher.subscribePrivate(channelName).bindGlobal(listenerFor(userId))
        }
    }

    /**
     * Listens to the public channel of the user with this id; a repeated call keeps the one
     * subscription.
     */
    fun subscribeToPublicChannel(id: String) {
        val pusher = connectedPusher()
        if (pusher.getChannel(PUBLIC_USER_CHANNEL_PREFIX + id) == null) {
            pusher.subscribe(PUBLIC_USER_CHANNEL_PREFIX + id).bindGlobal(listenerFor(id))
        }
    }

    fun unsubscribeFromPublicChannel(id: String) {
        pusher?.unsubscribe(PUBLIC_USER_CHANNEL_PREFIX + id)
    }

    fun disconnect() {
        pusher?.disconnect()
        pusher = null
    }

    private fun connectedPusher(): Pusher {
        pusher?.let { return it }
        val socketUrl = URI(System.getProperty(SOCKET_URL_PROPERTY, DEFAULT_SOCKET_URL))
        val useTLS = socketUrl.scheme == "wss"
        val authorizer = HttpChannelAuthorizer(NetworkClient.baseUrl + AUTH_PATH)
        authorizer.setHeaders(mapOf("X-Api-Token" to (commonStore.token?.accessToken ?: "")))
        val options = PusherOptions()
            .setHost(socketUrl.host)
            .setWsPort(socketUrl.port)
            .setWssPort(socketUrl.port)
            .setUseTLS(useTLS)
            .setChannelAuthorizer(authorizer)
        val newPusher = Pusher(socketUrl.path.substringAfterLast('/'), options)
        newPusher.connect()
        pusher = newPusher
        return newPusher
    }

    /**
     * Events of the channel of the user with this id; the "pusher:" and "pusher_internal:"
     * protocol events are not the server's and are left out.
     */
    private fun listenerFor(userId: String) = SubscriptionEventListener { event ->
        if (!event.eventName.startsWith("pusher")) {
            mainHandler.post { dispatch(userId, event.eventName, event.data) }
        }
    }

    private fun dispatch(userId: String, type: String, data: String?) {
        eventBus.post(SocketEvent(type, data))
        val organisationId = commonStore.currentOrganisationId
        when (type) {
            SocketEventType.NOTIFICATION_COUNT_UPDATED.toString() ->
                ObjectToNotificationCountDeserializer.jsonNotificationCount(data)
                    ?.takeIf { it.organisationId == organisationId }
                    ?.let { eventBus.post(it) }
            SocketEventType.NOTIFICATION_STATUS_UPDATED.toString() ->
                ObjectToNotificationStatusDeserializer.jsonNotificationStatus(data)
                    ?.takeIf { it.organisationId == organisationId }
                    ?.let { eventBus.post(UserNotificationStatusChangedEvent(userId, it.notificationStatus)) }
            SocketEventType.USER_STATUS_UPDATED.toString() ->
                ObjectToUserStatusDeserializer.jsonUserStatus(data)
                    ?.takeIf { it.organisationId == organisationId }
                    ?.let { eventBus.post(UserStatusChangedEvent(userId, it.userStatus)) }
        }
    }

    companion object {
        const val SOCKET_URL_PROPERTY = "dranotra.socket.url"
        private const val DEFAULT_SOCKET_URL = "wss://ws.example:443/app/dranotra"
        private const val AUTH_PATH = "v1/socket/auth"
        private const val PRIVATE_USER_CHANNEL_PREFIX = "private-user-"
        private const val PUBLIC_USER_CHANNEL_PREFIX = "user-"
    }
}
