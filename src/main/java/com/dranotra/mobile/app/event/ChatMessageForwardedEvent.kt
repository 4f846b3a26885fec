/*
 * Carries an optional user id, which is null when the constructor omits it.
 */
package com.dranotra.mobile.app.event

class ChatMessageForwardedEvent(
    val userId: String? = null
)
