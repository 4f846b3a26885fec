/*
 * Maps message text and two string flags to Gson keys, and isImportant defaults to null.
 */
package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

class UpdateMessageRequest (
    @SerializedName("text")
    val text: String,
    @SerializedName("is_important")
    val isImportant: String? = null,
    @SerializedName("can_comment")
    val canComment: String
)
