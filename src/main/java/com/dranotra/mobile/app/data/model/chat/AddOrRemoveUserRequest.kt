/*
 * Holds two lists of user ids, one to add and one to remove.
 */
package com.dranotra.mobile.app.data.model.chat

data class AddOrRemoveUserRequest(
    val add: List<String>,
    val remove: List<String>
)
