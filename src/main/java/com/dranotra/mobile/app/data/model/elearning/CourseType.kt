package com.dranotra.mobile.app.data.model.elearning

/**
 * Represents the type of course within the E-Learning module.
 *
 * - `ONBOARDING`: Onboarding-related content.
 * - `ACADEMY`: General educational content available in the Academy.
 * - `UNKNOWN`: Fallback for unrecognized or missing course type values.
 */
enum class CourseType(val key: String) {
    ONBOARDING("onboarding"),
    ACADEMY("academy"),
    UNKNOWN("unknown");

    companion object {
        /**
         * Returns the corresponding [CourseType] for a given key or `null` if no match is found.
         */
        fun fromKey(key: String): CourseType? {
            // The match is exact and case-sensitive, so "Academy" gives null rather than UNKNOWN.
            // Callers must map null to a fallback themselves.
            return values().find { it.key == key }
        }
    }
}
