// Stand-in for the Intercom support chat SDK (io.intercom.android.sdk): the real one needs
// Intercom.initialize with the workspace's keys and the Intercom service. This one keeps the user
// it is told about (identified by a Registration, or unidentified), the attributes last sent for
// that user, and how many times the messenger was asked for, and logs each opening.
package io.intercom.android.sdk

import android.util.Log
import io.intercom.android.sdk.identity.Registration

class Intercom private constructor() {

    companion object {
        private val client = Intercom()

        @JvmStatic
        fun client() = client
    }

    /**
     * None of these four properties exists on the library's Intercom class.
     */
    var registration: Registration? = null
        private set
    var isUnidentifiedUser = false
        private set
    var userAttributes: UserAttributes? = null
        private set
    var messengerDisplayCount = 0
        private set

    fun registerIdentifiedUser(registration: Registration) {
        this.registration = registration
        isUnidentifiedUser = false
        userAttributes = null
    }

    fun registerUnidentifiedUser() {
        registration = null
        isUnidentifiedUser = true
        userAttributes = null
    }

    fun updateUser(userAttributes: UserAttributes) {
        this.userAttributes = userAttributes
    }

    /**
     * Shows no messenger screen, unlike the SDK.
     */
    fun displayMessenger() {
        messengerDisplayCount++
        Log.i("Intercom", "messenger for " + (registration?.userId ?: "unidentified user") + ", language " + userAttributes?.languageOverride)
    }
}
