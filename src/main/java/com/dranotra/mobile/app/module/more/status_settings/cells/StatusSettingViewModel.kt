/*
 * Builds the display state for one status-setting row from one of three sources: a preset, raw
 * interval flags, or the user's current status. Each constructor fills some of the same nullable
 * fields, and any field a constructor does not set stays null. The first two constructors share
 * the same rules. End of day is checked before end of week, and both are checked before any
 * duration. A duration of -1 or 0 clears the offset and the end date.
 */
package com.dranotra.mobile.app.module.more.status_settings.cells

import androidx.annotation.StringRes
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.status_settings.PresetUserStatusSetting
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.addSeconds
import java.util.Date

class StatusSettingViewModel {
    /**
     * Text comes from one of two sources: a string resource here for presets, or free text in
     * textString for a live UserStatus.
     */
    @StringRes
    var textRes: Int? = null
    var textString: String? = null
    var emojiLabel: String? = null

    /**
     * Computed once from the clock at construction, so it does not move while the object lives; a
     * 3600-second preset built at 10:00 gives 11:00.
     */
    var endOfStatusDate: Date? = null
    /**
     * Holds the raw duration only for plain positive durations; it is null for day and week
     * settings and for the -1 and 0 values.
     */
    var durationOffsetInSeconds: Int? = null

    @StringRes
    var durationTextRes: Int? = null

    constructor(statusSetting: PresetUserStatusSetting) {
        emojiLabel = statusSetting.emojiLabel
        textRes = statusSetting.nameRes

        // If both flags are set, the day case wins because it is checked first. futureNameModifier
        // picks the "until" wording over "today" or "this week". Plain durations get no label, and
        // here 0 does not get one either.
        durationTextRes = when {
            statusSetting.untilEndOfDay -> {
                if (statusSetting.futureNameModifier)
                    R.string.until_tomorrow
                else
                    R.string.today
            }
            statusSetting.untilEndOfWeek -> {
                if (statusSetting.futureNameModifier)
                    R.string.until_next_week
                else
                    R.string.this_week
            }
            statusSetting.durationInSeconds == -1 -> R.string.status_do_not_clear_label
            else -> null
        }

        // With no flags set, a duration of 1800 keeps an offset of 1800, while 0 or -1 gives null.
        durationOffsetInSeconds = if (statusSetting.untilEndOfDay ||
            statusSetting.untilEndOfWeek ||
            statusSetting.durationInSeconds == 0 ||
            statusSetting.durationInSeconds == -1
        ) {
            null
        } else {
            statusSetting.durationInSeconds
        }

        this.endOfStatusDate = when {
            statusSetting.untilEndOfDay -> DateHelper.endOfDayDate
            statusSetting.untilEndOfWeek -> DateHelper.endOfWeekDate
            statusSetting.durationInSeconds == 0 || statusSetting.durationInSeconds == -1 -> null
            else -> Date().addSeconds(statusSetting.durationInSeconds)
        }
    }

    /**
     * All parameters have defaults, so callers pass only what applies; with no arguments every
     * field stays null.
     */
    constructor(
        untilEndOfDay: Boolean = false,
        untilEndOfWeek: Boolean = false,
        durationInSeconds: Int? = null,
        futureNameModifier: Boolean = false,
    ) {
        durationTextRes = when {
            untilEndOfDay -> {
                if (futureNameModifier)
                    R.string.until_tomorrow
                else
                    R.string.today
            }
            untilEndOfWeek -> {
                if (futureNameModifier)
                    R.string.until_next_week
                else
                    R.string.this_week
            }
            durationInSeconds == -1 -> R.string.status_do_not_clear_label
            // Unlike the preset constructor, a duration of 0 gets the custom label here.
            durationInSeconds == 0 -> R.string.custom_label
            else -> null
        }

        durationOffsetInSeconds = if (untilEndOfDay ||
            untilEndOfWeek ||
            durationInSeconds == 0 ||
            durationInSeconds == -1
        ) {
            null
        } else {
            durationInSeconds
        }


        this.endOfStatusDate = when {
            untilEndOfDay -> DateHelper.endOfDayDate
            untilEndOfWeek -> DateHelper.endOfWeekDate
            durationInSeconds == 0 || durationInSeconds == -1 -> null
            // A null duration with no flags gives no end date, which leaves the else branch with a
            // non-null Int.
            durationInSeconds == null -> null
            else -> Date().addSeconds(durationInSeconds)
        }
    }

    /**
     * A null status leaves every field null. Duration fields are never set here; only the emoji,
     * the text and the expiry are copied.
     */
    constructor(statusSetting: UserStatus?) {
        if (statusSetting != null) {
            emojiLabel = statusSetting.emoji
            textString = statusSetting.text
            endOfStatusDate = statusSetting.expiresAt
        }
    }
}
