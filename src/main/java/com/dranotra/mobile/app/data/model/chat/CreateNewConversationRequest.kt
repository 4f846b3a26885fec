/*
 * Holds a conversation type, a list of participant ids and a name that may be null.
 */
package com.dranotra.mobile.app.data.model.chat

data class CreateNewConversationRequest(
    val type: String,
    val participant_ids: List<String>,
    val name: String?
)
