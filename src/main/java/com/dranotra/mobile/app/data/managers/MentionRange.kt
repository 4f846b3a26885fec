/*
 * Ties a user to a text span whose start may move.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.user.User

data class MentionRange(
    val user: User,
    var textPosition: Int,
    val textLength: Int
)
