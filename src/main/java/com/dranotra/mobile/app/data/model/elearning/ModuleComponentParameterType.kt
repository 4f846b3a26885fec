package com.dranotra.mobile.app.data.model.elearning

/**
 * Represents the type of content/component inside a module.
 *
 * - `TEXT`: Plain text block
 * - `QUIZ`: Quiz question
 * - `PDF`: PDF file
 * - `IMAGE`: Image attachment
 * - `VIDEO`: Video content
 * - `EXTERNAL_VIDEO`: Video hosted externally
 * - `UNKNOWN`: Fallback when type is missing or unrecognized
 */
enum class ModuleComponentParameterType(val key: String) {
    TEXT("text"),
    /**
     * The key for quiz components is "question", not "quiz".
     */
    QUIZ("question"),
    PDF("pdf"),
    IMAGE("image"),
    VIDEO("video"),
    EXTERNAL_VIDEO("external_video"),
    UNKNOWN("unknown");

    companion object {
        /**
         * Converts a raw string key into its corresponding enum value, or `null` if no match is found.
         */
        fun fromKey(key: String): ModuleComponentParameterType? {
            // The match is exact and case-sensitive. An unmatched key returns null, not UNKNOWN,
            // so callers must choose the fallback.
            return values().find { it.key == key }
        }
    }
}
