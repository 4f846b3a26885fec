/*
 * Enumerates component names, each paired with a string key, and maps a key back to its constant
 * by a linear search over values().
 */
package com.dranotra.mobile.app.data.model.user

import java.io.Serializable

enum class EnabledComponents(val key: String) : Serializable {

    SOCIAL("SOCIAL"),
    SCHEDULE("SCHEDULE"),
    CHAT("CHAT"),
    FLEXCHANGE("FLEXCHANGE"),
    ONBOARDING("ONBOARDING"),
    ACADEMY("ACADEMY"),
    GROUP_CHAT("GROUP_CHAT"),
    FEED_TRANSLATION("FEED_TRANSLATION"),
    TRANSLATION("TRANSLATION"),
    GIPHY("GIPHY"),
    SURVEYS("SURVEYS"),
    EVENTS("EVENTS"),
    DOCUMENTS("DOCUMENTS"),
    FORMS("FORMS"),
    /**
     * Unlike the other keys, this one is lowercase, so only the exact string "other" matches it.
     */
    OTHER("other");

    companion object {
        /**
         * The comparison is case-sensitive, so "chat" returns null, as does any unknown key.
         */
        fun fromKey(key: String): EnabledComponents? {
            for (component in values()) {
                if (component.key == key) {
                    return component
                }
            }
            return null
        }
    }
}
