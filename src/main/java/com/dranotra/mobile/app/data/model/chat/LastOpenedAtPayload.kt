package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Maps a private Date to the Gson key last_opened_at.
 */
class LastOpenedAtPayload(
    @field:SerializedName("last_opened_at")
    private val date: Date,
)
