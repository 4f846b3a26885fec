/*
 * Builds initials from text: periods and commas are removed, the rest is split on spaces, and the
 * first letters of the first and last words are joined, so "one two, three." gives "ot", one word
 * gives one letter and empty text gives "".
 */
package com.dranotra.mobile.app.common.util

object FlexStringUtil {
    fun String.getFirstLettersOfFirstAndLastWord(): String {
        val words = replace(Regex("[.,]"), "").split(" ").filter { it.isNotEmpty() }
        val firstInitial = words.firstOrNull()?.getOrNull(0)?.toString() ?: ""
        val lastInitial = words.lastOrNull()?.getOrNull(0)?.toString() ?: ""

        return if (words.size > 1) {
            firstInitial + lastInitial
        } else {
            firstInitial
        }
    }
}
