/*
 * Holds one success flag as its only field.
 */
package com.dranotra.mobile.app.data.model.chat

data class ChatArchiveResponse(
    val success: Boolean
)
