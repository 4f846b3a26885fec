/*
 * Stores a member's four privacy choices as raw integers and exposes each one as a PrivacySettings
 * value, so serialized objects carry plain integers while callers work with the enum. Each getter
 * decodes the stored integer on every read, and each setter writes the enum's value back.
 */
package com.dranotra.mobile.app.data.model.user

import com.dranotra.mobile.app.R

import java.io.Serializable

class Privacy(
        private var show_last_active: Int,
        private var show_phone_num: Int,
        private var show_date_of_birth: Int,
        private var allow_chat_invites: Int
) : Serializable {

    val showLastActive: PrivacySettings
        get() = getSettingValue(show_last_active)

    val showPhoneNumber: PrivacySettings
        get() = getSettingValue(show_phone_num)

    val showDob: PrivacySettings
        get() = getSettingValue(show_date_of_birth)

    val showAllowChat: PrivacySettings
        get() = getSettingValue(allow_chat_invites)

    fun setShowLastActive(setting: PrivacySettings) {
        this.show_last_active = setting.value
    }

    fun setShowPhoneNumber(setting: PrivacySettings) {
        this.show_phone_num = setting.value
    }

    fun setShowDob(setting: PrivacySettings) {
        this.show_date_of_birth = setting.value
    }

    fun setShowAllowChat(setting: PrivacySettings) {
        this.allow_chat_invites = setting.value
    }

    // Unknown values fall back to nobody
    private fun getSettingValue(value: Int): PrivacySettings {
        // Matches by integer code: 1 gives network and 2 gives organisation, and the explicit
        // nobody branch and the else branch give the same result.
        return when (value) {
            PrivacySettings.organisation.value -> PrivacySettings.organisation
            PrivacySettings.network.value -> PrivacySettings.network
            PrivacySettings.nobody.value -> PrivacySettings.nobody
            else -> PrivacySettings.nobody
        }

    }

    enum class PrivacySettings(val value: Int) {
        /**
         * The codes rank audiences from widest (2) down to none (0); getSettingValue decodes these
         * integers and the setters store them.
         */
        organisation(2), network(1), nobody(0);

        /**
         * String resource id for the option's display title; organisation maps to the everyone
         * title and network to the community title.
         */
        val nameId: Int
            get() {
                return when (this) {
                    organisation -> R.string.settings_options_everyone_title
                    network -> R.string.settings_options_community_title
                    nobody -> R.string.settings_options_noone_title
                }

            }
    }


}
