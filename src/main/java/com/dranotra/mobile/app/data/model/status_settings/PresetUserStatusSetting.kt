/*
 * Describes a preset status with an emoji, a string-resource name, a duration in seconds, and
 * end-of-day or end-of-week flags.
 */
package com.dranotra.mobile.app.data.model.status_settings

import androidx.annotation.StringRes

class PresetUserStatusSetting(
    val emojiLabel: String,
    @StringRes val nameRes: Int,
    val durationInSeconds: Int,
    val untilEndOfDay: Boolean = false,
    val untilEndOfWeek: Boolean = false,
    val futureNameModifier: Boolean = false,
)
