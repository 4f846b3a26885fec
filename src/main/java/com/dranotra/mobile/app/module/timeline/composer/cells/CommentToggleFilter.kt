/*
 * Maps a stored string to a comment toggle state; fromString falls back to ENABLED for null or
 * unrecognised values.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

enum class CommentToggleFilter(val value: String) {
    ENABLED("enabled"), DISABLED("disabled");

    companion object {
        fun fromString(string: String?): CommentToggleFilter {
            return CommentToggleFilter.values().find { it.value == string } ?: ENABLED
        }
    }

}
