/*
 * Field names are used as the JSON keys, and only publish_at, poll_question and poll_options are
 * nullable and carry the SerializeNull mark.
 */
package com.dranotra.mobile.app.data.model.timeline

import com.dranotra.mobile.app.common.util.SerializeNull

import java.util.Date

class UpdateScheduledMessageModel(

    val text: String,
    val parent_id: String,
    val parent_type: String,
    @SerializeNull
    val publish_at: Date?,
    val is_important: String,
    val can_comment: String,
    @SerializeNull
    val poll_question: String?,
    @SerializeNull
    val poll_options: MutableList<String>?,
)
