/*
 * Maps the JSON key archived_at through Gson to a non-null Date.
 */
package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName
import java.util.Date

class ConversationMembership(
    @field:SerializedName("archived_at") val archivedAt: Date
)
