package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.data.model.timeline.PaginationResponse

/**
 * Entities that make up the whole timeline.
 */

data class TimelineResponse(val feed: PaginationResponse, val importantMessages: PaginationResponse, val numberOfTeamMembers : Int?)
