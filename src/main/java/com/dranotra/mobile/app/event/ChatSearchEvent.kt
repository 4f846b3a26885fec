package com.dranotra.mobile.app.event

class ChatSearchEvent {
    /**
     * Fixed at construction; the default is true when no value is given.
     */
    val shouldReturnToConversation: Boolean

    /**
     * @param shouldReturnToConversation Whether or not to return to the chat conversation
     */
    constructor(shouldReturnToConversation: Boolean = true) {
        this.shouldReturnToConversation = shouldReturnToConversation
    }
}
