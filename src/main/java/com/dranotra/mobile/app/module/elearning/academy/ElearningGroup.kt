/*
 * Names the academy course groups, each with a string key, and fromKey returns the group whose key
 * matches exactly, or null.
 */
package com.dranotra.mobile.app.module.elearning.academy

enum class ElearningGroup(val key: String) {
    CONTINUE("continue"),
    DISCOVER("discover"),
    DEADLINE("deadline"),
    COMPLETED("completed"),
    ONBOARDING("onboarding");

    companion object {
        fun fromKey(key: String): ElearningGroup? {
            return values().firstOrNull { it.key == key }
        }
    }
}
