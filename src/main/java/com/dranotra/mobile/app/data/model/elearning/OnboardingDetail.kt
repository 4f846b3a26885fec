/*
 * Tracks onboarding progress against maxPoints, with an optional due date. currentPoints is a var,
 * so it can be updated in place.
 */
package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName
import java.util.Date

data class OnboardingDetail(
    @SerializedName("due_date")
    val dueDate: Date?,
    @SerializedName("max_points")
    val maxPoints: Int,
    @SerializedName("current_points")
    var currentPoints: Int,
    val finished: Boolean
)
