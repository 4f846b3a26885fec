/*
 * Holds the scored outcome of one module attempt, parsed by Gson from snake_case keys. Pass state
 * and the whole-number percentage come from the nested moduleProgress, not from requiredPoints.
 */
package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

class ModuleResult(
    @SerializedName("achieved_points")
    val achievedPoints: Int,

    @SerializedName("required_points")
    val requiredPoints: Int,

    @SerializedName("correct")
    val correct: Int?,

    @SerializedName("incorrect")
    val incorrect: Int?,

    @SerializedName("unlocked_modules")
    val unlockedModuleIds: List<String>,

    @SerializedName("unlocked_courses")
    val unlockedCourseIds: List<String>,

    @SerializedName("total_onboarding_points")
    val totalOnboardingPoints: Int,

    @SerializedName("total_points")
    val totalPoints: Int,

    @SerializedName("module_progress")
    val moduleProgress: ModuleProgress,

    @SerializedName("course_progress")
    val courseProgress: CourseProgress,

    @SerializedName("learning_progress")
    val learningProgress: ELearningProgress,

    @SerializedName("onboarding_progress")
    val onboardingProgress: ELearningProgress
) {
    /**
     * Pass state is read straight from moduleProgress.finished and is never computed from
     * achievedPoints against requiredPoints.
     */
    val passed: Boolean
        get() = moduleProgress.finished
    
    val percentage: Int
        get() {
            // Equal points short-circuit to 100, and this also covers 0 of 0. Otherwise Math.rint
            // rounds half to even: 7 of 9 gives 77.78, which becomes 78, while 1 of 8 gives 12.5,
            // which becomes 12.
            val percentageValue = if (moduleProgress.maxPoints == achievedPoints) 100 else {
                if (achievedPoints == 0) 0 else Math.rint(achievedPoints.toDouble() / moduleProgress.maxPoints.toDouble() * 100).toInt()
            }
            return percentageValue
        }

}
