/*
 * Pairs a request id with an approval flag that may also be null.
 */
package com.dranotra.mobile.app.event

class AccessRequestStateChangedEvent(
    val requestId: String,
    val approved: Boolean?
)
