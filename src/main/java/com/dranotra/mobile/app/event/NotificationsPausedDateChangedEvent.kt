/*
 * Holds a nullable Date; receivers must handle the case where it is null.
 */
package com.dranotra.mobile.app.event

import java.util.Date

class NotificationsPausedDateChangedEvent (
    val date: Date?
)
