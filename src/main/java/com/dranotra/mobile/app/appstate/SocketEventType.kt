package com.dranotra.mobile.app.appstate

/**
 * The events the server sends over the socket. toString() gives the event's name on the wire,
 * which is what SocketEvent.type holds.
 */
enum class SocketEventType {
    NOTIFICATION_CREATED,
    FEED_MESSAGE_CREATED,
    PRIVATE_MESSAGE_CREATED,
    GROUP_MESSAGE_CREATED,
    PRIVATE_MESSAGE_REMOVED,
    PRIVATE_MESSAGE_UPDATED,
    NOTIFICATION_COUNT_UPDATED,
    NOTIFICATION_STATUS_UPDATED,
    USER_STATUS_UPDATED;

    override fun toString(): String = name.lowercase()
}
