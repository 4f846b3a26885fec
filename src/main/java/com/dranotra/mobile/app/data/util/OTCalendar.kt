package com.dranotra.mobile.app.data.util

/**
 * A calendar of the device's calendar provider, as offered for saving an event into.
 */
class OTCalendar(
    val id: Int,
    val accountName: String,
    val displayName: String,
    val accessLevel: Int
)
