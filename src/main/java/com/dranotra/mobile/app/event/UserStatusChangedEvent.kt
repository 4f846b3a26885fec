/*
 * Pairs a user id with a UserStatus that may be null.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.user.UserStatus

class UserStatusChangedEvent(
    val userId: String,
    val userStatus: UserStatus?
)
