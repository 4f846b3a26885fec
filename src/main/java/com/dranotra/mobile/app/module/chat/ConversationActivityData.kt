/*
 * Joins a raw conversation activity with a list of users, matching its metadata ids to User
 * objects on each access.
 */
package com.dranotra.mobile.app.module.chat

import com.dranotra.mobile.app.data.model.user.User

class ConversationActivityData(
    private val source: ConversationActivityRawData,
    val relatedUser: List<User>
) {
    val type = source.getType()
    val id = source.id

    /**
     * Null when meta, the id or a matching user is missing.
     */
    val actorUser: User? get() {
        return relatedUser.firstOrNull { it.id ==  source.meta?.actorId }
    }

    val user: User? get() {
        return relatedUser.firstOrNull { it.id ==  source.meta?.userId }
    }

    val newName: String? get() {
        return source.meta?.newName
    }
}
