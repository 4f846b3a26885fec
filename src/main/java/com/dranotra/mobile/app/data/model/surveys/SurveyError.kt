/*
 * Wraps an error type string and tells whether it means completed or expired.
 */
package com.dranotra.mobile.app.data.model.surveys

class SurveyError(val type: String) {

    fun isAlreadyCompleted(): Boolean = ErrorType.from(type) == ErrorType.COMPLETED_ERROR
    fun hasExpired(): Boolean = ErrorType.from(type) == ErrorType.EXPIRED_ERROR

    enum class ErrorType(val type: String) {
        COMPLETED_ERROR("survey_completed_error"),
        EXPIRED_ERROR("survey_expired_error"),
        UNKNOWN_ERROR("unknown");

        companion object {

            /**
             * Compares the string exactly with each constant's type, and anything unmatched maps
             * to UNKNOWN_ERROR, so both checks then return false.
             */
            fun from(value: String) =
                ErrorType.values().firstOrNull { it.type == value } ?: UNKNOWN_ERROR
        }
    }
}
