/*
 * Holds a nullable Date, so receivers must handle a missing date.
 */
package com.dranotra.mobile.app.event

import java.util.Date

class ClearAfterDateChangedEvent(
    val date: Date?
)
