/*
 * Holds one mute_conversation flag as its only field.
 */
package com.dranotra.mobile.app.data.model.chat

data class MuteConversationRequest(
    val mute_conversation: Boolean
)
