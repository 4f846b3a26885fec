/*
 * Holds one NotificationDayScheduleViewModel, the type nested inside
 * NotificationScheduleViewModel, as its only property.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel

class NotificationScheduleDayChangeEvent (
    val dayViewModel: NotificationScheduleViewModel.NotificationDayScheduleViewModel
)
