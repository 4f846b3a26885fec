/*
 * Pairs a list of user ids with a list of message ids.
 */
package com.dranotra.mobile.app.data.model.chat

class ForwardMessageDTO(
    val user_ids: List<String>,
    val message_ids: List<String>
)
