/*
 * Callbacks for a birthday row: a single user's id, or the whole list when there are several.
 */
package com.dranotra.mobile.app.module.calendar.cells

import com.dranotra.mobile.app.data.model.user.User

interface BirthdayActions {

    fun singleBirthdayClicked(userId: String)
    fun multiBirthdayClicked(users: List<User>)
}
