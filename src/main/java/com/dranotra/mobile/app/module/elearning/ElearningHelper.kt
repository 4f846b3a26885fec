/*
 * Builds localized e-learning summary strings from string resources. Each count picks a singular
 * or plural resource, and the parts are joined with the elearning_form_space string between single
 * spaces.
 */
package com.dranotra.mobile.app.module.elearning

import android.content.Context
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.elearning.CourseModuleType

object ElearningHelper {

    fun formatMinutesAndPoints(context: Context, pointCompleted: Int, points: Int, minutes: Int?): String {
        val scoreString = context.getString(if (points == 1) R.string.elearning_points_single else R.string.elearning_points, pointCompleted, points)
        // Minutes are optional, and with null only the score string is returned. For example,
        // minutes = 1 gives the score, the separator and then the singular minutes string.
        return if (minutes != null) {
            val duration = context.getString(if (minutes == 1) R.string.elearning_minutes_single else R.string.elearning_minutes, minutes)
            "$scoreString ${context.getString(R.string.elearning_form_space)} $duration"
        } else scoreString
    }

    fun formatItemsAndPoints(context: Context, pointsCompleted: Int, points: Int, items: Int, moduleType: CourseModuleType): String {
        val scoreString = context.getString(if (points == 1) R.string.elearning_points_single else R.string.elearning_points, pointsCompleted, points)
        // Singular or plural follows items == 1, and questions or screens follows whether
        // moduleType is QUIZ. Here the item count comes before the score, the reverse of the order
        // in formatMinutesAndPoints.
        val durationString = when {
            items == 1 && moduleType == CourseModuleType.QUIZ -> context.getString(R.string.elearning_questions_single, items)
            items == 1 && moduleType != CourseModuleType.QUIZ -> context.getString(R.string.elearning_screens_single, items)
            moduleType == CourseModuleType.QUIZ -> context.getString(R.string.elearning_questions, items)
            else -> context.getString(R.string.elearning_screens, items)
        }
        return "$durationString ${context.getString(R.string.elearning_form_space)} $scoreString"
    }

}
