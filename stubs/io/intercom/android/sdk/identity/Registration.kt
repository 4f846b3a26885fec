// Stand-in for Intercom's io.intercom.android.sdk.identity.Registration (see Intercom.kt).
package io.intercom.android.sdk.identity

class Registration private constructor() {

    companion object {
        @JvmStatic
        fun create() = Registration()
    }

    var userId: String? = null
        private set

    /**
     * No withEmail here, unlike the library.
     */
    fun withUserId(userId: String): Registration {
        this.userId = userId
        return this
    }
}
