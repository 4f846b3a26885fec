/*
 * Pairs a message with two creator ids, of which only previousCreatedById may be null.
 */
package com.dranotra.mobile.app.data.model.chat

import com.dranotra.mobile.app.data.model.timeline.FAObject

class UpdatedMessageResponse(
    val previousCreatedById: String?,
    val nextCreatedById: String,
    val message: FAObject<Any>
)
