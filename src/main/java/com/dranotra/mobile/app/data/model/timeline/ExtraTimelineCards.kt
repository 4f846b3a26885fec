package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

/**
 * Model for the cards that have to appear on the timeline, but aren't returned by the
 * timeline. Things like upcoming event and open surveys
 *
 * @param data List of card objects
 */
class ExtraTimelineCards(
    @SerializedName("data")
    val data: List<ExtraCardObject>
)
